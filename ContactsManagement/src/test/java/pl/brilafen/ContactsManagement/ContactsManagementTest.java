/*
 * Runs integration tests of the contacts database layer against a database created once per class
 * in a temporary directory. createDatabase points DBUtil at that directory and writes the
 * default-contact preferences, then obtains ContactsValidator and ContactsDBManagement; all tests
 * share that one manager and its EntityManager. Data stays between tests, so each test makes its
 * own groups and uses its own phone prefix (6001, 6002/6004, 601, 602, 604, 605, 607) to keep the
 * counts apart. The helpers save through db.saveItem and return its result, and count runs native
 * SQL straight on the tables.
 */
package pl.brilafen.ContactsManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.RollbackException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.NbPreferences;

import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.Jpa.util.DBUtil;

public class ContactsManagementTest {

    private static ContactsDBManagement db;
    private static EntityManager em;

    @BeforeClass
    public static void createDatabase() throws Exception {
        DBUtil.dbDir = Files.createTempDirectory("contacts").toString() + File.separator;
        DBUtil.initializeDB();
        // The keys the Contacts options page writes, set before ContactsValidator reads them.
        NbPreferences.forModule(OptionsPanel.class).put("defaultContactsgroup", "Inbox");
        NbPreferences.forModule(OptionsPanel.class).put("defaultFirstname", "Anna");
        NbPreferences.forModule(OptionsPanel.class).put("defaultSecondname", "Nowak");
        ContactsValidator.getInstance();
        db = ContactsDBManagement.getInstance();
        em = db.getEntityManager();
    }

    private static long count(String sql) {
        // A native COUNT comes back as a Number subtype chosen by the database driver, so it is
        // read through Number.longValue.
        return ((Number) em.createNativeQuery(sql).getSingleResult()).longValue();
    }

    private static Contactgroup group(String name) {
        Contactgroup g = new Contactgroup(name);
        g.setEntrydate(new Date());
        return db.saveItem(g);
    }

    private static Contact contact(String phone, Contactgroup... groups) {
        // Every contact made here has the first name Jan, which the search test relies on, and its
        // group list is exactly the groups passed in.
        Contact c = Contact.getDefaultContact();
        c.setFirstname("Jan");
        c.setPhonenumber(phone, true);
        c.setGroups(Arrays.asList(groups));
        return db.saveItem(c);
    }

    @Test
    public void unknownNumberBecomesDefaultContactOnce() {
        Contact c = ContactsValidator.getDefaultContact("600100200");
        assertEquals("Anna", c.getFirstname());
        assertEquals("Nowak", c.getSurname());
        assertEquals("Inbox", c.getGroups().get(0).getGroupname());
        assertEquals(c.getId(), ContactsValidator.getDefaultContact("600100200").getId());
        assertEquals(c.getId(), ContactsValidator.getDefaultContact("+48600100200").getId());
        assertEquals(1, count("SELECT COUNT(*) FROM Contact WHERE phonenumber = '600100200'"));
        assertEquals(1, count("SELECT COUNT(*) FROM ContactGroup WHERE groupName = 'Inbox'"));
    }

    @Test
    public void phoneLookupsMatchThePolishPrefixes() {
        Contactgroup a = group("LookupA");
        Contactgroup b = group("LookupB");
        Integer local = contact("600200300", a).getId();
        Integer intl = contact("+48600400500", b).getId();

        // A number stored as 600200300 must be found from its bare, +48 and 0048 forms; the form
        // is passed as the assertion message, so a failure names it.
        for (String n : new String[]{"600200300", "+48600200300", "0048600200300"}) {
            assertEquals(n, local, db.findContactsByPhoneNumber2(n, -1).getId());
        }
        // A number stored as +48600400500 is found by its bare form. Passing -1 finds contacts in
        // either group, while a group id limits the search, so the LookupA contact is not found
        // under LookupB.
        assertEquals(intl, db.findContactsByPhoneNumber2("600400500", -1).getId());
        assertEquals(local, db.findContactsByPhoneNumber2("600200300", a.getId()).getId());
        assertNull(db.findContactsByPhoneNumber2("600200300", b.getId()));

        // findContactsByPhoneNumber3 also accepts 48 without the plus, and here its one-argument
        // form finds the same contacts as passing -1.
        assertEquals(local, db.findContactsByPhoneNumber3("+48600200300", -1).getId());
        assertEquals(local, db.findContactsByPhoneNumber3("48600200300", -1).getId());
        assertEquals(intl, db.findContactsByPhoneNumber3("600400500", -1).getId());
        assertNull(db.findContactsByPhoneNumber3("600200300", b.getId()));
        assertEquals(local, db.findContactsByPhoneNumber3("+48600200300").getId());
        assertEquals(intl, db.findContactsByPhoneNumber3("600400500").getId());
    }

    @Test
    public void groupCountsCountEachContactOnce() {
        Contactgroup a = group("CountA");
        Contactgroup b = group("CountB");
        // The setup is 601000001 in CountA, 601000002 in both groups and 601000003 in none;
        // counting CountA and CountB together must give 2 contacts, not the 3 links.
        contact("601000001", a);
        contact("601000002", a, b);
        // The cast passes a single null element, so this contact's group list is [null] rather
        // than empty.
        contact("601000003", (Contactgroup) null);
        assertEquals(2, db.getCountCg(a));
        assertEquals(2, db.getCountCgs(Arrays.asList(a, b)));
        assertEquals(1, db.getCount12());
    }

