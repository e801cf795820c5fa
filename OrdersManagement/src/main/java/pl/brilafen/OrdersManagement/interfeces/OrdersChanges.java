/*
 * Empty class with no members; only its type can carry meaning.
 */
package pl.brilafen.OrdersManagement.interfeces;

public class OrdersChanges {
}
