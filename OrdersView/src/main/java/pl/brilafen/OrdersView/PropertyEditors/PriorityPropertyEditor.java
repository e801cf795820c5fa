/*
 * Edits an order head's priority in place, using a combo box of localised names. The priority is
 * stored as a short: 1 is high, 2 is normal and 3 is low. getAsText turns the stored value into a
 * name and setAsText turns a name back into the value. Each change is written at once: setAsText
 * saves the head through OrdersDBManagement and then calls fireChanges so that views can refresh.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JComboBox;

import org.openide.explorer.propertysheet.editors.EnhancedPropertyEditor;

import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersView.Bundle;

public class PriorityPropertyEditor extends PropertyEditorSupport implements EnhancedPropertyEditor {

    private final Ordershead oh;

    public PriorityPropertyEditor(final Ordershead oh) {
        this.oh = oh;
    }

    @Override
    public Component getInPlaceCustomEditor() {
        final JComboBox comboBox = new JComboBox(getTags());
        // The current priority is preselected before the listener is attached, so opening the
        // editor does not trigger a save. A priority outside 1 to 3 gives "", which matches no
        // tag.
        comboBox.setSelectedItem(getAsText());
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Every selection in the combo box goes straight through setAsText, so each pick
                // is saved at once.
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
        return true;
    }

    @Override
    public String getAsText() {
        if (oh.getPriority() == 1) {
            return Bundle.BUNDLE.getString("high");
        } else if (oh.getPriority() == 2) {
            return Bundle.BUNDLE.getString("normal");
        } else if (oh.getPriority() == 3) {
            return Bundle.BUNDLE.getString("low");
        }
        return "";
    }

    @Override
    public void setAsText(String value) {
        // A value matching none of the three names leaves the priority unchanged, but the head is
        // still saved and changes are still fired.
        if (value.equals(Bundle.BUNDLE.getString("high"))) {
            oh.setPriority((short) 1);
        } else if (value.equals(Bundle.BUNDLE.getString("normal"))) {
            oh.setPriority((short) 2);
        } else if (value.equals(Bundle.BUNDLE.getString("low"))) {
            oh.setPriority((short) 3);
        }
        OrdersDBManagement.getInstance().saveItem(oh);
        oh.fireChanges();
    }

    @Override
    public String[] getTags() {
        // The tags are listed from low to high, which is the reverse of their numeric codes 3, 2,
        // 1.
        return new String[]{Bundle.BUNDLE.getString("low"), Bundle.BUNDLE.getString("normal"), Bundle.BUNDLE.getString("high")};
    }

}
