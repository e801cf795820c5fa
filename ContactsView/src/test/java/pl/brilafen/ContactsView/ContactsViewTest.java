/*
 * Integration tests of the contacts view against a real database created in a temporary directory.
 * They cover group order in the tree, paged contact loading, the three delete modes, group changes
 * on several contacts, and saving a contact that is left with no group. Helpers save groups,
 * contacts and an order with its received answer straight through ContactsDBManagement. Dialogs
 * are driven by ScriptedDialogs.script, set before each dialog call to pick buttons and list
 * entries in its panel. All tests share one database, so each uses its own group names and phone
 * numbers.
 */
package pl.brilafen.ContactsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.NbBundle;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsView.Actions.ChangeContactgroupPanel;
import pl.brilafen.ContactsView.Actions.DeleteContactAction;
import pl.brilafen.ContactsView.Actions.DeleteContactsPanel;
import pl.brilafen.ContactsView.Actions.EditContactDialog;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.Jpa.util.DBUtil;

public class ContactsViewTest {

    private static ContactsDBManagement db;
    private static EntityManager em;

    @BeforeClass
    public static void createDatabase() throws Exception {
        // Points DBUtil at a fresh temporary directory, ending in the separator, before
        // initializeDB creates the database there, so no two runs share data.
        DBUtil.dbDir = Files.createTempDirectory("contactsview").toString() + File.separator;
        DBUtil.initializeDB();
        db = ContactsDBManagement.getInstance();
        em = db.getEntityManager();
        // The lookup singleton is first obtained only after the database exists, before any test
        // adds groups to it.
        ContactsLookupManagement.getInstance();
    }

    private static long count(String sql) {
        // A native COUNT(*) result is some Number subtype chosen by the driver, so it is read
        // through Number.
        return ((Number) em.createNativeQuery(sql).getSingleResult()).longValue();
    }

    /** A saved group, also put into the contacts lookup as the new-group action does. */
    private static Contactgroup group(String name) {
        Contactgroup g = new Contactgroup(name);
        g.setEntrydate(new Date());
        g = db.saveItem(g);
        ContactsLookupManagement.getInstance().addContactsgroup(g);
        return g;
    }

    private static Contact contact(String surname, String phone, Contactgroup... groups) {
        // Starts from the default contact, so test contacts differ only in names, phone and
        // groups. The saved instance is returned because tests read its id.
        Contact c = Contact.getDefaultContact();
        c.setFirstname("Jan");
        c.setSurname(surname);
        c.setPhonenumber(phone, true);
        c.setGroups(Arrays.asList(groups));
        return db.saveItem(c);
    }

    private static Ordersdet orderTo(Contact c) {
        // Builds one order with a single detail addressed to the contact, then a received answer
        // tied to that detail and contact, so the contact is referenced from both Ordersdet and
        // Receiver. Both rows need a Sim with id 1 to exist in the initialized database.
        Ordershead oh = Ordershead.getDefaultOrdershead();
        oh.setContent("Hello");
        oh.setFromfile(Ordershead.FROM_APP);
        oh.setSourceId(em.find(Sim.class, 1));
        oh.addOrdersdet(new Ordersdet(c, oh));
        Ordersdet od = db.saveItem(oh).getOrdersdetList().get(0);
        Receiver r = new Receiver();
        r.setContent("Answer");
        r.setOrderdetid(od);
        r.setSourceid(c);
        r.setSourceNumber(c.getPhonenumber());
        r.setSimid(em.find(Sim.class, 1));
        db.saveItem(r);
        return od;
    }

