/*
 * Runs the SMS engine end to end against a fresh temporary database and one modem on COM1 served
 * from a temporary folder. startEngine runs once for the class: it sets the database folder and
 * the modem system properties, starts Searching and TasksProcess, and waits until a GSMTerminal is
 * registered and the smslib service has started. Each test saves contacts and an order the way the
 * order editor does, then polls the live entities with waitFor. It checks the results against the
 * modem folder, reading sent.txt or dropping files into its inbox. All tests share one engine and
 * one database, so rows and preferences carry over from test to test.
 */
package pl.brilafen.GSMTerminals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.persistence.Query;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.NbPreferences;
import org.smslib.AGateway;
import org.smslib.Service;

import pl.brilafen.ContactsManagement.ContactsValidator;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Propagation;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.terminals.Modem;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.Jpa.util.DBUtil;
import pl.brilafen.OrdersManagement.OptionsPanel;
import pl.brilafen.TerminalsManagement.TerminalsDBManagement;
import pl.brilafen.TerminalsManagement.TerminalsLookup;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * The engine as the Installer starts it (Searching, then TasksProcess), with one stand-in modem on
 * COM1 whose folder is a temporary directory.
 */
public class GSMTerminalsTest {

    /**
     * Folder of the COM1 modem; sent.txt and the inbox subfolder live here.
     */
    private static File modemDir;
    /**
     * The terminal found at startup, read by several tests.
     */
    private static GSMTerminal terminal;

    @BeforeClass
    public static void startEngine() throws Exception {
        // Must be set before initializeDB so the database is created in an empty temporary folder.
        DBUtil.dbDir = Files.createTempDirectory("gsm").toString() + File.separator;
        assertTrue(DBUtil.initializeDB());
        File dir = Files.createTempDirectory("modem").toFile();
        modemDir = new File(dir, "COM1");
        // These properties are set before new Searching() so they are already in place when the
        // engine starts looking for modems.
        System.setProperty("smsfall.modems", "COM1");
        System.setProperty("smsfall.modem.dir", dir.getPath());
        System.setProperty("smsfall.modem.failprefix", "+48999");

        new Searching();
        TasksProcess.getInstance();
        // Waits until both conditions hold: the terminal is in the lookup and the smslib service
        // has started. Waiting for only one of them could let a test send before the gateway runs.
        waitFor(() -> !TerminalsLookup.getInstance().getLookup().lookupAll(GSMTerminal.class).isEmpty()
                && Service.getInstance().getServiceStatus() == Service.ServiceStatus.STARTED, 60);
        terminal = TerminalsLookup.getInstance().getLookup().lookup(GSMTerminal.class);
    }

    @Test
    public void searchingFindsTheStandInModem() {
        // These are the IMEI and IMSI the COM1 modem reports; the check proves Searching stored
        // both in the database.
        Modem modem = TerminalsDBManagement.getInstance().findModemByImei("352099000000001");
        Sim sim = TerminalsDBManagement.getInstance().findSimByImsi("260990000000001");
        assertNotNull(modem);
        assertNotNull(sim);
        assertEquals("+48500000001", sim.getNumber());
        assertEquals("+48500990000", sim.getCenterNumber());
        assertTrue(sim.isActive());
        assertEquals("352099000000001", terminal.getImei());
        assertEquals(sim.getId(), terminal.getSim().getId());
        assertEquals("COM1", terminal.getPort1());
        assertEquals(AGateway.GatewayStatuses.STARTED, terminal.getGateway1().getStatus());
    }

    @Test
    public void orderToTwoContactsIsSent() throws Exception {
        Contact anna = contact("Anna", "+48600100001");
        Contact piotr = contact("Piotr", "+48600100002");
        // Active, with no delivery report and no replies; {firstname} is expected to be replaced
        // with each contact's first name.
        Ordershead oh = order("Hello {firstname}", true, false, false, anna, piotr);
        waitFor(() -> oh.isFinished(), 30);

        assertNotNull(oh.getFinishdate());
        // Each line of sent.txt is tab-separated, with the reference in column 1 and the text in
        // column 4. The number is searched with a tab on both sides so that one number cannot
        // match inside a longer one.
        List<String> sent = Files.readAllLines(new File(modemDir, "sent.txt").toPath(), StandardCharsets.UTF_8);
        for (Ordersdet od : oh.getOrdersdetList()) {
            assertTrue(od.isSent());
            String name = od.getDestinationid().getFirstname();
            String line = sent.stream().filter(l -> l.contains("\t" + od.getDestinationid().getPhonenumber() + "\t"))
                    .findFirst().orElse(null);
            assertNotNull(line);
            String[] columns = line.split("\t");
            assertEquals(od.getReference(), Integer.parseInt(columns[1]));
            assertEquals(Bundle.BUNDLE.getString("demoVersionLabel") + ": Hello " + name, columns[4]);
        }
    }

