/*
 * Marks every given readable item as read. It saves the item through OrdersDBManagement and then
 * registers a lookup change, handling one item at a time in list order.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.Jpa.interfaces.MReadable;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.SetMReadableToReaded")
@ActionRegistration(displayName = "#CTL_SetMReadableToReaded")
@ActionReference(path = "Actions/Orders/SetMReadableToReaded", position = 0)
public final class SetMReadableToReaded implements ActionListener {

    private final List<MReadable> context;

    public SetMReadableToReaded(List<MReadable> context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Saves and registers a lookup change once per item, so n items cause n saves and n
        // notifications.
        for (final MReadable mr : this.context) {
            // The flag is set before the save, so the stored item carries it.
            mr.setReaded(true);
            OrdersDBManagement.getInstance().saveItem(mr);
            // This follows the save of the same item, so each notification comes after that item's
            // write. An exception stops the loop with the later items unchanged.
            OrdersLookupManagement.getInstance().registerOutlookChanges();
        }
    }
}