    private static void selectGroups(JList list, String... names) {
        ListModel model = list.getModel();
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            // Only elements that are Strings equal to a given name match. The null name passed by
            // the unassign step matches nothing, so setSelectedIndices gets an empty array and no
            // entry stays selected.
            if (Arrays.asList(names).contains(model.getElementAt(i))) {
                indices.add(i);
            }
        }
        list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
    }

    @Test
    public void groupTreeListsTheTwoBuiltInGroupsThenTheGroupsInPolishOrder() {
        ContactgroupBasket basket = new ContactgroupBasket("basket");
        List<Contactgroup> groups = new ArrayList<>();
        for (String name : new String[]{"Zebra", "Łosie", "Alfa", "Lwy"}) {
            groups.add(new Contactgroup(name));
        }
        basket.setContactsgroupList(groups);
        List<Contactgroup> keys = new ArrayList<>();
        new ContactgroupChildFactory(basket).createKeys(keys);

        // Four groups plus the built-in temp groups with ids -11 and -12, which come first.
        assertEquals(6, keys.size());
        assertEquals(Integer.valueOf(-11), keys.get(0).getId());
        assertEquals(Integer.valueOf(-12), keys.get(1).getId());
        assertTrue(keys.get(0).isTemp() && keys.get(1).isTemp());
        List<String> names = new ArrayList<>();
        for (Contactgroup cg : keys.subList(2, 6)) {
            names.add(cg.getGroupname());
        }
        // Polish collation puts Ł right after L, so Łosie follows Lwy. Plain code-point order
        // would put it after Zebra, since Ł is U+0141.
        assertEquals(Arrays.asList("Alfa", "Lwy", "Łosie", "Zebra"), names);
    }

    @Test
    public void contactsCursorLoadsPagesInTheRequestedOrder() {
        Contactgroup g = group("Paging");
        for (int i = 0; i < 150; i++) {
            // Surnames S000 to S149, each with a distinct phone number; for i = 42 the number is
            // 500000042.
            contact(String.format("S%03d", i), "5000" + String.format("%05d", i), g);
        }
        List<String> columns = Arrays.asList("surname", "firstname", "phonenumber");
        ContactsChildFactory ccf = new ContactsChildFactory();

        // With false the first page runs downward: 100 keys from S149 to S050, while maxPosition
        // reports all 150 rows of the cursor.
        ccf.loadContacts(db.findContactsCursor(Collections.singletonList(g), columns, "", "surname", false));
        List<Contact> keys = new ArrayList<>();
        ccf.createKeys(keys);
        assertEquals(100, keys.size());
        assertEquals(150, ccf.maxPosition());
        assertEquals("S149", keys.get(0).getSurname());
        assertEquals("S050", keys.get(99).getSurname());

        // After next(100), createKeys returns all 150 keys, keeping the first page and ending at
        // S000.
        ccf.next(100);
        keys.clear();
        ccf.createKeys(keys);
        assertEquals(150, keys.size());
        assertEquals("S000", keys.get(149).getSurname());

        // Reloading replaces the earlier keys. The filter "s14" keeps exactly S140 to S149, so it
        // ignores case, and with true they start at S140.
        ccf.loadContacts(db.findContactsCursor(Collections.singletonList(g), columns, "s14", "surname", true));
        keys.clear();
        ccf.createKeys(keys);
        assertEquals(10, keys.size());
        assertEquals("S140", keys.get(0).getSurname());
    }

    @Test
    public void deleteContactsInTheThreeModes() {
        Contactgroup g = group("Deleting");
        Contact cascaded = contact("Cascade", "601000001", g);
        Ordersdet odCascaded = orderTo(cascaded);
        Contact unlinked = contact("SetNull", "601000002", g);
        Ordersdet odUnlinked = orderTo(unlinked);
        Contact used = contact("Used", "601000003", g);
        orderTo(used);
        // Only Unused has no order or answer, which is what lets RESTRICT tell it apart from Used.
        Contact unused = contact("Unused", "601000004", g);

        // CASCADE removes the contact together with its order detail and received answer.
        delete(DeleteContactsPanel.CASCADE, cascaded);
        assertEquals(0, count("SELECT COUNT(*) FROM Contact WHERE id = " + cascaded.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Ordersdet WHERE id = " + odCascaded.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Receiver WHERE sourceId = " + cascaded.getId()));

        // SET_NULL removes the contact but keeps its detail and answer, with the contact link set
        // to NULL.
        delete(DeleteContactsPanel.SET_NULL, unlinked);
        assertEquals(0, count("SELECT COUNT(*) FROM Contact WHERE id = " + unlinked.getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM Ordersdet WHERE destinationId IS NULL AND id = " + odUnlinked.getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM Receiver WHERE sourceId IS NULL AND orderdetId = " + odUnlinked.getId()));

        // In one RESTRICT call, Used is kept because its order still refers to it, while Unused is
        // deleted.
        delete(DeleteContactsPanel.RESTRICT, used, unused);
        assertEquals(1, count("SELECT COUNT(*) FROM Contact WHERE id = " + used.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Contact WHERE id = " + unused.getId()));
    }

    private static void delete(int mode, Contact... contacts) {
        DeleteContactAction action = new DeleteContactAction(Arrays.asList(contacts));
        // setSilent and setMode are used instead of DeleteContactsPanel's dialog, and
        // actionPerformed gets a null event.
        action.setSilent(true);
        action.setMode(mode);
        action.actionPerformed(null);
    }

    @Test
    public void changeGroupsSetsAddsAndUnassignsForEachContact() {
        Contactgroup one = group("CgOne");
        Contactgroup two = group("CgTwo");
        Contactgroup three = group("CgThree");
        Contact a = contact("A", "602000001", one);
        Contact b = contact("B", "602000002", two);

        // Option 2 adds CgThree while A keeps CgOne and B keeps CgTwo, giving counts of 1, 1 and
        // 2.
        change("ChangeContactgroupPanel.jRadioButton2.text", "CgThree", a, b);
        assertEquals(1, db.getCountCg(one));
        assertEquals(1, db.getCountCg(two));
        assertEquals(2, db.getCountCg(three));

        // Option 1 makes CgOne the only group of both contacts, so the counts become 2, 0 and 0.
        change("ChangeContactgroupPanel.jRadioButton1.text", "CgOne", a, b);
        assertEquals(2, db.getCountCg(one));
        assertEquals(0, db.getCountCg(two));
        assertEquals(0, db.getCountCg(three));

        // Option 3 with no group selected unassigns. Each contact keeps exactly one ContactToGroup
        // row, whose groupId is NULL.
        change("ChangeContactgroupPanel.jRadioButton3.text", null, a, b);
        String ids = a.getId() + "," + b.getId();
        assertEquals(2, count("SELECT COUNT(*) FROM ContactToGroup WHERE contactId IN (" + ids + ")"));
        assertEquals(2, count("SELECT COUNT(*) FROM ContactToGroup WHERE groupId IS NULL AND contactId IN (" + ids + ")"));
    }

    private static void change(String optionKey, String groupName, Contact... contacts) {
        // The script receives the dialog's panel, selects the radio button whose text is the
        // bundle string for optionKey, and selects groupName in the panel's list.
        ScriptedDialogs.script = panel -> {
            ScriptedDialogs.find(panel, JRadioButton.class, NbBundle.getMessage(ChangeContactgroupPanel.class, optionKey)).setSelected(true);
            selectGroups(ScriptedDialogs.find(panel, JList.class, null), groupName);
        };
        assertNotNull(ChangeContactgroupPanel.changeContactgroup(new HashSet<>(Arrays.asList(contacts))));
    }

    @Test
    public void editedContactWithNoGroupIsSavedAsNotAssigned() {
        Contactgroup g = group("Leaving");
        Contact c = contact("Leaver", "603000001", g);
        // Clearing the group list makes the dialog save the contact with no group at all.
        ScriptedDialogs.script = panel -> ScriptedDialogs.find(panel, JList.class, null).clearSelection();

        Contact saved = EditContactDialog.editContact(c);

        // The same id shows that editing updated the contact rather than inserting a new one.
        assertEquals(c.getId(), saved.getId());
        assertEquals(0, db.getCountCg(g));
        // "Not assigned" is stored as one row with a NULL groupId, not as the absence of rows,
        // which the next assert confirms.
        assertEquals(1, count("SELECT COUNT(*) FROM ContactToGroup WHERE groupId IS NULL AND contactId = " + c.getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM ContactToGroup WHERE contactId = " + c.getId()));
    }
}
