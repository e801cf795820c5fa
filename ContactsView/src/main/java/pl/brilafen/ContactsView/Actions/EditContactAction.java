/*
 * Opens the contact dialog for the contact this action was built with. Only when the dialog
 * returns a saved contact does it tell the contact's own listeners, the contacts lookup and the
 * contacts window about the change.
 */
package pl.brilafen.ContactsView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.WindowManager;

import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsView.ContactsTopComponent;
import pl.brilafen.Jpa.contacts.Contact;

/**
 * Opens the contact dialog for the selected contact and, once it is saved, refreshes the views.
 */
@ActionID(category = "ContactsView", id = "pl.brilafen.ContactsView.Actions.EditContactAction")
@ActionRegistration(displayName = "#CTL_EditContactAction", iconBase = "pl/brilafen/ContactsView/resources/user--pencil.png")
@ActionReference(path = "Actions/Contact/Edit", position = 100)
public final class EditContactAction implements ActionListener {

    private final Contact context;

    public EditContactAction(Contact context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null result skips every refresh below, so a dialog that returns nothing leaves the
        // views as they were.
        if (EditContactDialog.editContact(context) != null) {
            context.fireChanges();
            // The window is found by its id and cast, so it must be open under
            // "ContactsTopComponent" and be a ContactsTopComponent; resultChanged then reloads the
            // list it shows.
            ContactsLookupManagement.getInstance().registerChange();
            ((ContactsTopComponent) WindowManager.getDefault().findTopComponent("ContactsTopComponent")).resultChanged();
        }
    }
}