    @Test
    public void failingSendIsMarkedWithTheGsmError() throws Exception {
        // The number starts with the failprefix set in startEngine, so the send is expected to end
        // in a GSM error.
        Ordershead oh = order("Hello", true, false, false, contact("Jan", "+48999000001"));
        Ordersdet od = oh.getOrdersdetList().get(0);
        waitFor(() -> od.isError(), 30);

        assertFalse(od.isSent());
        assertEquals("Unknown error", od.getErrorreason()); // +CMS ERROR 500
        // A detail with a non-fatal error keeps its order unfinished.
        assertFalse(oh.isFinished());
    }

    @Test
    public void recipientRefusedWithACriticalErrorIsTriedOnce() throws Exception {
        // Reads the session error count before the send, so the test can prove exactly one new
        // error.
        int errors = terminal.getErrorsPerSession();
        // A number made of letters, which the modem rejects with a critical error.
        Ordershead oh = order("Hello", true, false, false, contact("Typed", "abc"));
        Ordersdet od = oh.getOrdersdetList().get(0);
        waitFor(() -> od.isErrorfatal(), 30);
        Thread.sleep(3000); // the queue is filled again about once a second

        assertEquals("Unassigned number", od.getErrorreason()); // +CMS ERROR: 1
        // Only one more error after several refills of the queue shows the detail was not retried.
        assertEquals(errors + 1, terminal.getErrorsPerSession());
        assertEquals(1, oh.getCounterrorsfatal());
        assertEquals(ATerminal.TerminalStatuses.STARTED, terminal.getStatus());
    }

    @Test
    public void inboundSmsBecomesAReceiverOfItsOrder() throws Exception {
        Contact ewa = contact("Ewa", "+48600100003");
        // receivable is true, which getLastOrdersdet requires before a reply can be linked to this
        // send.
        Ordershead oh = order("Reply please", true, false, true, ewa);
        waitFor(() -> oh.isFinished(), 30);
        // getLastOrdersdet compares against the entry date cut to whole seconds, so a reply within
        // the same second would not find this send.
        Thread.sleep(1100); // the reply must come at least a second after the send

        File temporary = new File(modemDir, "inbox/reply.tmp");
        // The file is written under another name and then moved atomically, so the inbox never
        // holds a half-written message. The first line is the sender's number and the rest is the
        // text.
        Files.write(temporary.toPath(), "+48600100003\nYes".getBytes(StandardCharsets.UTF_8));
        Files.move(temporary.toPath(), new File(modemDir, "inbox/reply.txt").toPath(), StandardCopyOption.ATOMIC_MOVE);
        // Waits until a Receiver with this text is linked to a detail, not just stored.
        waitFor(() -> receivers("Yes").stream().anyMatch(r -> r.getOrderdetid() != null), 30);

        Receiver r = receivers("Yes").get(0);
        assertEquals(oh.getOrdersdetList().get(0).getId(), r.getOrderdetid().getId());
        assertEquals(ewa.getId(), r.getSourceid().getId());
        assertEquals(terminal.getSim().getId(), r.getSimid().getId());
        // The inbox file is gone once the message has been read.
        assertFalse(new File(modemDir, "inbox/reply.txt").exists());
    }

    @Test
    public void deliveryReportSetsAck() throws Exception {
        // reportable is true, so a delivery report is expected to set ack.
        Ordershead oh = order("Report", true, true, false, contact("Olga", "+48600100004"));
        Ordersdet od = oh.getOrdersdetList().get(0);
        waitFor(() -> od.isAck(), 30);
        assertTrue(od.isSent());
    }

    @Test
    public void delayBetweenSendsLastsTheConfiguredTime() throws Exception {
        // a fixed delay of 3 s, not a multiple of the 2 s chunks it is slept in
        Preferences pref = NbPreferences.forModule(OptionsPanel.class);
        pref.putInt("delayFrom", 3);
        pref.putInt("delayTo", 3);
        pref.putBoolean("delaySending", true);
        try {
            Thread.sleep(1000); // the terminal takes the settings from its preference listener
            Ordershead oh = order("Wait", true, false, false, contact("Ala", "+48600100011"),
                    contact("Ela", "+48600100012"), contact("Iza", "+48600100013"));
            waitFor(() -> oh.isFinished(), 60);

            // Sorts the three send times and takes the longer of the two gaps. It must be at least
            // the 3 s delay and under 4.5 s: gaps of 3100 ms and 3050 ms pass, while a 2000 ms gap
            // fails.
            long[] times = oh.getOrdersdetList().stream().mapToLong(od -> od.getSenttime().getTime()).sorted().toArray();
            long longest = Math.max(times[1] - times[0], times[2] - times[1]);
            assertTrue("longest wait " + longest + " ms", longest >= 3000 && longest < 4500);
        } finally {
            // Delays are switched off again, and the sleep gives the listener time to pick up the
            // change before later tests run.
            pref.putBoolean("delaySending", false);
            Thread.sleep(1000);
        }
    }

