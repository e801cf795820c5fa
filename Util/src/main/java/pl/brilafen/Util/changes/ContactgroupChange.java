/*
 * Empty class with no fields or methods of its own.
 */
package pl.brilafen.Util.changes;

public class ContactgroupChange  {
}
