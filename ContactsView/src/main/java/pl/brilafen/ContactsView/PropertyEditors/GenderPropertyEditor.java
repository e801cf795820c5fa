/*
 * Shows and sets a contact's gender through the shared GenderModel. The contact stores the gender
 * id, while the editor shows and accepts the gender text. A choice in the combo box is passed as
 * text to setAsText, which maps it back to an id, saves the contact and fires its change event.
 */
package pl.brilafen.ContactsView.PropertyEditors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JComboBox;

import org.openide.explorer.propertysheet.editors.EnhancedPropertyEditor;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.models.Gender;
import pl.brilafen.ContactsManagement.models.GenderModel;
import pl.brilafen.Jpa.contacts.Contact;

/**
 * Edits the gender of a contact in place with a combo box on GenderModel. A choice is saved at
 * once, because the node's property drops the values of this editor.
 */
public class GenderPropertyEditor extends PropertyEditorSupport implements EnhancedPropertyEditor {

    private final Contact c;

    public GenderPropertyEditor(Contact c) {
        this.c = c;
    }

    @Override
    public Component getInPlaceCustomEditor() {
        // GenderModel is shared, so this selection is visible to every combo box built on it. It
        // is set before the box is created so the box opens on the contact's gender.
        GenderModel.getInstance().setSelectedItem(c.getGender());
        final JComboBox comboBox = new JComboBox(GenderModel.getInstance());
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The selected item's toString is passed, so setAsText can only match it when that
                // string equals a Gender's getText.
                setAsText(((JComboBox) evt.getSource()).getSelectedItem().toString());
            }
        });
        return comboBox;
    }

    @Override
    public boolean hasInPlaceCustomEditor() {
        return true;
    }

    @Override
    public boolean supportsEditingTaggedValues() {
        return false;
    }

    @Override
    public String getAsText() {
        // Maps the stored id to its text, giving "" when no gender in the model has that id.
        for (Gender gender : GenderModel.getInstance().getGenders()) {
            if (gender.getId() == c.getGender()) {
                return gender.getText();
            }
        }
        return "";
    }

    @Override
    public void setAsText(String value) {
        // Every gender whose text equals the value is applied and saved. Text that matches none
        // leaves the contact unchanged and unsaved.
        for (Gender gender : GenderModel.getInstance().getGenders()) {
            if (gender.getText().equals(value)) {
                c.setGender(gender.getId());
                ContactsDBManagement.getInstance().saveItem(c);
                c.fireChanges();
            }
        }
    }

    @Override
    public String[] getTags() {
        // One tag per gender, in model order, built from getText so the tags match what setAsText
        // accepts.
        Gender[] genders = GenderModel.getInstance().getGenders();
        String[] tags = new String[genders.length];
        for (int i = 0; i < genders.length; i++) {
            tags[i] = genders[i].getText();
        }
        return tags;
    }
}
