/*
 * Shows and sets a contact's country through the shared LocaleModel. getAsText turns the stored
 * code into a display name, and setAsText accepts a name or a code. Every choice made in the combo
 * box goes through setAsText, which stores the code, saves the contact and fires its change event.
 * getTags lists the country names in model order.
 */
package pl.brilafen.ContactsView.PropertyEditors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JComboBox;

import org.openide.explorer.propertysheet.editors.EnhancedPropertyEditor;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.models.Country;
import pl.brilafen.ContactsManagement.models.LocaleModel;
import pl.brilafen.Jpa.contacts.Contact;

/**
 * Edits the country of a contact in place with a combo box on LocaleModel. The contact keeps the
 * country code; a choice is saved at once, because the node's property drops the values of this
 * editor.
 */
public class CountryPropertyEditor extends PropertyEditorSupport implements EnhancedPropertyEditor {

    private final Contact c;

    public CountryPropertyEditor(Contact c) {
        this.c = c;
    }

    @Override
    public Component getInPlaceCustomEditor() {
        // LocaleModel is a single shared instance, so selecting the contact's country here also
        // changes the selection for every other combo box built on that model. It has to happen
        // before the combo box is created so the box opens on the current country.
        LocaleModel.getInstance().setSelectedItem(c.getCountry());
        final JComboBox comboBox = new JComboBox(LocaleModel.getInstance());
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                Object selected = ((JComboBox) evt.getSource()).getSelectedItem();
                // A null selection does nothing. Otherwise the chosen Country's code is passed on
                // and resolved again in setAsText.
                if (selected != null) {
                    setAsText(((Country) selected).getCode());
                }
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
        // Looks up the stored code to show its name. A code missing from the model is shown as the
        // code itself, and a null country is shown as "".
        for (Country country : LocaleModel.getInstance().getCountries()) {
            if (country.getCode().equals(c.getCountry())) {
                return country.getName();
            }
        }
        return c.getCountry() == null ? "" : c.getCountry();
    }

    /**
     * Takes a country name or code.
     */
    @Override
    public void setAsText(String value) {
        // The first country whose code or name equals the value wins. A value that matches neither
        // leaves the contact unchanged and unsaved.
        for (Country country : LocaleModel.getInstance().getCountries()) {
            if (country.getCode().equals(value) || country.getName().equals(value)) {
                c.setCountry(country.getCode());
                // Each accepted value is saved at once and then announced with fireChanges, so the
                // node refreshes without the property sheet storing anything.
                ContactsDBManagement.getInstance().saveItem(c);
                c.fireChanges();
                return;
            }
        }
    }

    @Override
    public String[] getTags() {
        // One tag per country, in the model's order, by name rather than code.
        Country[] countries = LocaleModel.getInstance().getCountries();
        String[] tags = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            tags[i] = countries[i].getName();
        }
        return tags;
    }
}
