/*
 * Opens the contact dialog for a new contact and preselects a group. The group comes from the
 * current global selection or, failing that, from the contacts window when that window shows
 * exactly one group. When the dialog returns a contact, the contacts lookup and the window are
 * refreshed.
 */
package pl.brilafen.ContactsView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsView.ContactsTopComponent;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;

/**
 * Opens the contact dialog for a new contact, with the selected group, or the only group shown in
 * the contacts window, preselected.
 */
@ActionID(category = "ContactsView", id = "pl.brilafen.ContactsView.Actions.NewContactAction")
@ActionRegistration(displayName = "#CTL_NewContactAction", iconBase = "pl/brilafen/ContactsView/resources/user--plus.png")
@ActionReference(path = "Actions/Contact/New", position = 100)
public final class NewContactAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ContactsTopComponent tc = (ContactsTopComponent) WindowManager.getDefault().findTopComponent("ContactsTopComponent");
        // Uses the group selected anywhere in the application, which may be null when no group
        // node is selected.
        Contactgroup cg = Utilities.actionsGlobalContext().lookup(Contactgroup.class);
        // This fallback applies only when exactly one group is shown. With none or several, cg
        // stays null and the dialog opens without a preselected group.
        if (cg == null && tc.cgList.size() == 1) {
            cg = tc.cgList.get(0);
        }
        Contact c = EditContactDialog.newContact(cg);
        // A null result means nothing was created, so no refresh follows.
        if (c != null) {
            ContactsLookupManagement.getInstance().registerChange();
            tc.resultChanged();
        }
    }
}
