package pl.brilafen.ContactsView;

import java.util.ArrayList;
import java.util.List;

import pl.brilafen.Jpa.contacts.Contactgroup;

/**
 * The top node of the groups tree: a name and the groups it holds.
 */
public class ContactgroupBasket {

    private final String name;
    private List<Contactgroup> contactsgroupList = new ArrayList<>();

    public ContactgroupBasket(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Contactgroup> getContactsgroupList() {
        return contactsgroupList;
    }

    public void setContactsgroupList(List<Contactgroup> contactsgroupList) {
        this.contactsgroupList = contactsgroupList;
    }
}
