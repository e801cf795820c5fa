/*
 * Deletes a list of contacts and then updates the lookups and the contacts window. Unless silent,
 * it builds an HTML preview of up to ten names and asks DeleteContactsPanel for confirmation and a
 * mode. For each contact, the mode decides whether its dependants are deleted or unlinked before
 * the contact itself is deleted. The follow-up notifications run in a finally block, after
 * whatever deletions succeeded. Deletion runs on the calling thread, and only the cursor and
 * refresh steps are posted to the event thread.
 */
package pl.brilafen.ContactsView.Actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.persistence.RollbackException;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.WindowManager;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsView.ContactsTopComponent;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;

@ActionID(category = "ContactsView", id = "pl.brilafen.ContactsView.Actions.DeleteContactAction")
@ActionRegistration(displayName = "#CTL_DeleteContactAction", iconBase = "pl/brilafen/ContactsView/resources/user--minus.png")
@ActionReference(path = "Actions/Contact/Delete", position = 100)
public final class DeleteContactAction implements ActionListener {

    private final List<Contact> cList;
    /**
     * When true, no dialog is shown and the deletion uses the mode as set through setMode.
     */
    private boolean silent = false;
    /**
     * The mode is compared with DeleteContactsPanel.CASCADE and SET_NULL, and a confirmed dialog
     * overwrites it.
     */
    private int mode = 0;

    public DeleteContactAction(List<Contact> cList) {
        this.cList = cList;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        String selected = "<html>";
        int i = 0;
        // With 13 contacts, the first 10 are listed, then "... and 3 other items" is appended and
        // the loop stops. With exactly 10 contacts, no suffix is added because the size test
        // fails.
        int maxShowable = 10;
        for (Contact c : cList) {
            selected += "\u2022 " + c + "<br>";
            i++;
            if (i >= maxShowable && cList.size() > maxShowable) {
                selected += "<br>... " + Bundle.BUNDLE.getString("and") + " " + (cList.size() - maxShowable) + " " + Bundle.BUNDLE.getString("otherItems") + ".<br>";
                break;
            }
        }
        selected += "</html>";
        if (!silent) {
            if (!DeleteContactsPanel.show(Bundle.BUNDLE.getString("deleteContact"), selected))
                return;
            // The panel keeps the user's choice in its static option field, so it is read right
            // after show returns true.
            mode = DeleteContactsPanel.option;
        }
        // The wait cursor is posted to the event thread, while the deletion below continues on the
        // current thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                ContactsTopComponent tc = (ContactsTopComponent) WindowManager.getDefault().findTopComponent("ContactsTopComponent");
                tc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        });
        // The progress handle is indeterminate because no per-contact progress is reported.
        ProgressHandle ph = ProgressHandleFactory.createHandle(Bundle.BUNDLE.getString("delContacts"));
        ph.switchToIndeterminate();
        ph.start();
        try {
            for (Contact cTemp : cList) {
                // A contact whose dependants could not be deleted or unlinked is kept.
                if (mode == DeleteContactsPanel.CASCADE && !ContactsDBManagement.getInstance().deleteContactDepends(cTemp))
                    continue;
                else if (mode == DeleteContactsPanel.SET_NULL && !ContactsDBManagement.getInstance().updateContactDepends(cTemp))
                    continue;
                // A RollbackException for one contact is swallowed, so the remaining contacts are
                // still processed.
                try {
                    ContactsDBManagement.getInstance().deleteContact(cTemp);
                } catch (RollbackException re) {
                }
            }
        } finally {
            // These calls run even if the loop throws, so the lookups learn of every deletion made
            // before the failure.
            ContactsDBManagement.getInstance().deleteContactOh();
            OrdersLookupManagement.getInstance().registerOutlookChanges();
            OrdersLookupManagement.getInstance().registerOrdersChanges();
            OrdersLookupManagement.getInstance().loopBreak();
            ContactsLookupManagement.getInstance().registerChange();
            ph.finish();
            // The refresh and cursor reset go through the same event queue as the earlier
            // wait-cursor task, so they run after it.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ContactsTopComponent tc = (ContactsTopComponent) WindowManager.getDefault().findTopComponent("ContactsTopComponent");
                    tc.resultChanged();
                    tc.setCursor(Cursor.getDefaultCursor());
                }
            });

        }
    }
}
