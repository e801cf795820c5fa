/*
 * Empty marker that OrdersLookupManagement adds to its lookup after recounting orders.
 */
package pl.brilafen.OrdersManagement.interfeces;

public class OutlookChanges {
}
