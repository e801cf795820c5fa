/*
 * Integration tests that build an H2 database in a new temporary folder through DBUtil, then check
 * entity mapping and DBMan's cascading deletes through one shared EntityManager. Helpers save
 * groups, contacts, orders and replies with DBManagement.saveItem. Assertions read rows back with
 * native SQL, so they see what reached the tables rather than the persistence context. Every test
 * shares one database and its seed rows, so each one makes its own data under its own phone
 * numbers and group names instead of expecting empty tables.
 */
package pl.brilafen.Jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.persistence.EntityManager;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.Jpa.util.DBUtil;

public class JpaTest {

    /**
     * Set once in createDatabase and shared by every test.
     */
    private static DBManagement db;
    private static EntityManager em;

    @BeforeClass
    public static void createDatabase() throws Exception {
        // The trailing separator is needed because DBUtil appends the database file name directly
        // to dbDir.
        DBUtil.dbDir = Files.createTempDirectory("jpa").toString() + File.separator;
        assertTrue(DBUtil.initializeDB());
        // A second run must also succeed; schemaAndSeedRowsSurviveASecondRun then checks that it
        // kept the tables and added no second seed row.
        assertTrue(DBUtil.initializeDB());
        db = new DBManagement();
        em = db.getEntityManager();
    }

    private static long count(String sql) {
        // A COUNT and an integer dtype can come back as different numeric types, so the value is
        // cast through Number to fit both.
        return ((Number) em.createNativeQuery(sql).getSingleResult()).longValue();
    }

    private static Contactgroup group(String name) {
        Contactgroup g = new Contactgroup(name);
        g.setEntrydate(new Date());
        return db.saveItem(g);
    }

    private static Contact contact(String phone, Contactgroup group) {
        Contact c = Contact.getDefaultContact();
        c.setFirstname("Jan");
        // The stored number is normalized; contactKeepsAndReplacesItsGroups shows "600 100-200"
        // saved as "600100200".
        c.setPhonenumber(phone, true);
        c.setGroups(Collections.singletonList(group));
        return db.saveItem(c);
    }

    private static Ordershead order(Contact... recipients) {
        Ordershead oh = Ordershead.getDefaultOrdershead();
        oh.setContent("Hello");
        oh.setFromfile(Ordershead.FROM_APP);
        // SIM row 1 is the seed row that DBUtil inserts.
        oh.setSourceId(em.find(Sim.class, 1));
        for (Contact c : recipients) {
            // Each detail is built with a reference to its order and added to that order, so both
            // sides of the link are set before the save.
            oh.addOrdersdet(new Ordersdet(c, oh));
        }
        return db.saveItem(oh);
    }

    private static Receiver reply(Ordersdet od, Contact from) {
        Receiver r = new Receiver();
        r.setContent("Answer");
        r.setOrderdetid(od);
        r.setSourceid(from);
        r.setSourceNumber(from.getPhonenumber());
        // Uses the same seed SIM as the orders.
        r.setSimid(em.find(Sim.class, 1));
        return db.saveItem(r);
    }

