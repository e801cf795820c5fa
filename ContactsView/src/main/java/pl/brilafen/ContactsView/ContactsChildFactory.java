/*
 * Pages contacts from a database scrolling cursor into a growing list that becomes the node
 * children. loadContacts swaps in a new cursor and loads the first 100 rows. next adds more rows
 * on demand and refreshes the children.
 */
package pl.brilafen.ContactsView;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

import pl.brilafen.Jpa.contacts.Contact;

public class ContactsChildFactory extends ChildFactory<Contact> {

    private List<Contact> cList;
    private ScrollableCursor sc = null;

    public ContactsChildFactory() {
        cList = new ArrayList<Contact>();
    }

    /**
     * Reads at most element rows. A row already in the list is skipped but still counts, so
     * next(100) with 30 rows left reads those 30 and stops.
     */
    public void next(int element) {
        if (sc != null) {
            int i = 1;
            while (sc.hasNext() && (i <= element)) {
                Contact c = (Contact) sc.next();
                if (!cList.contains(c)) {
                    cList.add(c);
                }
                i++;
            }
            refresh(true);

        }

    }

    /**
     * Returns the size reported by the cursor, or -1 before any cursor is loaded; current likewise
     * returns -1 in that case.
     */
    public int maxPosition() {
        if (sc != null) {
            return sc.size();

        }
        return -1;

    }

    public int current() {
        if (sc != null) {
            return sc.getPosition();
        }
        return -1;
    }

    public void loadContacts(ScrollableCursor csIn) {
        // The previous cursor is closed before it is replaced.
        if (sc != null) {
            sc.close();

        }
        if (cList != null) {
            cList.clear();
        }
        sc = csIn;
        next(100);
    }

    protected boolean createKeys(List<Contact> toPopulate) {
        if (cList != null && cList.size() > 0) {
            toPopulate.addAll(cList);
            return true;
        }
        return true;

    }

    protected Node createNodeForKey(Contact key) {
        ContactsNode node = null;
        try {
            node = new ContactsNode(key);
        } catch (IntrospectionException ex) {
            Exceptions.printStackTrace(ex);
        }
        return node;
    }
}
