/*
 * Tests the new-order editor's save and update paths, and its window, against a database created
 * once in a temporary directory. The static helpers save contacts with distinct phone numbers and
 * build orders the way the editor's support copy is built. They then store the orders through
 * SaveOrderAction and read the rows back with native SQL counts. All tests share the static
 * database, entity manager and phone counter, so they compare counts with those read just before
 * acting and use the newest head id rather than fixed ids. Dialogs decides every prompt the editor
 * shows by closing it.
 */
package pl.brilafen.OrdersNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.persistence.EntityManager;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbPreferences;

import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Propagation;
import pl.brilafen.Jpa.util.DBUtil;
import pl.brilafen.OrdersManagement.DefaultMessagesPanel;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersNew.Actions.SaveOrderAction;

public class OrdersNewTest {

    private static OrdersDBManagement db;
    private static EntityManager em;
    /**
     * contact() pre-increments this, so the first contact gets 600000001 and each later one the
     * next number, which keeps phone numbers distinct across every test in the class.
     */
    private static int phone = 600000000;

    /** Answers every dialog by closing it; registered in META-INF/services. */
    public static class Dialogs extends DialogDisplayer {

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // CLOSED_OPTION acts like the user dismissing the dialog, so a question the editor
            // asks gets neither a yes nor a no.
            return NotifyDescriptor.CLOSED_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(org.openide.DialogDescriptor descriptor) {
            // Any path that builds a DialogDescriptor dialog ends the test with this exception
            // instead of blocking in a headless run.
            throw new UnsupportedOperationException();
        }
    }

    @BeforeClass
    public static void createDatabase() throws Exception {
        // dbDir is set before initializeDB so the database is created in a fresh temporary
        // directory for this run.
        DBUtil.dbDir = Files.createTempDirectory("ordersnew").toString() + File.separator;
        DBUtil.initializeDB();
        db = OrdersDBManagement.getInstance();
        em = db.getEntityManager();
    }

    private static long count(String sql) {
        // The result is cast to Number because the JDBC driver may hand back Integer, Long or
        // another numeric type for COUNT and MAX.
        return ((Number) em.createNativeQuery(sql).getSingleResult()).longValue();
    }

    private static Contact contact() {
        // The first name matches the {firstname} placeholder used in saved content; the instance
        // returned by saveItem is the one the details reference.
        Contact c = Contact.getDefaultContact();
        c.setFirstname("Jan");
        c.setPhonenumber(String.valueOf(++phone));
        return db.saveItem(c);
    }

    /** Saves a new order to the given number of recipients as the editor does, returns its id. */
    private static int saveNewOrder(int recipients) {
        return saveNewOrder(recipients, Propagation.getDefaultPropagation());
    }

    private static int saveNewOrder(int recipients, Propagation propagation) {
        // Each recipient is a newly saved contact with its own detail, and the source is the SIM
        // with id 1. MAX(id) then yields the head just saved, because it is the last one stored.
        Ordershead supportOh = Ordershead.getDefaultOrdershead();
        supportOh.setContent("Hello {firstname}");
        supportOh.setSourceId(db.findSimById(1));
        for (int i = 0; i < recipients; i++) {
            supportOh.getOrdersdetList().add(new Ordersdet(contact()));
        }
        // saveTask reports success with true; a false result fails the test here.
        assertTrue(SaveOrderAction.saveTask(supportOh, propagation));
        return ((Number) em.createNativeQuery("SELECT MAX(id) FROM OrdersHead").getSingleResult()).intValue();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared by the object's own class, which is enough
        // for the private editor fields read below.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void saveTaskStoresHeadDetailsAndScheduleOnSimOne() {
        long heads = count("SELECT COUNT(*) FROM OrdersHead");
        int id = saveNewOrder(2);
        assertEquals(heads + 1, count("SELECT COUNT(*) FROM OrdersHead"));
        // Priority 2, fromFile 0, active and not finished are the values a default head carries
        // once saveTask has stored it.
        assertEquals(1, count("SELECT COUNT(*) FROM OrdersHead WHERE id = " + id
                + " AND sourceId = 1 AND fromFile = 0 AND active = TRUE AND finished = FALSE AND priority = 2"));
        assertEquals(2, count("SELECT COUNT(*) FROM OrdersDet WHERE sent = FALSE AND error = FALSE AND orderId = " + id));
        assertEquals(1, count("SELECT COUNT(*) FROM Propagation p JOIN OrdersHead o ON o.propagationId = p.id WHERE o.id = " + id));
        // Reading back through findOhById checks that the entity side also holds both details, not
        // only the tables.
        assertEquals(2, db.findOhById(id).getOrdersdetList().size());
    }

    @Test
    public void updateTaskChangesTheOrderInPlace() {
        int id = saveNewOrder(1);
        long heads = count("SELECT COUNT(*) FROM OrdersHead");
        long schedules = count("SELECT COUNT(*) FROM Propagation");
        Ordershead oh = db.findOhById(id);
        // Kept so the later checks can confirm that the head still points at the same Propagation
        // row after the update.
        int propagationId = oh.getPropagationid().getId();

        // The copy made by new Ordershead(oh, true) is what the editor edits; its propagation is
        // changed and passed to updateTask as the schedule.
        Ordershead supportOh = new Ordershead(oh, true);
        Propagation supportPropagation = supportOh.getPropagationid();
        supportOh.setContent("Changed");
        supportOh.setPriority((short) 1);
        supportOh.getOrdersdetList().add(new Ordersdet(contact()));
        supportPropagation.setSaturdayexclude(true);
        // With the last argument false and nothing sent, the asserts below require the same number
        // of heads and schedules: the existing rows are changed in place.
        assertTrue(SaveOrderAction.updateTask(oh, supportOh, supportPropagation, false));

        assertEquals(heads, count("SELECT COUNT(*) FROM OrdersHead"));
        assertEquals(schedules, count("SELECT COUNT(*) FROM Propagation"));
        // Content is stored in the Head table under the same id as OrdersHead, hence the join.
        assertEquals(1, count("SELECT COUNT(*) FROM Head h JOIN OrdersHead o ON o.id = h.id WHERE h.content = 'Changed' AND o.priority = 1 AND o.propagationId = "
                + propagationId + " AND o.id = " + id));
        assertEquals(1, count("SELECT COUNT(*) FROM Propagation WHERE saturdayExclude = TRUE AND id = " + propagationId));
        assertEquals(2, count("SELECT COUNT(*) FROM OrdersDet WHERE orderId = " + id));
        // One original detail plus the one added to the copy gives the count of 2 on the in-memory
        // head.
        assertEquals(2, oh.getCount());
    }

