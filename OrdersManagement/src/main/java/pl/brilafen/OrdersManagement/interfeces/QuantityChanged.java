/*
 * Empty marker added to the shared lookup by OrdersLookupManagement.registerQuantityChanged.
 */
package pl.brilafen.OrdersManagement.interfeces;

public class QuantityChanged {
}
