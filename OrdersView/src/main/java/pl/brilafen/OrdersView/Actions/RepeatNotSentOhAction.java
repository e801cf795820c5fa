/*
 * Hands every given order head to TasksProcess.repeatNotSent, in list order, with true as the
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
import pl.brilafen.Jpa.orders.Ordershead;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.RepeatNotSentOhAction")
@ActionRegistration(displayName = "#CTL_RepeatNotSentOhAction")
@ActionReference(path = "Actions/Orders/RepeatNotSentOhAction", position = 0)
public final class RepeatNotSentOhAction implements ActionListener {

    /**
     * The list reference is kept as given, so the loop sees its contents at the time the action
     * runs.
     */
    private final List<Ordershead> context;

    public RepeatNotSentOhAction(List<Ordershead> context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each head is passed to repeatNotSent on its own. An empty list does nothing.
        for (final Ordershead oh : this.context) {
            // An exception from one call leaves the remaining heads unprocessed.
            TasksProcess.getInstance().repeatNotSent(oh, true);
        }
    }
}