    @Test
    public void schemaAndSeedRowsSurviveASecondRun() {
        // A count of 1 proves the second initializeDB call skipped the DBC insert.
        assertEquals(1, count("SELECT COUNT(*) FROM DBC"));
        assertEquals(1, count("SELECT COUNT(*) FROM Sim WHERE id = 1"));
        // Twelve matches the twelve table-creating calls in initializeDB.
        assertEquals(12, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"));
    }

    @Test
    public void clearWritesPendingChangesAndDetaches() {
        Contactgroup g = group("Attached");
        assertTrue(em.contains(g));
        g.setGroupname("Renamed");
        // The native count below sees "Renamed" only if clear wrote the pending change before
        // detaching g.
        db.clear();
        assertFalse(em.contains(g));
        assertEquals(1, count("SELECT COUNT(*) FROM ContactGroup WHERE groupname = 'Renamed' AND id = " + g.getId()));
    }

    @Test
    public void contactIsAddedToANewGroup() {
        Contactgroup g = new Contactgroup("Fresh");
        Contact c = Contact.getDefaultContact();
        g.addContact(c);
        assertEquals(Arrays.asList(c), g.getContactsList());
        assertEquals(1, g.getContactsListCount());
    }

    @Test
    public void contactKeepsAndReplacesItsGroups() {
        Contactgroup g = group("Friends");
        Contact c = contact("600 100-200", g);
        // Spaces and the dash are removed from "600 100-200".
        assertEquals("600100200", c.getPhonenumber());
        db.clear();
        c = em.find(Contact.class, c.getId());
        assertEquals(Arrays.asList(g), c.getGroups());

        // Replaces the groups with a list holding one null, which leaves an empty group list on
        // the entity and a link row whose groupId is NULL.
        c.setGroups(Arrays.asList((Contactgroup) null));
        c = db.saveItem(c);
        assertTrue(c.getGroups().isEmpty());
        assertEquals(1, count("SELECT COUNT(*) FROM ContactToGroup WHERE groupId IS NULL AND contactId = " + c.getId()));
    }

    @Test
    public void orderIsStoredWithDetailsAndPropagation() {
        Contactgroup g = group("Orders");
        Ordershead oh = order(contact("601000001", g), contact("601000002", g));
        db.clear();
        oh = em.find(Ordershead.class, oh.getId());
        assertEquals(2, oh.getOrdersdetList().size());
        assertNotNull(oh.getPropagationid().getId());
        // DTYPE 1 marks an order head, next to 2 for Receiver and 3 for Ussd.
        assertEquals(1, count("SELECT dtype FROM Head WHERE id = " + oh.getId()));
    }

    @Test
    public void receiverIsLinkedToItsDetail() {
        Contact c = contact("602000001", group("Replies"));
        Ordersdet od = order(c).getOrdersdetList().get(0);
        Receiver r = reply(od, c);
        db.clear();
        r = em.find(Receiver.class, r.getId());
        assertEquals(od.getId(), r.getOrderdetid().getId());
        // The default unread flag survives a reload.
        assertEquals(false, r.isReaded());
        assertEquals(2, count("SELECT dtype FROM Head WHERE id = " + r.getId()));
    }

    @Test
    public void ussdIsSavedWithOnlySimAndCommand() {
        Ussd u = new Ussd();
        u.setSimid(em.find(Sim.class, 1));
        u.setCommand("*100#");
        u = db.saveItem(u);
        assertNotNull(u);
        db.clear();
        // Content was never set, so the default "" is what was stored.
        assertEquals("", em.find(Ussd.class, u.getId()).getContent());
        assertEquals(3, count("SELECT dtype FROM Head WHERE id = " + u.getId()));
    }

    @Test
    public void deleteContactgroupDependsRemovesOrdersAndRepliesOfItsContacts() {
        Contactgroup g = group("Gone");
        Contact c = contact("603000001", g);
        Ordershead oh = order(c);
        Receiver r = reply(oh.getOrdersdetList().get(0), c);
        // An order for a contact in a different group must survive the group's deletion.
        Ordershead other = order(contact("603000002", group("Kept")));

        assertTrue(DBMan.getInstance().deleteContactgroupDepends(g));
        assertEquals(0, count("SELECT COUNT(*) FROM Ordersdet WHERE orderId = " + oh.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Ordershead WHERE id = " + oh.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Receiver WHERE id = " + r.getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM Ordershead WHERE id = " + other.getId()));
    }

    @Test
    public void updateContactgroupDependsUnlinksItsContacts() {
        Contactgroup g = group("Unlinked");
        Contact c = contact("604000001", g);
        Ordershead oh = order(c);
        Receiver r = reply(oh.getOrdersdetList().get(0), c);

        assertTrue(DBMan.getInstance().updateContactgroupDepends(g));
        // The detail and the reply stay, but both lose their contact link.
        assertEquals(1, count("SELECT COUNT(*) FROM Ordersdet WHERE destinationId IS NULL AND orderId = " + oh.getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM Receiver WHERE sourceId IS NULL AND id = " + r.getId()));
    }

    @Test
    public void deleteContactgroupRemovesItsContactsAndLinks() {
        Contactgroup g = group("Removed");
        Contact c = contact("605000001", g);

        assertTrue(DBMan.getInstance().deleteContactgroup(g));
        assertEquals(0, count("SELECT COUNT(*) FROM Contact WHERE id = " + c.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM ContactToGroup WHERE contactId = " + c.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM ContactGroup WHERE id = " + g.getId()));
    }

    @Test
    public void removeOrphanedOhDeletesHeadsWithoutDetails() {
        // An order with no recipients has a head with no details, which is what removeOrphanedOh
        // deletes.
        Ordershead empty = order();
        Ordershead full = order(contact("606000001", group("Orphans")));
        // The call runs inside a transaction this test opens and commits; the counts are read only
        // after the commit.
        em.getTransaction().begin();
        DBMan.getInstance().removeOrphanedOh(em);
        em.getTransaction().commit();
        assertEquals(0, count("SELECT COUNT(*) FROM Ordershead WHERE id = " + empty.getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM Ordershead WHERE id = " + full.getId()));
    }

    @Test
    public void deleteOhsRemovesOrdersWithDetailsAndHeads() {
        Ordershead oh = order(contact("607000001", group("ById")));
        // deleteOhs takes order ids, not entities.
        DBMan.getInstance().deleteOhs(Arrays.asList(oh.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Ordersdet WHERE orderId = " + oh.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Ordershead WHERE id = " + oh.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Head WHERE id = " + oh.getId()));
    }

    @Test
    public void deleteOdsRemovesTheDetailsOfOrders() {
        Ordershead oh = order(contact("608000001", group("Details")));
        DBMan.getInstance().deleteOds(Arrays.asList(oh.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Ordersdet WHERE orderId = " + oh.getId()));
        // Only the details go; the order head stays.
        assertEquals(1, count("SELECT COUNT(*) FROM Ordershead WHERE id = " + oh.getId()));
    }

    @Test
    public void deleteRsRemovesRepliesAndTheirHeads() {
        Contact c = contact("609000001", group("ReplyIds"));
        Receiver r = reply(order(c).getOrdersdetList().get(0), c);
        DBMan.getInstance().deleteRs(Arrays.asList(r.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Receiver WHERE id = " + r.getId()));
        // findFirst on the result list gives null for an absent row, where getSingleResult would
        // throw.
        assertNull(em.createNativeQuery("SELECT id FROM Head WHERE id = " + r.getId()).getResultList().stream().findFirst().orElse(null));
    }
}
