/*
 * Backs a Swing combo box with a fixed three-entry list of genders whose labels come from the
 * module Bundle. A single lazily created instance holds the selection; listener registration is
 * ignored, so views get no change events when the selection moves.
 */
package pl.brilafen.ContactsManagement.models;

import java.text.Collator;
import java.util.Comparator;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

import pl.brilafen.ContactsManagement.Bundle;

public class GenderModel implements ComboBoxModel {

    private static GenderModel instance;
    /**
     * Display order is male (id 1), female (id 2), undefined (id 0); setSelectedItem matches on
     * these ids.
     */
    private final Gender[] genders = {new Gender(1, Bundle.BUNDLE.getString("male")), new Gender(2, Bundle.BUNDLE.getString("female")), new Gender(0, Bundle.BUNDLE.getString("undefined"))};  

    private Gender selected;

    private GenderModel() {

    }

    public Gender[] getGenders() {
        return genders;
    }   

    public static GenderModel getInstance() {
        if (instance == null) {
            instance = new GenderModel();
        }
        return instance;
    }

    @Override
    public void setSelectedItem(Object anItem) {
    	int id;
    	// Accepts a Gender or an Integer id; other types throw ClassCastException and null throws
    	// NullPointerException on unboxing. An unknown id, such as 5, leaves the previous
    	// selection unchanged.
    	if (anItem instanceof Gender) id = ((Gender) anItem).getId();
    	else id = (Integer) anItem;
        for (Gender gender : genders) {
            if (gender.getId() == id) {
                selected = gender;
            }
        }
    }

    @Override
    public Object getSelectedItem() {
        return selected;
    }

    @Override
    public int getSize() {
        return genders.length;
    }

    @Override
    public Object getElementAt(int index) {
        return genders[index];
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        // NOOP
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        // NOOP
    }

    /**
     * Orders genders by label using the Collator for the default locale.
     */
    static class GenderComparator implements Comparator<Gender> {

        private final Comparator comparator = Collator.getInstance();

        @Override
        public int compare(Gender g1, Gender g2) {
            return comparator.compare(g1.getText(), g2.getText());
        }
    }    
}
