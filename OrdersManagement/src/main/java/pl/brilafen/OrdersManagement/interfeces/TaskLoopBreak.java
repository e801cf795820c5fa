/*
 * Empty marker that OrdersLookupManagement.loopBreak adds to its shared lookup.
 */
package pl.brilafen.OrdersManagement.interfeces;

public class TaskLoopBreak {
}
