/*
 * Exercises OrdersDBManagement against a database created once in a temporary directory, working
 * through the singleton and its EntityManager. Helpers save orders, replies and Ussd entries with
 * dates set relative to now, and count reads a native COUNT. All tests share that one database. So
 * checks compare counts taken before and after their own inserts, look at rows by their own ids,
 * or compare two queries, rather than expecting absolute totals.
 */
package pl.brilafen.OrdersManagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.EntityManager;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.Jpa.util.DBUtil;

public class OrdersDBManagementTest {

    private static OrdersDBManagement db;
    private static EntityManager em;

    @BeforeClass
    public static void createDatabase() throws Exception {
        // dbDir is set before initializeDB so the database is built in a fresh directory; the path
        // keeps a trailing separator.
        DBUtil.dbDir = Files.createTempDirectory("orders").toString() + File.separator;
        DBUtil.initializeDB();
        db = OrdersDBManagement.getInstance();
        em = db.getEntityManager();
    }

    private static Date daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        return cal.getTime();
    }

    /**
     * The native COUNT comes back as some Number subtype, so it is read through longValue.
     */
    private static long count(String sql) {
        return ((Number) em.createNativeQuery(sql).getSingleResult()).longValue();
    }

    /**
     * A null finishedDaysAgo leaves the order unfinished with no finish date, and each recipient
     * becomes one detail. The tests read ids from the instance returned by saveItem.
     */
    private static Ordershead order(boolean active, Integer finishedDaysAgo, Contact... recipients) {
        Ordershead oh = Ordershead.getDefaultOrdershead();
        oh.setContent("Hello");
        oh.setFromfile(Ordershead.FROM_APP);
        oh.setSourceId(db.findSimById(1));
        oh.setActive(active);
        if (finishedDaysAgo != null) {
            oh.setFinished(true);
            oh.setFinishdate(daysAgo(finishedDaysAgo));
        }
        for (Contact c : recipients) {
            oh.addOrdersdet(new Ordersdet(c, oh));
        }
        return db.saveItem(oh);
    }

    private static void reply(int daysAgo, boolean readed) {
        Receiver r = new Receiver();
        r.setContent("Answer");
        r.setEntrydate(daysAgo(daysAgo));
        r.setReaded(readed);
        r.setSimid(db.findSimById(1));
        db.saveItem(r);
    }

    private static void ussd(boolean readed) {
        Ussd u = new Ussd();
        u.setCommand("*100#");
        u.setReaded(readed);
        u.setSimid(em.find(Sim.class, 1));
        db.saveItem(u);
    }

    /**
     * Slot 0 stays unused, so each index equals its folder code; code 6 has no branch of its own
     * and counts every Head.
     */
    private static int[] folderCounts() {
        int[] counts = new int[15];
        for (int i = 1; i <= 14; i++) {
            counts[i] = db.getEntriesCount(i);
        }
        return counts;
    }

    @Test
    public void deleteLastDaysRemovesOldFinishedOrdersAndKeepsActiveOnes() {
        // A received message takes a head id, so order ids and schedule ids no longer match.
        reply(0, true);
        Contact c = Contact.getDefaultContact();
        c.setFirstname("Jan");
        c.setPhonenumber("600100200");
        c = db.saveItem(c);
        // The old order finished 20 days ago, past the 14-day cutoff used below. The active one is
        // unfinished and has no finish date, so the finishdate comparison cannot match it.
        Ordershead old = order(false, 20, c);
        Ordershead active = order(true, null, c);

        db.deleteLastDays(14);

        assertEquals(0, count("SELECT COUNT(*) FROM OrdersHead WHERE id = " + old.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM Propagation WHERE id = " + old.getPropagationid().getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM OrdersHead WHERE id = " + active.getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM OrdersDet WHERE orderId = " + active.getId()));
        assertEquals(1, count("SELECT COUNT(*) FROM Propagation WHERE id = " + active.getPropagationid().getId()));
    }

    @Test
    public void entriesCountSortsOrdersRepliesAndUssdIntoFolders() {
        // Expected increments: the orders finished 2, 15 and 40 days ago go to folders 3, 4 and 5.
        // The two 2-day replies add 2 to folder 7, and the unread one adds 1 to 10. The 15-day and
        // 40-day unread replies add 1 each to 8 and 11, and to 9 and 12. Both Ussd entries add 2
        // to 13, and the unread one adds 1 to 14. Folder 6 gains all 11 new heads.
        int[] before = folderCounts();
        order(true, null);
        order(false, null);
        order(false, 2);
        order(false, 15);
        order(false, 40);
        reply(2, true);
        reply(2, false);
        reply(15, false);
        reply(40, false);
        ussd(true);
        ussd(false);
        int[] after = folderCounts();

        int[] added = new int[15];
        for (int i = 1; i <= 14; i++) {
            added[i] = after[i] - before[i];
        }
        // Folder 6 is any other code: every head.
        //                          1  2  3  4  5   6  7  8  9 10 11 12 13 14
        assertArrayEquals(new int[]{0, 1, 1, 1, 1, 1, 11, 2, 1, 1, 1, 1, 1, 2, 1}, added);
    }

    @Test
    public void folderDatesFollowTheClock() throws Exception {
        // A reply 10 days old lies outside folder 7's 7-day band, so it must not change the count.
        int before = db.getEntriesCount(7);
        reply(10, true);
        // As if the program had been started ten days ago.
        for (String name : new String[]{"cal7", "cal30"}) {
            Field f = OrdersDBManagement.class.getDeclaredField(name);
            f.setAccessible(true);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, name.equals("cal7") ? -17 : -40);
            f.set(null, cal);
        }
        assertEquals(before, db.getEntriesCount(7));
        assertEquals(before, db.findHead(1000, 0, 7, 0, true).size());
    }

    @Test
    public void unreadFoldersListWhatTheyCount() {
        order(true, null);
        reply(15, false);
        reply(40, false);
        for (int i = 11; i <= 12; i++) {
            // pageSize 1000 with page 0 lists the whole folder, so the list length must equal the
            // folder count.
            assertEquals(db.getEntriesCount(i), db.findHead(1000, 0, i, 0, true).size());
        }
    }

    @Test
    public void maxSendedDateIsTheLatestSentTime() {
        Contact c = Contact.getDefaultContact();
        c.setFirstname("Ewa");
        c.setPhonenumber("600100300");
        c = db.saveItem(c);
        Ordershead oh = Ordershead.getDefaultOrdershead();
        oh.setContent("Sent");
        oh.setFromfile(Ordershead.FROM_APP);
        oh.setSourceId(db.findSimById(1));
        // Adds two details for the same contact, sent two days ago and then one day ago; index 1
        // below is the second one added, with the later send time.
        for (int days = 2; days >= 1; days--) {
            Ordersdet od = new Ordersdet(c, oh);
            od.setSenttime(daysAgo(days));
            oh.addOrdersdet(od);
        }
        Date latest = oh.getOrdersdetList().get(1).getSenttime();
        oh = db.saveItem(oh);
        // Compared as milliseconds so the exact Date subtype returned by the native query does not
        // matter.
        assertEquals(latest.getTime(), db.getMaxSendedDate(oh).getTime());
    }
}
