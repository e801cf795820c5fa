/*
 * Supplies node children through a Callable. The header passed to the private constructor is kept,
 * but call returns the shared leaf marker, so nodes built from it have no children to expand.
 */
package pl.brilafen.OrdersView;

import java.util.concurrent.Callable;

import org.openide.nodes.Children;

import pl.brilafen.Jpa.orders.Ordershead;

/**
 * Children are never computed here; call always answers Children.LEAF, whatever the stored header
 * holds.
 */
public class LoadOrdersheadChildren implements Callable<Children> {

    private final Ordershead oh;

    private LoadOrdersheadChildren(Ordershead oh) {
        this.oh = oh;
    }

    @Override
    public Children call() throws Exception {
        return Children.LEAF;
    }
}
