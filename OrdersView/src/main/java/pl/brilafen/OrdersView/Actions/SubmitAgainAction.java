/*
 * Opens a new order editor preloaded with a copy of an existing order head. The constructor builds
 * the clone and its detail list once. actionPerformed first activates every opened orders view or
 * order editor window in all modes. It then opens a new OrdersNewTopComponent on the clone, with
 * update false, and makes it active.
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

import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.OrdersNew.OrdersNewTopComponent;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.SubmitAgainAction")
@ActionRegistration(displayName = "#CTL_SubmitAgainAction")
@ActionReference(path = "Actions/Orders/SubmitAgainAction", position = 0)
public class SubmitAgainAction implements ActionListener {

    /**
     * Built once in the constructor. Each run of the action hands this same instance to a new
     * editor.
     */
    private final Ordershead oh;
    /**
     * Always false here. It is passed to the editor as its second argument.
     */
    private final boolean update;

    public SubmitAgainAction(Ordershead oh) {
        // The editor works on a clone, and the clone's details come from copyOrdersdetList.
        this.oh = oh.clone();

        // A clone of an active or finished order starts active. Any other order starts inactive.
        if (oh.isActive() || oh.isFinished()) {
            this.oh.setActive(true);
        } else {
            this.oh.setActive(false);
        }

        this.oh.setOrdersdetList(oh.copyOrdersdetList());
        this.update = false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (Mode m : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(m)) {
                // Windows are matched by identity with the components found under these two ids.
                if (tc == WindowManager.getDefault().findTopComponent("OrdersViewTopComponent") || tc == WindowManager.getDefault().findTopComponent("OrdersNewTopComponent")) {
                    tc.requestActive();
                }
            }
        }

        // The new editor is activated last, so it ends up active over the windows activated above.
        TopComponent win = new OrdersNewTopComponent(this.oh, this.update);
        win.open();
        win.requestActive();
    }
}
