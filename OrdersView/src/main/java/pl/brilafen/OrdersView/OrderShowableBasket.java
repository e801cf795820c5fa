/*
 * The getter returns the live list itself, so whatever callers add is what the basket holds; the
 * field is final and starts empty.
 */
package pl.brilafen.OrdersView;

import java.util.ArrayList;
import java.util.List;

import pl.brilafen.Jpa.interfaces.OrderShowable;

/**
 * Holder of the orders a BasketViewSheet counts.
 */
public class OrderShowableBasket {

    private final List<OrderShowable> orderShowableList = new ArrayList<OrderShowable>();

    public List<OrderShowable> getOrderShowableList() {
        return orderShowableList;
    }
}
