/*
 * Asks for a name, checks it against the groups already in the contacts lookup without regard to
 * case, and saves a new group. The saved instance is then added to the lookup, which is how the
 * tree and open dialogs learn of it. nameTaken is shared with EditContactgroupAction and only sees
 * groups that are present in the lookup.
 */
package pl.brilafen.ContactsView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.Jpa.contacts.Contactgroup;

/**
 * Asks for a name and saves a new contact group; the tree and open dialogs learn of it through the
 * contacts lookup.
 */
@ActionID(category = "ContactsView", id = "pl.brilafen.ContactsView.Actions.NewContactgroupAction")
@ActionRegistration(displayName = "#CTL_NewContactgroupAction")
@ActionReferences({
    @ActionReference(path = "Actions/Contactgroup/New", position = 100),
    @ActionReference(path = "Actions/ContactgroupActions", position = 300)
})
public final class NewContactgroupAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine(Bundle.BUNDLE.getString("groupName"), Bundle.BUNDLE.getString("newContactGroup"));
        if (DialogDisplayer.getDefault().notify(nd) != NotifyDescriptor.OK_OPTION) {
            return;
        }
        // Trims the input, so "  Family " is saved as "Family". A blank input trims down to the
        // empty name, and the check below rejects it.
        Contactgroup cg = new Contactgroup(nd.getInputText().trim());
        // An empty name ends the action without a message.
        if (cg.getGroupname().equals("")) {
            return;
        }
        // With null as the exception, any group in the lookup with this name counts as taken, so
        // "FAMILY" is refused when "Family" exists.
        if (nameTaken(cg.getGroupname(), null)) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.BUNDLE.getString("groupExists") + " " + cg.getGroupname(), NotifyDescriptor.WARNING_MESSAGE));
            return;
        }
        // The entry date is set here, before the save, and is not set anywhere else in this
        // action.
        cg.setEntrydate(new Date());
        // The instance returned by saveItem replaces the unsaved one, so the lookup receives the
        // stored entity.
        cg = ContactsDBManagement.getInstance().saveItem(cg);
        ContactsLookupManagement.getInstance().addContactsgroup(cg);
    }

    /**
     * Whether another group than except already has this name, case aside.
     */
    static boolean nameTaken(String name, Contactgroup except) {
        // The names are read from the contacts lookup, not from the database, so a group that was
        // never added to the lookup is not compared.
        for (Contactgroup cgTemp : ContactsLookupManagement.getInstance().getLookup().lookupAll(Contactgroup.class)) {
            // equalsIgnoreCase makes "Alfa" and "alfa" clash. The except check lets a group being
            // renamed keep its own name.
            if (cgTemp.getGroupname().equalsIgnoreCase(name) && !cgTemp.equals(except)) {
                return true;
            }
        }
        return false;
    }
}