    @Test
    public void repeatNotSentResetsErrorsAndWithFatalAlsoFatalErrors() {
        // inactive: the running engine leaves it alone
        Ordershead oh = order("Repeat", false, false, false, contact("Adam", "+48600100005"), contact("Ola", "+48600100006"));
        Ordersdet error = oh.getOrdersdetList().get(0);
        Ordersdet fatal = oh.getOrdersdetList().get(1);
        // The flags are changed only in memory, on the same objects that repeatNotSent receives.
        error.setError(true);
        error.setSenttime(new Date());
        fatal.setErrorfatal(true);

        // With false, only ordinary errors are reset, including the send time; the fatal flag
        // stays set until the call with true.
        TasksProcess.getInstance().repeatNotSent(oh, false);
        assertFalse(error.isError());
        assertEquals(null, error.getSenttime());
        assertTrue(fatal.isErrorfatal());

        TasksProcess.getInstance().repeatNotSent(oh, true);
        assertFalse(fatal.isErrorfatal());
        assertEquals(0, oh.getCounterrorsfatal());
    }

    /**
     * Uses the instance saveItem returns, since that is the object whose id is used later.
     */
    private static Contact contact(String firstname, String number) {
        // in the default group, as every contact of the program is in a group
        Contact c = ContactsValidator.getDefaultContact(number);
        c.setFirstname(firstname);
        return OrdersDBManagement.getInstance().saveItem(c);
    }

    /**
     * Saved as the new-order editor saves it (SaveOrderAction.saveTask), for any terminal.
     */
    private static Ordershead order(String content, boolean active, boolean reportable, boolean receivable, Contact... contacts) {
        Ordershead oh = new Ordershead();
        oh.setContent(content);
        oh.setPdu(false);
        oh.setActive(active);
        // Priority 1 gives the largest batch in getOrdersdet: limit × 3.
        oh.setPriority((short) 1);
        oh.setEntrydate(new Date());
        oh.setReceivable(receivable);
        oh.setReportable(reportable);
        oh.setFlash(false);
        oh.setFromfile((short) 0);
        // Source SIM 1 is the one getOrdershead and getTargetIds fall back to when no SIM is
        // dedicated.
        oh.setSourceId(TerminalsDBManagement.getInstance().findSimById(1));
        Propagation propagation = Propagation.getDefaultPropagation();
        // Turning off the Sunday exclusion lets the order pass the weekday filter even when tests
        // run on a Sunday.
        propagation.setSundayexclude(false);
        oh.setPropagationid(propagation);
        // The head is saved first so that each detail can refer to a head with an id.
        Ordershead saved = OrdersDBManagement.getInstance().saveItem(oh);
        // Held blocked while the details are added and the count is set, and released only at the
        // end.
        saved.setBlockedEdit(true);
        for (Contact c : contacts) {
            Ordersdet od = new Ordersdet(c);
            od.setOrderid(saved);
            saved.getOrdersdetList().add(od);
        }
        OrdersDBManagement.getInstance().saveItem(saved);
        // The count is set by hand because counters are not stored; getOrdershead recounts only
        // heads whose count is 0.
        saved.setCount(saved.getOrdersdetList().size());
        saved.setBlockedEdit(false);
        return saved;
    }

    @SuppressWarnings("unchecked")
    private static List<Receiver> receivers(String content) {
        // Locks the same entity manager that the OrdersDBManagement queries lock, so this query
        // does not run at the same time as the engine's.
        synchronized (OrdersDBManagement.getInstance().getEntityManager()) {
            Query q = OrdersDBManagement.getInstance().getEntityManager()
                    .createQuery("SELECT r FROM Receiver r WHERE r.content = :content");
            q.setParameter("content", content);
            return q.getResultList();
        }
    }

    /**
     * Checks the condition every 200 ms and fails with "timed out" once the deadline has passed. A
     * condition that is already true returns at once, and 1000L keeps seconds × 1000 in long
     * arithmetic.
     */
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }
}
