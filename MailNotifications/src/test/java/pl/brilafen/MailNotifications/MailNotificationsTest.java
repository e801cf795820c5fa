/*
 * Exercises the mail notification module against a GreenMail SMTP server on a port chosen at
 * runtime. setUpClass starts the server, empties the module's preference node, runs
 * Installer.restored and then adds a marker listener. Each test writes settings to that node and
 * calls settle, which blocks until the marker change has been delivered. Only then does it post an
 * event to EventsManagement or call MailConfirmation directly. receiveOne then waits for the first
 * message. The server, the preference node and the latch are static and shared by all tests.
 */
package pl.brilafen.MailNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.net.ServerSocket;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.NbPreferences;

import pl.brilafen.GSMTerminals.GSMTerminal;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.terminals.Modem;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.MailNotifications.errors.OptionsController;
import pl.brilafen.Util.events.EventsManagement;
import pl.brilafen.Util.events.SMSTaskFinished;
import pl.brilafen.Util.events.TerminalCriticalError;

/**
 * The module as the program joins it: Installer, events from EventsManagement, the mail options,
 * and a real SMTP server on loopback.
 */
public class MailNotificationsTest {

    /**
     * The module's own preference node, so every put here reaches the listeners registered on it.
     */
    private static final Preferences pref = NbPreferences.forModule(MailConfirmation.class);
    private static GreenMail greenMail;
    /**
     * Volatile because the preference event thread counts it down while the test thread assigns
     * and awaits it; while null the listener ignores markers.
     */
    private static volatile CountDownLatch settled;

    @BeforeClass
    public static void setUpClass() throws Exception {
        // The port is unknown until start, so setUp writes the actual port into smtpPort.
        greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        greenMail.start();
        // Cleared before restored so the installer sees no settings left over from an earlier run.
        pref.clear();
        new Installer().restored();
        // Preference events reach the listeners one by one on one thread: once this one sees the
        // marker, every listener has reloaded the settings put before it.
        pref.addPreferenceChangeListener(evt -> {
            if (evt.getKey().equals("testMarker") && settled != null) {
                settled.countDown();
            }
        });
    }

    @AfterClass
    public static void tearDownClass() {
        greenMail.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Shared server, so earlier tests' mail is removed and index 0 in receiveOne belongs to
        // this test.
        greenMail.purgeEmailFromAllMailboxes();
        pref.put("smtpServer", "127.0.0.1");
        pref.putInt("smtpPort", greenMail.getSmtp().getPort());
        pref.put("smtpUser", "sms@example.com");
        pref.put("smtpAuthentication", "");
        pref.putBoolean("errorsSent", true);
        pref.put("errorsRecipients", "admin@example.com");
        pref.putInt("finishedSent", MailConfirmation.ALWAYS_SENT);
        pref.put("finishedRecipients", "office@example.com");
        // Without this wait an event posted right after setUp could be handled with the previous
        // settings.
        settle();
    }

    private static void settle() throws InterruptedException {
        settled = new CountDownLatch(1);
        // A fresh value each call, so the put is always a real change and produces an event.
        pref.put("testMarker", System.nanoTime() + "");
        // Fails after 10 seconds instead of hanging if the marker event never arrives.
        assertTrue(settled.await(10, TimeUnit.SECONDS));
    }

    private static MimeMessage receiveOne() throws Exception {
        // Fails unless at least one message arrives within 10000 ms.
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        return greenMail.getReceivedMessages()[0];
    }

    private static Ordershead finishedOrder(int id) {
        Ordershead oh = new Ordershead(id);
        oh.setContent("Promocja tygodnia");
        oh.setCount(3);
        oh.setFinishdate(new Date());
        return oh;
    }

    @Test
    public void finishedOrderMailReachesRecipients() throws Exception {
        EventsManagement.getInstance().setObject(new SMSTaskFinished(finishedOrder(7)));

        MimeMessage m = receiveOne();
        assertEquals("office@example.com", m.getAllRecipients()[0].toString());
        assertEquals("sms@example.com", m.getFrom()[0].toString());
        // Example: with order id 7, the bundle title has @id replaced by "7".
        assertEquals(Bundle.BUNDLE.getString("finishedMailTitle").replace("@id", "7"), m.getSubject());
        String body = GreenMailUtil.getBody(m);
        // The body must carry the content and the count 3 and must have no @ token left in it.
        assertTrue(body, body.contains("Promocja tygodnia") && body.contains("3") && !body.contains("@"));
    }

