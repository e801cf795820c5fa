/*
 * Hands every given order detail to TasksProcess.repeatNotSent, in list order, with true as the
 * second argument. Nothing is returned or shown.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.GSMTerminals.TasksProcess;
import pl.brilafen.Jpa.orders.Ordersdet;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.RepeatNotSentOdAction")
@ActionRegistration(displayName = "#CTL_RepeatNotSentOdAction")
@ActionReference(path = "Actions/Orders/RepeatNotSentOdAction", position = 0)
public final class RepeatNotSentOdAction implements ActionListener {

    /**
     * The list reference is kept as given, so the loop sees its contents at the time the action
     * runs.
     */
    private final List<Ordersdet> context;

    public RepeatNotSentOdAction(List<Ordersdet> context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each detail is passed to repeatNotSent on its own. An empty list does nothing.
        for (final Ordersdet od : this.context) {
            // An exception from one call leaves the remaining details unprocessed.
            TasksProcess.getInstance().repeatNotSent(od, true);
        }
    }
}
