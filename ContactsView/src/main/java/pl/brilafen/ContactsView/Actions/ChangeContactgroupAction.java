/*
 * Refreshes the contacts view after the user changes the contact group of selected contacts. The
 * selected list is copied into a set and passed to ChangeContactgroupPanel.changeContactgroup.
 * When that returns a set, each contact in it fires its changes, the contacts lookup registers a
 * change and the contacts window reloads, all under a wait cursor. When it returns null, nothing
 * is refreshed.
 */
package pl.brilafen.ContactsView.Actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.WindowManager;

import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsView.ContactsTopComponent;
import pl.brilafen.Jpa.contacts.Contact;

@ActionID(category = "ContactsView", id = "pl.brilafen.ContactsView.Actions.ChangeContactgroupAction")
@ActionRegistration(displayName = "#CTL_ChangeContactgroupAction", iconBase = "pl/brilafen/ContactsView/resources/user-pin.png")
@ActionReference(path = "Actions/Contact/Change", position = 100)
public final class ChangeContactgroupAction implements ActionListener {

    private final List<Contact> cList;

    public ChangeContactgroupAction(List<Contact> cList) {
        this.cList = cList;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Copying into a HashSet drops entries that Contact.equals treats as duplicates, so each
        // contact fires its changes only once.
        Set<Contact> cSet = new HashSet<Contact>();
        for (Contact cTemp : cList) {
            cSet.add(cTemp);
        }
        cSet = ChangeContactgroupPanel.changeContactgroup(cSet);
        ContactsTopComponent tc = (ContactsTopComponent) WindowManager.getDefault().findTopComponent("ContactsTopComponent");
        try {
            tc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // A null result skips every refresh step, but the finally block still restores the
            // default cursor.
            if (cSet != null) {
                for (Contact c : cSet) {
                    c.fireChanges();
                }
                ContactsLookupManagement.getInstance().registerChange();
                tc.resultChanged();
            }
        } finally {
            tc.setCursor(Cursor.getDefaultCursor());
        }
    }
}
