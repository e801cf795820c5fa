package pl.brilafen.ContactsView.PropertyEditors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JComboBox;

import org.openide.explorer.propertysheet.editors.EnhancedPropertyEditor;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsView.Actions.EditContactDialog;
import pl.brilafen.Jpa.contacts.Contact;

/**
 * Edits the region of a contact: for a Polish contact an editable combo box with the regions of
 * the contact dialog, otherwise free text. The value is saved at once, because the node's property
 * drops the values of this editor.
 */
public class RegionPropertyEditor extends PropertyEditorSupport implements EnhancedPropertyEditor {

    private final Contact c;

    public RegionPropertyEditor(Contact c) {
        this.c = c;
    }

    @Override
    public Component getInPlaceCustomEditor() {
        final JComboBox comboBox = new JComboBox(EditContactDialog.POLISH_REGIONS);
        comboBox.setEditable(true);
        comboBox.setSelectedItem(getAsText());
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setAsText(((JComboBox) evt.getSource()).getSelectedItem() + "");
            }
        });
        return comboBox;
    }

    @Override
    public boolean hasInPlaceCustomEditor() {
        return "PL".equals(c.getCountry());
    }

    @Override
    public boolean supportsEditingTaggedValues() {
        return true;
    }

    @Override
    public String getAsText() {
        return c.getRegion() == null ? "" : c.getRegion();
    }

    @Override
    public void setAsText(String value) {
        c.setRegion(value);
        ContactsDBManagement.getInstance().saveItem(c);
        c.fireChanges();
    }

    @Override
    public String[] getTags() {
        return "PL".equals(c.getCountry()) ? EditContactDialog.POLISH_REGIONS : null;
    }
}