    @Test
    public void searchWithGenderAmongTheColumns() {
        Contactgroup g = group("Searched");
        contact("604000001", g);
        List<Contactgroup> groups = Arrays.asList(g);
        // Putting gender at the start of the column list must not break the search: "jan" matches
        // the first name with either list, but not when gender is the only column.
        assertEquals(1, db.findContacts(groups, Arrays.asList("gender", "firstname"), "jan", "", true).size());
        assertEquals(1, db.findContacts(groups, Arrays.asList("surname", "gender", "firstname"), "jan", "", true).size());
        assertEquals(0, db.findContacts(groups, Arrays.asList("gender"), "jan", "", true).size());
        // The first name is Jan, so a hit for "undefined" can only come from the gender column.
        assertEquals(1, db.findContacts(groups, Arrays.asList("gender", "firstname"), "undefined", "", true).size());
    }

    @Test
    public void bulkDeletesReportWhetherTheyHappened() {
        Contactgroup g = group("Bulk");
        Contact free = contact("605000001", g);
        Contact ordered = contact("605000002", g);
        // The order is what makes the second contact undeletable below.
        order(ordered);

        assertTrue(db.deleteItems1(Collections.<Contactgroup>emptyList()));
        assertTrue(db.deleteItems(Collections.<Contact>emptyList()));
        // One contact with an order makes the whole delete fail, and the count of 2 shows that the
        // free contact was kept too.
        assertFalse(db.deleteItems(Arrays.asList(free, ordered)));
        assertEquals(2, count("SELECT COUNT(*) FROM Contact WHERE phonenumber LIKE '605%'"));
        // Deleting the group removes its contact links but keeps the contacts, so the free contact
        // can then be deleted on its own.
        assertTrue(db.deleteItems1(Arrays.asList(g)));
        assertEquals(0, count("SELECT COUNT(*) FROM ContactToGroup WHERE groupId = " + g.getId()));
        assertTrue(db.deleteItems(Arrays.asList(free)));
        assertEquals(0, count("SELECT COUNT(*) FROM Contact WHERE id = " + free.getId()));
    }

    @Test
    public void refusedDeleteAndFailedSaveLeaveTheLookupGroupsManaged() {
        Contactgroup g = group("Neighbours");
        ContactsLookupManagement.getInstance().addContactsgroup(g);
        Contact used = contact("607000001", g);
        order(used);

        // The contact with an order is refused, and the group held by ContactsLookupManagement
        // must still refresh afterwards, and again after the failed save below.
        assertFalse(db.deleteContact(used));
        Contactgroup held = ContactsLookupManagement.getInstance().findContactgroup(g);
        assertEquals(g.getId(), ((Contactgroup) db.refresh(held)).getId());

        try {
            // Saving a new default contact for this number is expected to end in a
            // RollbackException; fail() is reached only if nothing is thrown.
            ContactsValidator.getDefaultContact("6070000020000000");
            fail();
        } catch (RollbackException re) {
        }
        held = ContactsLookupManagement.getInstance().findContactgroup(g);
        assertEquals(g.getId(), ((Contactgroup) db.refresh(held)).getId());
    }

    @Test
    public void orphanedOrderTakesOnlyItsOwnPropagation() {
        restartPropagationIds(1000);
        Ordershead orphan = order();
        // The live order's Propagation gets the orphan's id, so a delete by the order id hits it.
        restartPropagationIds(orphan.getId());
        Ordershead live = order(contact("602000001", group("Orders")));
        assertEquals(orphan.getId(), live.getPropagationid().getId());

        // Only the order without recipients and its own Propagation row may go; the live order
        // survives even though its Propagation id equals the orphan's order id.
        db.deleteContactOh();
        assertEquals(0, count("SELECT COUNT(*) FROM Ordershead WHERE id = " + orphan.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Propagation WHERE id = " + orphan.getPropagationid().getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM Ordershead WHERE id = " + live.getId()));
    }

    private static void restartPropagationIds(int next) {
        // JPA runs executeUpdate only inside a transaction, so the identity restart gets a
        // transaction of its own.
        em.getTransaction().begin();
        em.createNativeQuery("ALTER TABLE PUBLIC.PROPAGATION ALTER COLUMN ID RESTART WITH " + next).executeUpdate();
        em.getTransaction().commit();
    }

    /**
     * With no recipients the order has no detail rows, which is how the orphan is made; the source
     * is the Sim with id 1, looked up in the same database.
     */
    private static Ordershead order(Contact... recipients) {
        Ordershead oh = Ordershead.getDefaultOrdershead();
        oh.setContent("Hello");
        oh.setFromfile(Ordershead.FROM_APP);
        oh.setSourceId(em.find(Sim.class, 1));
        for (Contact c : recipients) {
            oh.addOrdersdet(new Ordersdet(c, oh));
        }
        return db.saveItem(oh);
    }
}
