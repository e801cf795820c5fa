/*
 * Selects, in the orders view tree, the outgoing order detail linked to a received message.
 * Starting at the explorer root, actionPerformed keeps taking the first child that checkOdNode
 * accepts, selects it and descends, so the head node and then the detail node become selected in
 * turn. A message with no linked detail causes no search at all.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersView.OrdersViewTopComponent;
import pl.brilafen.Util.Logger;

public final class FindOdNodeAction implements ActionListener {

    private final Receiver context;

    public FindOdNodeAction(Receiver context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a linked detail there is nothing to find and the tree is left untouched.
        final Ordersdet od = context.getOrderdetid();

        if (od != null) {
            TopComponent tc = WindowManager.getDefault().findTopComponent("OrdersViewTopComponent");
            final OrdersViewTopComponent ovtc = (OrdersViewTopComponent) tc;
            Node node = ovtc.getExplorerManager().getRootContext();

            // descend the tree towards the node of the related order detail, selecting each step
            while (!node.isLeaf()) {
                final Node parent = node;
                // Only children already available are examined, and the first match wins.
                for (final Node n : node.getChildren().getNodes(false)) {
                    if (this.checkOdNode(n, this.context)) {
                        node = n;
                        break;
                    }
                }
                // No child matched: the search stops at the last node found.
                if (node == parent) {
                    break;
                }

                try {
                    // Each level's match replaces the selection, so the deepest matched node ends
                    // up selected; a vetoed selection is logged and the descent goes on.
                    ovtc.getExplorerManager().setSelectedNodes(new Node[]{node});
                } catch (PropertyVetoException pve) {
                    Logger.getInstance().logError("FindOdNodeAction: ", pve);
                }
            }
        }
    }

    /**
     * Recognises a node by its class name and then compares the node's looked-up entity by
     * reference, not equals; a node of any other class yields false.
     */
    private boolean checkOdNode(Node n, Receiver r) {
        try {
            if (Class.forName("pl.brilafen.OrdersView.OrdersdetNode").isInstance(n)) {
                if (r.getOrderdetid() == n.getLookup().lookup(Ordersdet.class)) {
                    return true;
                } else {
                    return false;
                }
            } else if (Class.forName("pl.brilafen.OrdersView.OrdersheadNode").isInstance(n)) {
                // A head node matches when it is the head that owns the message's linked detail.
                if (r.getOrderdetid().getOrderid() == n.getLookup().lookup(Ordershead.class)) {
                    return true;
                } else {
                    return false;
                }
            } else if (Class.forName("pl.brilafen.OrdersView.ReceiverNode").isInstance(n)) {
                // A message node matches only the very message this action was built for.
                if (r == n.getLookup().lookup(Receiver.class)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (ClassNotFoundException cnfe) {
            Logger.getInstance().logError("FindOdNodeAction: ", cnfe);
        }

        return false;
    }
}
