/*
 * Offers a custom editor for one contact, using the component that EditContactDialog.getComponent
 * builds for it. No custom editor is offered when the contact is null.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import pl.brilafen.ContactsView.Actions.EditContactDialog;
import pl.brilafen.Jpa.contacts.Contact;

public class ContactPropertyEditor extends PropertyEditorSupport {

    private final Contact c;

    public ContactPropertyEditor(Contact c) {
        this.c = c;

    }

    @Override
    public boolean supportsCustomEditor() {
        return c != null;
    }

    @Override
    public Component getCustomEditor() {
        return EditContactDialog.getComponent(c);
    }

}
