package pl.brilafen.ContactsView.Actions;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import pl.brilafen.Jpa.contacts.Contact;

/**
 * Asks whether a contact found by its phone number is to be loaded into the contact dialog.
 */
public final class OverrideQuestion {

    private OverrideQuestion() {
    }

    /**
     * Returns true when the user answers yes.
     */
    public static boolean showQuestion(Contact found) {
        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.BUNDLE.getString("contactExists") + " " + found
                + "\n" + Bundle.BUNDLE.getString("loadFoundContact"), NotifyDescriptor.YES_NO_OPTION);
        return DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.YES_OPTION;
    }
}
