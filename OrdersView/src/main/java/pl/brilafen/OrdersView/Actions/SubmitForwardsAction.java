/*
 * Opens a new order editor prefilled for forwarding an existing message. The constructor builds a
 * default order and copies in the content and sending options of a head, of a detail's parent
 * head, or only the content of a received message. actionPerformed then brings any open orders
 * view or order editor forward and opens the new editor with that order.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersNew.OrdersNewTopComponent;
import pl.brilafen.Util.Logger;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.SubmitForwardsAction")
@ActionRegistration(displayName = "#CTL_SubmitForwardsAction")
@ActionReference(path = "Actions/Orders/SubmitForwardsAction", position = 0)
public class SubmitForwardsAction implements ActionListener {

    /**
     * Left null when the source is none of the three recognised kinds, and passed on to the editor
     * as is.
     */
    private Ordershead oh;
    private final boolean update;

    public SubmitForwardsAction(OrderRemovable or) {
        try {
            // Kinds are checked through Class.forName with fixed class names, so a name that
            // cannot be loaded is logged and leaves the order null.
            if (Class.forName("pl.brilafen.Jpa.orders.Ordershead").isInstance(or)) {
                final Ordershead oh = (Ordershead) or;

                this.oh = Ordershead.getDefaultOrdershead();

                this.oh.setContent(oh.getContent());
                this.oh.setPdu(oh.isPdu());
                this.oh.setReportable(oh.isReportable());
                this.oh.setPriority(oh.getPriority());
                this.oh.setFlash(oh.isFlash());
                this.oh.setReceivable(oh.isReceivable());

                this.oh.setSourceId(oh.getSourceid());

                // The copy is marked as not read from a file, and its propagation id comes from
                // clone() on the source's value rather than the source's own reference.
                this.oh.setFromfile((short) 0);
                this.oh.setPropagationid(oh.getPropagationid().clone());
            } else if (Class.forName("pl.brilafen.Jpa.orders.Ordersdet").isInstance(or)) {
                final Ordersdet od = (Ordersdet) or;
                // A detail is forwarded with the settings of its parent head, not with its own
                // values.
                final Ordershead oh = od.getOrderid();

                this.oh = Ordershead.getDefaultOrdershead();

                this.oh.setContent(oh.getContent());
                this.oh.setPdu(oh.isPdu());
                this.oh.setReportable(oh.isReportable());
                this.oh.setPriority(oh.getPriority());
                this.oh.setFlash(oh.isFlash());
                this.oh.setReceivable(oh.isReceivable());

                this.oh.setSourceId(oh.getSourceid());

                this.oh.setFromfile((short) 0);
                this.oh.setPropagationid(oh.getPropagationid().clone());
            } else if (Class.forName("pl.brilafen.Jpa.orders.Receiver").isInstance(or)) {
                final Receiver r = (Receiver) or;

                this.oh = Ordershead.getDefaultOrdershead();
                this.oh.setContent(r.getContent());
                // A received message keeps only its content; the source SIM is the one found for
                // id 1, and all other options stay at their defaults.
                this.oh.setSourceId(pl.brilafen.OrdersManagement.OrdersDBManagement.getInstance().findSimById(1));
            }
        } catch (ClassNotFoundException cnfe) {
            Logger.getInstance().logError("DeleteOrdersheadAction: ", cnfe);
        }

        // The editor always opens in create mode, never as an update of the source order.
        this.update = false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every opened component in every mode is compared with the two registered editors, and
        // each match is activated before the new editor opens.
        for (Mode m : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(m)) {
                if (tc == WindowManager.getDefault().findTopComponent("OrdersViewTopComponent") || tc == WindowManager.getDefault().findTopComponent("OrdersNewTopComponent")) {
                    tc.requestActive();
                }
            }
        }

        TopComponent win = new OrdersNewTopComponent(this.oh, this.update);
        win.open();
        win.requestActive();
    }
}