    @Test
    public void terminalErrorMailNamesTheTerminal() throws Exception {
        Modem modem = new Modem("351234567890123");
        modem.setName("Modem biuro");
        Sim sim = new Sim("260011234567890");
        sim.setName("Karta firmowa");
        sim.setNumber("+48600100200");
        GSMTerminal terminal = new GSMTerminal(modem, sim, null, "COM1", null, "vendor", "model");

        EventsManagement.getInstance().setObject(new TerminalCriticalError(terminal));

        MimeMessage m = receiveOne();
        assertEquals("admin@example.com", m.getAllRecipients()[0].toString());
        String text = m.getSubject() + GreenMailUtil.getBody(m);
        // Each name and number from the modem and the SIM must appear in the subject or the body.
        for (String s : new String[]{"Modem biuro", "+48600100200", "Karta firmowa", "351234567890123"}) {
            assertTrue(text, text.contains(s));
        }
    }

    @Test
    public void noMailWhenNotificationsAreOffOrNoRecipientIsSet() throws Exception {
        // Both notification kinds are off here, so neither of the next two events may produce
        // mail.
        pref.putInt("finishedSent", MailConfirmation.NO_SENT);
        pref.putBoolean("errorsSent", false);
        settle();
        EventsManagement.getInstance().setObject(new SMSTaskFinished(finishedOrder(1)));
        EventsManagement.getInstance().setObject(new TerminalCriticalError(
                new GSMTerminal(new Modem("1"), null, null, "COM1", null, "v", "m")));

        // Finished mail is on again but has no recipient, so order 2 must produce no mail either.
        pref.putInt("finishedSent", MailConfirmation.ALWAYS_SENT);
        pref.put("finishedRecipients", "");
        settle();
        EventsManagement.getInstance().setObject(new SMSTaskFinished(finishedOrder(2)));

        // The queue sends in order, so a mail queued above would arrive before this one.
        pref.put("finishedRecipients", "office@example.com");
        settle();
        EventsManagement.getInstance().setObject(new SMSTaskFinished(finishedOrder(3)));
        // receiveOne takes the first message, so any mail from the earlier events would fail this
        // check.
        assertEquals(Bundle.BUNDLE.getString("finishedMailTitle").replace("@id", "3"), receiveOne().getSubject());
    }

    @Test
    public void wrongServerGivesTheError() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port, and closing it leaves nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        pref.putInt("smtpPort", closedPort);
        settle();
        MailConfirmation mc = MailConfirmation.getInstance();
        // Calls the sender directly, without an event, to check how it reports a failed send.
        MimeMessage m = mc.createEmail(Session.getInstance(new Properties()), "sms@example.com", "office@example.com", "t", "c");

        assertFalse(mc.sendEmail(m));
        assertNotEquals("", mc.getErrorMessage());
    }

    @Test
    public void optionsPageStoresWhatTheSenderReads() throws Exception {
        // From here the server accepts mail only after login with this user and password.
        greenMail.setUser("sms@example.com", "sms@example.com", "tajne");
        greenMail.getManagers().getUserManager().setAuthRequired(true);
        try {
            pref.put("smtpAuthentication", "true");
            pref.put("smtpPassword", Crp.getInstance().enc("tajne"));
            OptionsController controller = new OptionsController();
            // update loads the stored settings into the page, clear erases the node, and
            // applyChanges writes the page back. The mail can then be sent only if the page stored
            // every setting the sender needs, including the password.
            controller.update();
            pref.clear();
            controller.applyChanges();
            settle();

            EventsManagement.getInstance().setObject(new SMSTaskFinished(finishedOrder(5)));
            assertEquals("office@example.com", receiveOne().getAllRecipients()[0].toString());
        } finally {
            // Resets the shared server so later tests can send without logging in.
            greenMail.getManagers().getUserManager().setAuthRequired(false);
        }
    }
}
