/*
 * Builds tree nodes from order keys through Children.Keys. addNotify loads nothing, so keys must
 * be set elsewhere; removeNotify clears them. An order head with exactly one detail is shown
 * directly as that detail's node, not as an order node. Details and receivers get their own node
 * types, and other key types get no node.
 */
package pl.brilafen.OrdersView;

import java.beans.IntrospectionException;
import java.util.Collections;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.OutlookClass;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersView.Sheets.OrdersdetViewSheet;
import pl.brilafen.OrdersView.Sheets.OrdersheadViewSheet;
import pl.brilafen.OrdersView.Sheets.ReceiverViewSheet;
import pl.brilafen.Util.Logger;

public class OrdersheadChildren extends Children.Keys<OrderRemovable> {

    private OutlookClass oc;

    public OrdersheadChildren(OutlookClass oc) {
        // true requests lazy node creation from Children.Keys.
        super(true);
        this.oc = oc;
    }

    @Override
    protected void addNotify() {
    }

    @Override
    protected void removeNotify() {
        // Clearing keys on detach lets the created nodes be released.
        setKeys(Collections.EMPTY_SET);
    }

    @Override
    protected Node[] createNodes(OrderRemovable o) {
        try {
            if (Class.forName("pl.brilafen.Jpa.orders.Ordershead").isInstance(o)) {
                Ordershead oh = (Ordershead) (o);
                
                // A count of 1 flattens the tree: the order's only detail stands in for the order
                // itself.
                if (oh.getCount() == 1) {
                    // Relies on the detail list holding at least one element whenever the count is
                    // 1.
                    Ordersdet od = oh.getOrdersdetList().iterator().next();
                    // With receivers, the constructor that creates receiver children is used;
                    // without them, the detail is a leaf.
                    if (od.getReceiversListCount() > 0) {
                        return new Node[]{new OrdersdetNode(od, new OrdersheadViewSheet(od),true)};
                    } else {
                        return new Node[]{new OrdersdetNode(od, new OrdersheadViewSheet(od))};
                    }
                } else {
                    return new Node[]{new OrdersheadNode(oh, new OrdersheadViewSheet(oh))};
                }
            } else if (Class.forName("pl.brilafen.Jpa.orders.Ordersdet").isInstance(o)) {
                Ordersdet od = (Ordersdet) (o);
                return new Node[]{new OrdersdetNode(od, new OrdersdetViewSheet(od))};
            } else if (Class.forName("pl.brilafen.Jpa.orders.Receiver").isInstance(o)) {
                Receiver r = (Receiver) (o);
                return new Node[]{new ReceiverNode(r, new ReceiverViewSheet(r).getSheet())};
            }
        } catch (ClassNotFoundException cnfe) {
            Logger.getInstance().logError("OrdersheadChildren: ", cnfe);
        } catch (IntrospectionException ex) {
            Logger.getInstance().logError("OrdersheadChildren: ", ex);
        }
        // Unknown types and failures get no node.
        return null;

    }
}
