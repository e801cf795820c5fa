/*
 * Opens an order editor pre-filled from a Receiver so the user can reply to it. The constructor
 * builds the draft order head once. actionPerformed first activates any open orders view or orders
 * editor windows, then opens a new editor window on that draft.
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

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersNew.OrdersNewTopComponent;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.AnswerToContactsAction")
@ActionRegistration(displayName = "#CTL_AnswerToContactsAction")
@ActionReference(path = "Actions/Orders/AnswerToContactsAction", position = 0)
public class AnswerToContactsAction implements ActionListener {

    /**
     * Draft order head handed to the editor; it stays null when the receiver has no source id.
     */
    private Ordershead oh;
    /**
     * Always false here; passed to the editor's constructor alongside the draft.
     */
    private final boolean update;

    public AnswerToContactsAction(Receiver r) {
        if (r.getSourceid() != null) {
            // The draft gets one detail built from the receiver's source id, and the head's own
            // source id is taken from the receiver's sim id.
            this.oh = Ordershead.getDefaultOrdershead();
            Ordersdet od = new Ordersdet(r.getSourceid());
            this.oh.addOrdersdet(od);
            this.oh.setSourceId(r.getSimid());
        }
        update = false;
    }

    public void actionPerformed(ActionEvent e) {
        for (Mode m : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(m)) {
                if (tc == WindowManager.getDefault().findTopComponent("OrdersViewTopComponent")
                        || tc == WindowManager.getDefault().findTopComponent("OrdersNewTopComponent")) {
                    tc.requestActive();
                }
            }
        }
        // Opened after the loop so that the new editor, not one of the windows activated above,
        // ends up active.
        TopComponent win = new OrdersNewTopComponent(oh, update);
        win.open();
        win.requestActive();
    }
}
