/*
 * Opens a new order editor, optionally prefilled with a default order whose source is the SIM of a
 * given GSM terminal, after bringing any already open orders view or order editor to the front.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.GSMTerminals.GSMTerminal;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.OrdersNew.OrdersNewTopComponent;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

public final class NewOrderAction implements ActionListener {

    /**
     * Stays null with the no-argument constructor, so the editor then receives no prefilled order.
     */
    private Ordershead oh;
    private boolean update;

    public NewOrderAction() {
    }

    public NewOrderAction(ATerminal terminal) {
        this.oh = Ordershead.getDefaultOrdershead();

        // Only GSM terminals provide a SIM; any other terminal leaves the default source id.
        if (terminal instanceof GSMTerminal) {
            GSMTerminal gsmTerminal = (GSMTerminal) terminal;
            this.oh.setSourceId(gsmTerminal.getSim());
        }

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

        // The new editor opens as a separate window even when an editor is already open.
        TopComponent win = new OrdersNewTopComponent(this.oh, this.update);
        win.open();
        win.requestActive();
    }
}