    @Test
    public void updateTaskSplitsAPartlySentOrderWhenItsTextChanged() {
        int id = saveNewOrder(2);
        Ordershead oh = db.findOhById(id);
        Ordersdet sent = oh.getOrdersdetList().get(0);
        sent.setSent(true);
        db.saveItem(sent);
        // Re-read after the detail is saved, so the copy and updateTask see the sent flag.
        oh = db.findOhById(id);

        Ordershead supportOh = new Ordershead(oh, true);
        supportOh.setContent("New text");
        // One of two details is sent and the text changed; with true, the old head keeps the sent
        // detail and its old text, and a new head takes the unsent one.
        assertTrue(SaveOrderAction.updateTask(oh, supportOh, supportOh.getPropagationid(), true));

        int newId = ((Number) em.createNativeQuery("SELECT MAX(id) FROM OrdersHead").getSingleResult()).intValue();
        assertTrue(newId != id);
        assertEquals(1, count("SELECT COUNT(*) FROM OrdersDet WHERE sent = TRUE AND orderId = " + id));
        assertEquals(1, count("SELECT COUNT(*) FROM OrdersDet WHERE orderId = " + id));
        assertEquals(1, count("SELECT COUNT(*) FROM OrdersDet WHERE sent = FALSE AND orderId = " + newId));
        assertEquals(1, count("SELECT COUNT(*) FROM Head WHERE content = 'Hello {firstname}' AND id = " + id));
        assertEquals(1, count("SELECT COUNT(*) FROM Head WHERE content = 'New text' AND id = " + newId));
        // A count of 0 means the split head got its own Propagation row instead of sharing the old
        // one.
        assertEquals(0, count("SELECT COUNT(*) FROM OrdersHead a JOIN OrdersHead b ON a.propagationId = b.propagationId WHERE a.id = "
                + id + " AND b.id = " + newId));
    }

    @Test
    public void editorStartsFromTheDefaultMessageSettings() throws Exception {
        Preferences pref = NbPreferences.forModule(DefaultMessagesPanel.class);
        // The values differ from one another so each editor field can be traced. Saturday false
        // gives saturdayExclude true and sunday true gives sundayExclude false: the preferences
        // name sending days, while the schedule stores days to skip.
        pref.putBoolean("deliveryReport", false);
        pref.putBoolean("nationalSigns", true);
        pref.putBoolean("flash", true);
        pref.putBoolean("matchRecievers", false);
        pref.putInt("daysLimit", 3);
        pref.put("timeFrom", "08:00");
        pref.put("timeTo", "16:30");
        pref.putBoolean("saturday", false);
        pref.putBoolean("sunday", true);
        try {
            // The asserts read the fields right after construction, so the constructor is what
            // applies these preferences.
            OrdersNewTopComponent tc = new OrdersNewTopComponent();
            Ordershead oh = (Ordershead) field(tc, "supportOh");
            Propagation p = (Propagation) field(tc, "supportPropagation");

            assertFalse(oh.isReportable());
            assertTrue(oh.isPdu());
            assertTrue(oh.isFlash());
            assertFalse(oh.isReceivable());
            assertEquals(Integer.valueOf(1), oh.getSourceid().getId());
            SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
            assertEquals("08:00", hhmm.format(p.getPropagationtimefrom()));
            assertEquals("16:30", hhmm.format(p.getPropagationtimeto()));
            assertTrue(p.isSaturdayexclude());
            assertFalse(p.isSundayexclude());
            // daysLimit 3 yields an end date three days from today; only the day is compared, not
            // the time.
            Calendar in3Days = Calendar.getInstance();
            in3Days.add(Calendar.DATE, 3);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(in3Days.getTime()),
                    new SimpleDateFormat("yyyy-MM-dd").format(p.getPropagationdateto()));
        } finally {
            // clear removes every key of this module node, so editors built by other tests do not
            // inherit these values.
            pref.clear();
        }
    }

    @Test
    public void editorOfAnOrderWithoutEndDateClosesWhenUnchanged() {
        Propagation open = Propagation.getDefaultPropagation();
        // A null end date is the edge case: comparing the unchanged schedule must still let the
        // window close.
        open.setPropagationdateto(null);
        OrdersNewTopComponent tc = new OrdersNewTopComponent(db.findOhById(saveNewOrder(1, open)), true);
        assertTrue(tc.canCloseWindow());
    }

    @Test
    public void closingTheSavePromptKeepsTheEditedOrderOpen() throws Exception {
        OrdersNewTopComponent tc = new OrdersNewTopComponent(db.findOhById(saveNewOrder(1)), true);
        ((JTextArea) field(tc, "taMessage")).setText("Edited");
        // After the text edit the editor asks whether to save; Dialogs closes that prompt, so
        // canClose returns false and the window stays open.
        assertFalse(tc.canClose());
    }
}
