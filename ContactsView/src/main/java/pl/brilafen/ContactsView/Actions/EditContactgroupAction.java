/*
 * Renames a group after three checks: the group is not one of the two built-in groups, the new
 * name is not empty and changed, and no other group uses the name, ignoring case. Only then is the
 * new name saved and announced to the group's listeners and the contacts lookup. The duplicate
 * check is shared with NewContactgroupAction, which passes this group as the one to skip.
 */
package pl.brilafen.ContactsView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
 * Renames the selected contact group. The built-in groups (ids -11 and -12) are refused.
 */
@ActionID(category = "ContactsView", id = "pl.brilafen.ContactsView.Actions.EditContactgroupAction")
@ActionRegistration(displayName = "#CTL_EditContactgroupAction")
@ActionReferences({
    @ActionReference(path = "Actions/Contactgroup/Edit", position = 100),
    @ActionReference(path = "Actions/ContactgroupActions", position = 200)
})
public final class EditContactgroupAction implements ActionListener {

    private final Contactgroup cg;

    public EditContactgroupAction(Contactgroup cg) {
        this.cg = cg;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // These ids belong to the two built-in temp groups that the groups tree lists first. They
        // get a message and are never saved.
        if (cg.getId().intValue() == -11 || cg.getId().intValue() == -12) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.BUNDLE.getString("canNotEditGroup") + ": " + cg.getGroupname(), NotifyDescriptor.PLAIN_MESSAGE));
            return;
        }
        NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine(Bundle.BUNDLE.getString("groupName"), Bundle.BUNDLE.getString("renameContactGroup"));
        nd.setInputText(cg.getGroupname());
        if (DialogDisplayer.getDefault().notify(nd) != NotifyDescriptor.OK_OPTION) {
            return;
        }
        // The trimmed input is wrapped in a Contactgroup only to read the name back, so "  Family
        // " becomes "Family".
        Contactgroup renamed = new Contactgroup(nd.getInputText().trim());
        // An empty or unchanged name ends the action silently. The comparison is exact, so a
        // rename that only changes case, such as "family" to "Family", passes here.
        if (renamed.getGroupname().equals("") || renamed.getGroupname().equals(cg.getGroupname())) {
            return;
        }
        // Passing cg as the exception keeps the group from colliding with its own name, which lets
        // the case-only rename above go through.
        if (NewContactgroupAction.nameTaken(renamed.getGroupname(), cg)) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.BUNDLE.getString("groupExists") + " " + renamed.getGroupname(), NotifyDescriptor.WARNING_MESSAGE));
            return;
        }
        // The entity is saved before fireChanges and registerChange, so listeners reading the
        // group see the stored name.
        cg.setGroupname(renamed.getGroupname());
        ContactsDBManagement.getInstance().saveItem(cg);
        cg.fireChanges();
        ContactsLookupManagement.getInstance().registerChange();
    }
}
