/*
 * Shows one Contact as a leaf node in a NetBeans explorer view and lays its fields out in a
 * property sheet split into three named sets, with its menu actions taken from layer paths. The
 * constructor subscribes the node weakly to the contact, so every change event on the contact runs
 * refreshNode, which renames the node and makes the sheet re-read its values. When the sheet shows
 * a value, the text fields read the static search state of ContactsTopComponent to bold matches
 * and choose a highlight style. Edits are confirmed in a dialog, saved through
 * ContactsDBManagement and announced with fireChanges, which in turn refreshes this node.
 */
package pl.brilafen.ContactsView;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsView.PropertyEditors.CountryPropertyEditor;
import pl.brilafen.ContactsView.PropertyEditors.GenderPropertyEditor;
import pl.brilafen.ContactsView.PropertyEditors.RegionPropertyEditor;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.property.CommonPropertyEditor;
import pl.brilafen.Util.property.UtilProperty;

public class ContactsNode extends AbstractNode implements PropertyChangeListener {

    /**
     * Contact shown by this node; after a confirmed edit it is replaced by the instance returned
     * from saveItem, and refreshNode and the group property read it from here.
     */
    private Contact c;
    private static final Image USER = ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/user.png");

    /**
     * The contact is placed in the node's lookup so that actions working on the selection can find
     * it.
     */
    public ContactsNode(Contact c) throws IntrospectionException {
        super(
                Children.LEAF,
                Lookups.singleton(c));
        this.c = c;
        refreshNode();
        // The listener is wrapped weakly, so the contact keeps no strong reference to this node
        // and the node can still be collected while the contact lives on.
        c.addPropertyChangeListener(WeakListeners.propertyChange(this, c));
    }

    @Override
    public String getHtmlDisplayName() {
        return "";
    }

    @Override
    public Image getIcon(int type) {
        return USER;
    }

    @Override
    public Image getOpenedIcon(int type) {
        // The node is a leaf, so its opened icon is the same as the closed one.
        return getIcon(0);
    }

    @Override
    public Action getPreferredAction() {
        // The default action is the first action registered under the Edit path; get(0) throws if
        // that folder is empty.
        return Utilities.actionsForPath("Actions/Contact/Edit/").get(0);
    }

    @Override
    public Action[] getActions(boolean popup) {
        // Each path must hold at least one registered action, because only the first one is taken;
        // the null entries become separators in the popup menu.
        return new Action[]{
                    Utilities.actionsForPath("Actions/Contact/New/").get(0),
                    Utilities.actionsForPath("Actions/Contact/Edit/").get(0),
                    Utilities.actionsForPath("Actions/Contact/Delete/").get(0),
                    null,
                    Utilities.actionsForPath("Actions/Orders/NewFromContacts").get(0),
                    Utilities.actionsForPath("Actions/Contact/Change/").get(0),
                    null,
                    Utilities.actionsForPath("Actions/Contact/SelectAll/").get(0)
                };
    }

