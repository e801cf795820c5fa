/*
 * Builds the child list of a basket node from two synthetic groups, labelled from the bundle keys
 * allGroup and notAssigned, followed by the basket's groups sorted by name. While attached, it
 * listens for LookupChanges objects in the contacts lookup and refreshes on each change. Each
 * refresh rebuilds the list from whatever the basket holds at that time. Each key becomes a
 * ContactgroupNode.
 */
package pl.brilafen.ContactsView;

import java.beans.IntrospectionException;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsManagement.LookupChanges;
import pl.brilafen.Jpa.contacts.Contactgroup;

public class ContactgroupChildFactory extends ChildFactory.Detachable<Contactgroup> implements LookupListener {

    private Lookup.Result<LookupChanges> lookupChanges;
    private final ContactgroupBasket cb;

    public ContactgroupChildFactory(ContactgroupBasket cb) {
        this.cb = cb;
    }

    @Override
    protected void addNotify() {
        lookupChanges = ContactsLookupManagement.getInstance().getLookup().lookupResult(LookupChanges.class);
        lookupChanges.addLookupListener(this);
    }

    @Override
    protected void removeNotify() {
        lookupChanges.removeLookupListener(this);
        lookupChanges = null;
    }

    @Override
    protected boolean createKeys(List<Contactgroup> toPopulate) {

        // The basket's list is sorted in place with a Polish collator, so names with letters such
        // as Ł sort beside their base letters instead of by code point.
        final List<Contactgroup> output = cb.getContactsgroupList();
        Comparator comparator = new Comparator<Contactgroup>() {
            private Collator c = Collator.getInstance(new Locale("pl", "PL"));

            @Override
            public int compare(Contactgroup o1, Contactgroup o2) {
                return c.compare(o1.getGroupname(), o2.getGroupname());
            }
        };
        Collections.sort(output, comparator);

        // The synthetic groups carry the negative ids -11 and -12 and the temp flag.
        // ContactgroupNode uses that flag to colour them and to leave out the new-contact, edit
        // and delete actions.
        final Contactgroup cgNew1 = new Contactgroup(ResourceBundle.getBundle("pl/brilafen/ContactsView/Bundle").getString("allGroup"));
        cgNew1.setEntrydate(new Date());
        cgNew1.setId(-11);
        cgNew1.setTemp(true);
        toPopulate.add(cgNew1);
        final Contactgroup cgNew2 = new Contactgroup(ResourceBundle.getBundle("pl/brilafen/ContactsView/Bundle").getString("notAssigned"));
        cgNew2.setEntrydate(new Date());
        cgNew2.setId(-12);
        cgNew2.setTemp(true);
        toPopulate.add(cgNew2);

        // The two synthetic groups always come first, ahead of the sorted real groups.
        toPopulate.addAll(output);
        return true;
    }

    @Override
    protected Node createNodeForKey(Contactgroup cg) {
        ContactgroupNode node = null;
        // If building the node fails, the exception is reported and null is returned for this key.
        try {
            node = new ContactgroupNode(cg);
        } catch (IntrospectionException ex) {
            Exceptions.printStackTrace(ex);
        }
        return node;
    }

    @Override
    public void resultChanged(LookupEvent le) {
        refresh(true);
    }
}
