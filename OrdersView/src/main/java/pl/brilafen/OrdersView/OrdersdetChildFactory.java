/*
 * Builds explorer nodes for the detail rows (Ordersdet) of an order. When built with a header,
 * each key computation reloads that header's details from OrdersDBManagement; when built without
 * one, keys come from the list handed to setOrdersList, which also starts a refresh. Each detail
 * becomes an OrdersdetNode with its own property sheet.
 */
package pl.brilafen.OrdersView;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.WeakListeners;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersView.Sheets.OrdersdetViewSheet;

public class OrdersdetChildFactory extends ChildFactory.Detachable<Ordersdet> implements PropertyChangeListener {

    private Ordershead oh;
    private List<Ordersdet> odList = new ArrayList<Ordersdet>();

    /**
     * Without a header, createKeys only republishes what setOrdersList supplied.
     */
    public OrdersdetChildFactory() {
        odList = new ArrayList<Ordersdet>();
    }

    public OrdersdetChildFactory(Ordershead oh) {
        this.oh = oh;
        // The header holds only a weak reference to this factory, so the registration does not
        // keep the factory alive.
        oh.addPropertyChangeListener(WeakListeners.propertyChange(this, oh));
    }

    @Override
    protected void addNotify() {
    }

    @Override
    protected void removeNotify() {
    }

    public void setOrdersList(List<Ordersdet> odList) {
        // The given list is copied into this factory's own list, and refresh(true) rebuilds the
        // keys at once. When a header is set, createKeys replaces the copy with database rows.
        this.odList.clear();
        this.odList.addAll(odList);
        refresh(true);
    }

    @Override
    protected boolean createKeys(List<Ordersdet> toPopulate) {
        if (oh != null) {
            odList.clear();
            odList.addAll(OrdersDBManagement.getInstance().getOrdersdet(oh));
        }
        if (odList != null) {
            toPopulate.addAll(odList);
        }
        // Returning true marks the key list as complete in a single pass.
        return true;
    }

    @Override
    protected Node createNodeForKey(Ordersdet od) {
        try {
            // Details with at least one receiver use the node constructor with the extra true
            // argument.
            if (od.getReceiversListCount() > 0) {
                return new OrdersdetNode(od, new OrdersdetViewSheet(od), true);
            } else {
                return new OrdersdetNode(od, new OrdersdetViewSheet(od));
            }
        } catch (IntrospectionException ex) {
            // An introspection failure is logged and that detail gets no node, so the rest of the
            // list still builds.
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
    }
}