    @Override
    protected Sheet createSheet() {

        Sheet sheet = Sheet.createDefault();
        Sheet.Set set1 = Sheet.createPropertiesSet();
        Sheet.Set set2 = Sheet.createPropertiesSet();
        Sheet.Set set3 = Sheet.createPropertiesSet();

        set1.setDisplayName(Bundle.BUNDLE.getString("mainData"));
        set2.setDisplayName(Bundle.BUNDLE.getString("teleData"));
        set3.setDisplayName(Bundle.BUNDLE.getString("otherData"));

        // createPropertiesSet gives every set the same default name, and a Sheet keeps only one
        // set per name, so each set gets its own name here to stop later puts from replacing
        // earlier sets.
        set1.setName(Bundle.BUNDLE.getString("mainData"));
        set2.setName(Bundle.BUNDLE.getString("teleData"));
        set3.setName(Bundle.BUNDLE.getString("otherData"));

        try {

            // Read-only row that lists the contact's groups, underlining those currently in the
            // global selection lookup; for groups A and B with B selected it yields "A, <u>B</u>".
            Node.Property contactsgroupProp = new PropertySupport.ReadOnly<String>("contactsgroup", String.class, Bundle.BUNDLE.getString("group"), Bundle.BUNDLE.getString("group")) {

                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    Collection<? extends Contactgroup> cgList = Utilities.actionsGlobalContext().lookupAll(Contactgroup.class);
                    StringBuilder groupList = new StringBuilder();
                    Iterator<Contactgroup> cgIterator = c.getGroups().iterator();
                    while (cgIterator.hasNext()) {
                        Contactgroup cg = cgIterator.next();
                        if (cgList.contains(cg)) {
                            groupList.append("<u>");
                            groupList.append(cg.getGroupname());
                            groupList.append("</u>");
                        } else {
                            groupList.append(cg.getGroupname());
                        }
                        if (cgIterator.hasNext()) {
                            groupList.append(", ");
                        }
                    }
                    // The HTML form is stored as the htmlDisplayValue attribute so the sheet can
                    // render the underline, while the plain string stays the property value.
                    setValue("htmlDisplayValue", HTMLFormats.getNormalText(groupList.toString()));
                    return groupList.toString();
                }

                @Override
                public PropertyEditor getPropertyEditor() {
                    return new CommonPropertyEditor();
                }
            };
            set1.put(new ContactProperty(c, String.class, "firstname"));
            set1.put(new ContactProperty(c, String.class, "surname"));
            set1.put(new ContactProperty(c, String.class, "phonenumber"));
            set1.put(contactsgroupProp);
            set1.put(new ContactProperty(c, String.class, "comment"));
            set2.put(new ContactProperty(c, String.class, "street"));
            set2.put(new ContactProperty(c, String.class, "city"));
            set2.put(new ContactProperty(c, String.class, "zip"));
            // Region, country and gender use their own editors, and ContactProperty.setValue
            // returns early for these, so their changes are not saved through the confirmation
            // path below.
            set2.put(new ContactProperty(c, String.class, "region", new RegionPropertyEditor(c), true, true));
            set2.put(new ContactProperty(c, String.class, "country", new CountryPropertyEditor(c), true, true));
            set2.put(new ContactProperty(c, String.class, "companyname"));
            set2.put(new ContactProperty(c, String.class, "nip"));
            set3.put(new ContactProperty(c, String.class, "vocative"));
            set3.put(new ContactProperty(c, int.class, "gender", new GenderPropertyEditor(c), true, true));
            set3.put(new ContactProperty(c, String.class, "email"));
            set3.put(new ContactProperty(c, String.class, "www"));
            set3.put(new ContactProperty(c, String.class, "field1"));
            set3.put(new ContactProperty(c, String.class, "field2"));
            set3.put(new ContactProperty(c, String.class, "field3"));
            set3.put(new ContactProperty(c, String.class, "field4"));

            sheet.put(set1);
            sheet.put(set2);
            sheet.put(set3);

        } catch (NoSuchMethodException ex) {
            Exceptions.printStackTrace(ex);
        }
        return sheet;
    }

    /**
     * Binds one named contact field through UtilProperty, using the field name as both name and
     * display name, and adds search highlighting and a save step.
     */
    class ContactProperty extends UtilProperty {

        public ContactProperty(Object c, Class valueType, String field, PropertyEditor pe, boolean read, boolean write) throws NoSuchMethodException {
            super(c, valueType, field, field, pe, read, write);
        }

        public ContactProperty(Object c, Class valueType, String field) throws NoSuchMethodException {
            this(c, valueType, field, null, true, true);
        }

        @Override
        public Object getValue() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            if (super.getValue() instanceof String) {
                String text = (String) super.getValue();
                if (!ContactsTopComponent.searchString.equals("")) {
                    String search = ContactsTopComponent.searchString;
                    String newText = "";
                    int j;
                    boolean found = false;
                    // Wraps every case-insensitive match of the search string in bold tags
                    for (int i = 0; i < text.length(); i = j + search.length() - 1, i++) {
                        // Example: text "Anna" with search "an" matches at j=0, appends
                        // "<b>An</b>" keeping the original case, and moves i to 2; the next search
                        // from 2 finds nothing, so "na" is appended, giving "<b>An</b>na".
                        j = text.toLowerCase().indexOf(search.toLowerCase(), i);
                        if (j > -1) {
                            newText += text.substring(i, j) + "<b>" + text.substring(j, j + search.length()) + "</b>";
                            found = true;
                        } else {
                            newText += text.substring(i, text.length());
                            break;
                        }
                    }
                    if (found) {
                        // Matches in a column chosen for search get the stronger highlight;
                        // matches in other columns get the lighter one.
                        if (ContactsTopComponent.columnToSearch.contains(getName())) {
                            newText = HTMLFormats.getHighlighted(newText);
                        } else {
                            newText = HTMLFormats.getHighlightedLight(newText);
                        }
                    }
                    // With no match the text is stored unwrapped, and an empty field gives an
                    // empty string because the loop never runs.
                    setValue("htmlDisplayValue", newText);
                } else {
                    setValue("htmlDisplayValue", HTMLFormats.getNormalText(text));
                }
            }
            return super.getValue();
        }

        @Override
        public void setValue(Object val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            // The confirmation step runs only when val is not the same object as the current
            // value.
            if (val != super.getValue()) {
                if (pe instanceof GenderPropertyEditor) {
                    return;
                } else if (pe instanceof CountryPropertyEditor) {
                    return;
                } else if (pe instanceof RegionPropertyEditor) {
                    return;
                }
                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.BUNDLE.getString("saveChangesInContact"),
                        NotifyDescriptor.YES_NO_OPTION);
                // If the user answers No, neither the field nor the database is changed.
                if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.YES_OPTION) {
                    super.setValue(val);
                    // saveItem returns the stored contact, which replaces the node's field;
                    // fireChanges then notifies listeners, this node among them, which leads back
                    // to refreshNode.
                    ContactsNode.this.c = ContactsDBManagement.getInstance().saveItem(ContactsNode.this.c);
                    ContactsNode.this.c.fireChanges();
                }
            }
        }
    }

    /**
     * Name and display name both come from the contact's toString; firing the property-sets change
     * with a null old value makes the views fetch the sets again and re-read every value.
     */
    public final void refreshNode() {
        setName(c + "");
        setDisplayName(c + "");
        firePropertySetsChange(null, getPropertySets());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any property change on the contact redraws the whole node instead of updating only the
        // changed property.
        refreshNode();
    }
}
