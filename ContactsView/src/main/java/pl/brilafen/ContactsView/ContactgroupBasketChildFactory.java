/*
 * Supplies the single top-level basket node of the contact group tree and keeps it in step with
 * the Contactgroup objects in the contacts lookup. While the factory is attached it listens to
 * that lookup. Any change triggers a refresh, which runs createKeys again and refills the same
 * basket with the current groups.
 */
package pl.brilafen.ContactsView;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.Jpa.contacts.Contactgroup;

public class ContactgroupBasketChildFactory extends ChildFactory.Detachable<ContactgroupBasket> implements LookupListener {

    private Lookup.Result<Contactgroup> lookupChanges;
    List<ContactgroupBasket> basketList = null;
    /**
     * One basket object is reused across refreshes; only its group list is replaced.
     */
    ContactgroupBasket basket = new ContactgroupBasket(ResourceBundle.getBundle("pl/brilafen/ContactsView/Bundle").getString("usersGroup"));

    @Override
    protected void addNotify() {
        // The result is kept in a field so the listener can be removed from it in removeNotify.
        lookupChanges = ContactsLookupManagement.getInstance().getLookup().lookupResult(Contactgroup.class);
        lookupChanges.addLookupListener(this);
    }

    @Override
    protected void removeNotify() {
        lookupChanges.removeLookupListener(this);
        lookupChanges = null;
    }

    @Override
    protected boolean createKeys(List<ContactgroupBasket> toPopulate) {
        
        basketList = new ArrayList<>();
        List<Contactgroup> cgList = new ArrayList<>();
        // Every Contactgroup now in the lookup is copied into a fresh list, which becomes the
        // basket's contents.
        List<Contactgroup> result = (List<Contactgroup>) ContactsLookupManagement.getInstance().getLookup().lookupAll(Contactgroup.class);
        for (Contactgroup cg : result) {            
            cgList.add(cg);
        }
        
        basket.setContactsgroupList(cgList);
        basketList.add(basket);
        
        toPopulate.addAll(basketList);
        return true;
    }

    @Override
    protected Node createNodeForKey(ContactgroupBasket key) {
        return new ContactgroupBasketNode(key);
    }

    @Override
    public void resultChanged(LookupEvent le) {
        refresh(true);
    }
}
