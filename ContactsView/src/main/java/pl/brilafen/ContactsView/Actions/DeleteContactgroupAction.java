/*
 * Deletes selected contact groups on a background thread. Any group with id -11 or -12 stops the
 * action before anything else happens. Unless silent, a preview of up to ten names is confirmed
 * through DeleteContactsPanel, which also supplies the mode. The worker thread empties the
 * contacts window, handles each group's dependants according to the mode, deletes the group and
 * removes it from the lookup. It then runs the same lookup and orders notifications in a finally
 * block and restores the cursor on the event thread.
 */
package pl.brilafen.ContactsView.Actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.persistence.RollbackException;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.windows.WindowManager;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsView.ContactgroupTopComponent;
import pl.brilafen.ContactsView.ContactsTopComponent;
import pl.brilafen.Jpa.DBMan;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;

@ActionID(category = "ContactsView", id = "pl.brilafen.ContactsView.Actions.DeleteContactgroupAction")
@ActionRegistration(displayName = "#CTL_DeleteContactgroupAction")
@ActionReferences({
    @ActionReference(path = "Actions/Contactgroup/Delete", position = 100),
    @ActionReference(path = "Actions/ContactgroupActions", position = 100)
})
public final class DeleteContactgroupAction implements ActionListener {

    private final List<Contactgroup> cgList;
    private boolean silent = false;
    // RESTRICT is the mode that applies when the action runs silently and setMode is never called.
    private int mode = DeleteContactsPanel.RESTRICT;

    public DeleteContactgroupAction(List<Contactgroup> cgList) {
        this.cgList = cgList;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {

        // groups with ids -11 and -12 are built in and cannot be deleted
        for (Contactgroup cg : cgList) {
            // A single protected group anywhere in the list cancels the whole action before any
            // dialog or deletion, and only the first such group is named.
            if (cg.getId().intValue() == -11 ||
                    cg.getId().intValue() == -12) {
                NotifyDescriptor d1 = new NotifyDescriptor.Message(Bundle.BUNDLE.getString("canNotDeleteGroup") + ": " + cg.getGroupname(), NotifyDescriptor.PLAIN_MESSAGE);
                DialogDisplayer.getDefault().notify(d1);
                return;
            }
        }
        String selected = "<html>";
        int i = 0;
        int maxShowable = 10;
        // The preview follows the same rule as for contacts: 13 groups show 10 names plus "... and
        // 3 other items".
        for (Contactgroup cg : cgList) {
            selected += "\u2022 " + cg + "<br>";
            i++;
            if (i >= maxShowable && cgList.size() > maxShowable) {
                selected += "<br>... " + Bundle.BUNDLE.getString("and") + " " + (cgList.size() - maxShowable) + " " + Bundle.BUNDLE.getString("otherItems") + ".<br>";
                break;
            }
        }
        selected += "</html>";
        if (!silent) {
            if (!DeleteContactsPanel.show(Bundle.BUNDLE.getString("deleteContactGroup"), selected))
                return;
            // The choice is read from the panel's static field right after it is confirmed.
            mode = DeleteContactsPanel.option;
        }
        // The deletion runs on a new thread, so the event thread stays free. The thread reads
        // cgList and mode from this instance when it runs.
        Thread r = new Thread() {

            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        ContactgroupTopComponent tc = (ContactgroupTopComponent) WindowManager.getDefault().findTopComponent("ContactgroupTopComponent");
                        tc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        ContactsTopComponent tc2 = (ContactsTopComponent) WindowManager.getDefault().findTopComponent("ContactsTopComponent");
                        // The contacts window is emptied before any group is removed.
                        tc2.setEmpty();
                    }
                });
                ProgressHandle ph = ProgressHandleFactory.createHandle(Bundle.BUNDLE.getString("delContacts"));
                ph.start();
                try {
                    for (Contactgroup cg : cgList) {
                        try {
                            // dependsDone stays true for any mode other than CASCADE and SET_NULL,
                            // so in that case the group is deleted without touching its
                            // dependants.
                            boolean dependsDone = true;
                            if (mode == DeleteContactsPanel.CASCADE)
                                dependsDone = DBMan.getInstance().deleteContactgroupDepends(cg);
                            else if (mode == DeleteContactsPanel.SET_NULL)
                                dependsDone = DBMan.getInstance().updateContactgroupDepends(cg);
                            try {
                                // The group is deleted only when its orders and messages were
                                // handled, and leaves the lookup only when the database delete
                                // reports success. A rollback skips that group and the loop goes
                                // on with the next.
                                if (dependsDone && DBMan.getInstance().deleteContactgroup(cg))
                                    ContactsLookupManagement.getInstance().removeContactsgroup(cg);
                            } catch (RollbackException re) {
                            }
                        } finally {
                        }
                    }
                } catch (ConcurrentModificationException cme) {
                    // A ConcurrentModificationException raised in the loop ends it, leaving
                    // unreached groups in place, and is reported in a dialog with a single default
                    // button.
                    NotifyDescriptor msg = new NotifyDescriptor.Confirmation(Bundle.BUNDLE.getString("canNotDeleteGroupBecauseConcurrency"), Bundle.BUNDLE.getString("error"));
                    msg.setOptionType(NotifyDescriptor.DEFAULT_OPTION);
                    DialogDisplayer.getDefault().notify(msg);
                } finally {
                    // These calls run whether the loop finished, hit the concurrency error or
                    // threw anything else, so the views reflect whatever was deleted.
                    ContactsDBManagement.getInstance().deleteContactOh();
                    OrdersLookupManagement.getInstance().registerOutlookChanges();
                    OrdersLookupManagement.getInstance().registerOrdersChanges();
                    OrdersLookupManagement.getInstance().loopBreak();
                    ContactsLookupManagement.getInstance().registerChange();
                    ph.finish();
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // The cursor is restored on the event thread, after the wait-cursor
                            // task posted at the start of the run.
                            ContactgroupTopComponent tc = (ContactgroupTopComponent) WindowManager.getDefault().findTopComponent("ContactgroupTopComponent");
                            tc.setCursor(Cursor.getDefaultCursor());
                            ph.finish();
                        }
                    });

                }
            }
        };
        // start returns at once, so actionPerformed finishes before any group is deleted.
        r.start();
    }

}
