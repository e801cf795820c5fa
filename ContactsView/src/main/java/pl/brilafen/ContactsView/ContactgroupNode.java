/*
 * Presents one Contactgroup as a leaf node with an icon, an HTML label, context actions and an
 * editable property sheet. The node listens to the group and calls refreshNode on each change,
 * which resets its names and redraws the sheet. Editing the sheet writes into the group, saves it
 * through ContactsDBManagement and fires the group's change event, which leads back to
 * refreshNode. Temporary groups get another colour and icon, fewer actions and no entry date.
 */
package pl.brilafen.ContactsView;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.property.TimestampPropertyEditor;
import pl.brilafen.Util.property.UtilProperty;

public class ContactgroupNode extends AbstractNode implements PropertyChangeListener {

    private final Contactgroup cg;
    private static final Image USERS1 =
            ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/users1.png");
    private static final Image USERS =
            ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/users.png");

    public ContactgroupNode(Contactgroup cg) throws IntrospectionException {
        super(Children.LEAF, Lookups.singleton(cg));

        this.cg = cg;
        refreshNode();
        // The weak wrapper lets the node be collected while the group lives on. refreshNode runs
        // first, so the node has a name before any event arrives.
        cg.addPropertyChangeListener(WeakListeners.propertyChange(this, cg));

    }

    @Override
    public String getHtmlDisplayName() {
        if (cg.isTemp()) {
            return "<font color='" + "#ca6e6e" + "'>" + cg + "</font>";
        } else {
            // The name is escaped, so markup characters in it are shown as typed.
            return (cg + "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    @Override
    public Image getIcon(int type) {
        if (cg.isTemp()) {
            return USERS1;
        } else {
            return USERS;

        }

    }

    @Override
    public Action getPreferredAction() {
        return Utilities.actionsForPath("Actions/Contactgroup/Edit/").get(0);
    }

    @Override
    public Action[] getActions(boolean popup) {
        // Slots left null, whether set so or never filled, show as separators in the popup menu.
        Action[] outputArray = new Action[10];

        // For temporary groups the new-contact, edit and delete actions are left out, so those
        // slots stay null.
        if (!cg.isTemp()) {
            outputArray[0] = Utilities.actionsForPath("Actions/Contact/New/").get(0);
            outputArray[1] = null;
        }

        outputArray[2] = Utilities.actionsForPath("Actions/Contactgroup/New/").get(0);

        if (!cg.isTemp()) {
            outputArray[3] = Utilities.actionsForPath("Actions/Contactgroup/Edit/").get(0);
            outputArray[4] = Utilities.actionsForPath("Actions/Contactgroup/Delete/").get(0);
        }
        // The two ContactsPort actions are added only when exactly two are registered, with the
        // second registered one listed first.
        if (Utilities.actionsForPath("Actions/ContactsPort/").size() == 2) {
            outputArray[5] = null;
            outputArray[6] = Utilities.actionsForPath("Actions/ContactsPort/").get(1);
            outputArray[7] = Utilities.actionsForPath("Actions/ContactsPort/").get(0);
        }
        outputArray[8] = null;
        outputArray[9] = Utilities.actionsForPath("Actions/Orders/NewFromGroup").get(0);
        return outputArray;
    }


    @Override
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();

        set.setDisplayName(pl.brilafen.Util.property.Bundle.BUNDLE.getString("contactsGroup"));

        try {
            // The group name is readable and writable. The contact count and entry date are
            // read-only, and the entry date is shown through a timestamp editor.
            Node.Property groupname = new ContactgroupProperty(cg, String.class,
                    "groupname", null, true, true);

            Node.Property contactsListCount = new ContactgroupProperty(cg, int.class,
                    "contactsListCount", null, true, false);

            Node.Property entryDate = new ContactgroupProperty(cg, Date.class, 
                    "entrydate", new TimestampPropertyEditor(cg.getEntrydate()), true, false);

            set.put(groupname);
            set.put(contactsListCount);
            if(!cg.isTemp()) set.put(entryDate);

        } catch (NoSuchMethodException e) {
            // All three properties are built before any is added, so if one named field lacks an
            // accessor, the sheet shows an empty set.
            Logger.getInstance().logError("ContactgroupNode: ", e);
        }

        sheet.put(set);
        return sheet;
    }

    class ContactgroupProperty extends UtilProperty {

        public ContactgroupProperty(Object c, Class valueType, String field,
                PropertyEditor pe, boolean read, boolean write) throws NoSuchMethodException {

            super(c, valueType, field, field, pe, read, write);

        }

        @Override
        public void setValue(Object val) throws IllegalAccessException,
                IllegalArgumentException, InvocationTargetException {

            // The order matters: the value is set first, then the group is saved, then listeners,
            // including this node, are notified so the label and sheet show the stored value.
            super.setValue(val);

            ContactsDBManagement.getInstance().saveItem(cg);

            cg.fireChanges();
        }
    }

    /**
     * This is final because the constructor calls it. It uses the group's toString for both the
     * name and the display name and asks the sheet to redraw all property sets.
     */
    public final void refreshNode() {
        setName(cg + "");
        setDisplayName(cg + "");
        firePropertySetsChange(null, getPropertySets());

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        refreshNode();
    }
}
