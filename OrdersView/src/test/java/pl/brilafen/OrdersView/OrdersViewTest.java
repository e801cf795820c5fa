/*
 * Builds one database in a temporary directory before all tests, holding a SIM, a contact group,
 * three active heads, one paused head and a reply to the first active head's detail. The tests
 * then drive the view's child factory, actions, property editor, sheet and quick search directly.
 * All tests share these static entities and the database, so most create their own orders with
 * distinct phone numbers and check rows by id. Dialogs stands in for every prompt: tests set its
 * static answer or USSD command, restore them in finally blocks and read lastMessage. Asynchronous
 * actions are awaited through lookup listeners and CountDownLatch.
 */
package pl.brilafen.OrdersView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.modules.quicksearch.Accessor;
import org.netbeans.modules.quicksearch.CategoryResult;
import org.netbeans.modules.quicksearch.ResultsModel;
import org.netbeans.spi.quicksearch.SearchRequest;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.smslib.Service;
import org.smslib.modem.SerialModemGateway;

import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.GSMTerminals.GSMTerminal;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Propagation;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.Jpa.util.DBUtil;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersManagement.interfeces.TaskLoopBreak;
import pl.brilafen.OrdersView.Actions.DeleteRemovableAction;
import pl.brilafen.OrdersView.Actions.ExportCSVAction;
import pl.brilafen.OrdersView.Actions.NewUSSDAction;
import pl.brilafen.OrdersView.Actions.USSDPanel;
import pl.brilafen.OrdersView.PropertyEditors.PropagationDatePropertyEditor;
import pl.brilafen.OrdersView.Sheets.OrdersheadViewSheet;
import pl.brilafen.TerminalsManagement.TasksProcess;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.Util.LookupChanges;

/**
 * The jobs of the orders windows through their own classes, on a fresh database. Only the three
 * heads of the "active" folder are active; every other head is made inactive.
 */
public class OrdersViewTest {

    private static OrdersDBManagement db;
    private static Sim sim;
    private static Contactgroup group;
    private static Ordershead active1, active2, active3;
    /**
     * Reply to the detail of active1; its sender number 500100200 is why a quick search for that
     * number returns two results.
     */
    private static Receiver reply;

    /**
     * Answers every dialog with {@link #answer} (OK unless a test sets it), types
     * {@link #ussdCommand} into the USSD dialog and keeps the last message; registered in
     * META-INF/services.
     */
    public static class Dialogs extends DialogDisplayer {

        static volatile Object lastMessage;
        /**
         * volatile makes a value a test sets visible to whatever thread calls notify, which
         * matters while actions finish their work asynchronously.
         */
        static volatile Object answer = NotifyDescriptor.OK_OPTION;
        static volatile String ussdCommand;

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            lastMessage = descriptor.getMessage();
            // Only a USSDPanel gets the command. Reflection reaches its private combo box and puts
            // the text into the editor as if typed, before the answer is returned and the panel is
            // read.
            if (ussdCommand != null && lastMessage instanceof USSDPanel) {
                try {
                    Field f = USSDPanel.class.getDeclaredField("jComboBox1");
                    f.setAccessible(true);
                    ((JComboBox<?>) f.get(lastMessage)).getEditor().setItem(ussdCommand);
                } catch (ReflectiveOperationException e) {
                    // A missing field or denied access fails the test rather than silently leaving
                    // the command empty.
                    throw new IllegalStateException(e);
                }
            }
            return answer;
        }

        @Override
        public java.awt.Dialog createDialog(org.openide.DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    @BeforeClass
    public static void createDatabase() throws Exception {
        DBUtil.dbDir = Files.createTempDirectory("ordersview").toString() + File.separator;
        // dbDir must be set before initializeDB, and initializeDB must report success, or none of
        // the fixtures below can be saved.
        assertTrue(DBUtil.initializeDB());
        db = OrdersDBManagement.getInstance();
        sim = db.findSimById(1);
        group = new Contactgroup("Group");
        group.setEntrydate(new Date());
        group = db.saveItem(group);

        active1 = order("First", true, contact("500100200"));
        active2 = order("Second", true, contact("500100201"));
        active3 = order("Third", true, contact("500100202"));
        // The paused head exists only so that the folder checks can show an inactive head is left
        // out.
        order("Paused", false, contact("500100203"));
        // Sent from a SIM, as the quick search must label it by its recipient all the same.
        active3.getOrdersdetList().get(0).setSourceId(sim);
        // saveItem returns the stored instance; active3 is reassigned so later tests use it with
        // the detail's source set.
        active3 = db.saveItem(active3);
        reply = reply(active1.getOrdersdetList().get(0), "Thanks");
    }

    private static Contact contact(String phone) {
        Contact c = Contact.getDefaultContact();
        c.setFirstname("Jan");
        // Every contact joins the shared group; each caller passes a phone number not used
        // elsewhere in the class.
        c.setPhonenumber(phone, true);
        c.setGroups(Collections.singletonList(group));
        return db.saveItem(c);
    }

    private static Ordershead order(String content, boolean active, Contact... recipients) {
        Ordershead oh = Ordershead.getDefaultOrdershead();
        oh.setContent(content);
        oh.setFromfile(Ordershead.FROM_APP);
        oh.setSourceId(sim);
        oh.setActive(active);
        for (Contact c : recipients) {
            // new Ordersdet(c, oh) plus addOrdersdet links each detail to its head before one
            // saveItem stores them together; the returned instance is what callers use for ids.
            oh.addOrdersdet(new Ordersdet(c, oh));
        }
        return db.saveItem(oh);
    }

    private static Receiver reply(Ordersdet od, String content) {
        // Built as a received message: its source is the detail's recipient contact and that
        // contact's number, and it arrived on the shared SIM.
        Receiver r = new Receiver();
        r.setContent(content);
        r.setOrderdetid(od);
        r.setSourceid(od.getDestinationid());
        r.setSourceNumber(od.getDestinationid().getPhonenumber());
        r.setSimid(sim);
        return db.saveItem(r);
    }

    /** Ids of the factory's keys (ids, as another test clears the entity manager). */
    private static List<Integer> keys(OrdersheadChildFactory factory) {
        List<OrderRemovable> keys = new ArrayList<OrderRemovable>();
        // createKeys fills the given list; only the ids are compared, so the test does not depend
        // on entity instances staying the same.
        factory.createKeys(keys);
        List<Integer> ids = new ArrayList<Integer>();
        for (OrderRemovable key : keys) {
            ids.add(key.getId());
        }
        return ids;
    }

    @Test
    public void folderPagesHoldTheFolderItemsNewestFirst() {
        OrdersheadChildFactory factory = new OrdersheadChildFactory();

        // In these asserts the first two arguments act as page size and page index: with a size of
        // two, page 0 holds active3 and active2 and page 1 holds active1.
        factory.setPage(2, 0, 1, 0, false);
        assertEquals(Arrays.asList(active3.getId(), active2.getId()), keys(factory));
        factory.setPage(2, 1, 1, 0, false);
        assertEquals(Arrays.asList(active1.getId()), keys(factory));
        // "All" lists every kind of item, received messages included.
        factory.setPage(100, 0, 0, 0, false);
        assertTrue(keys(factory).contains(reply.getId()));
        // A quick search result replaces the page.
        factory.setSearching(reply);
        assertEquals(Arrays.asList(reply.getId()), keys(factory));
    }

    @Test
    public void csvExportWritesOneLineForEachDetailAndReply() throws Exception {
        Ordershead oh = order("Export", false, contact("600100200"), contact("600100201"));
        Ordersdet sent = oh.getOrdersdetList().get(0);
        Ordersdet waiting = oh.getOrdersdetList().get(1);
        sent.setSourceId(sim);
        // Only the first detail is marked sent and given a send time, so the two export lines
        // differ in sender, sent flag and date.
        sent.setSent(true);
        sent.setSenttime(new Date());
        sent = db.saveItem(sent);
        Receiver r = reply(sent, "Got it");
        File file = File.createTempFile("export", ".csv");

        // Passing the head and the reply shows that one export takes several kinds of item
        // together.
        ExportCSVAction action = new ExportCSVAction(Arrays.<OrderRemovable>asList(oh, r));
        // The file chooser cannot run headless; these are the two fields actionPerformed fills.
        set(action, "exportCSV", new pl.brilafen.Util.csv.ExportCSV());
        set(action, "destinationFile", file);
        action.run();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String out = Bundle.BUNDLE.getString("outbound");
        // A header, then one line per detail and one per reply. The unsent detail leaves sender
        // and sent date empty. The reply puts the contact as sender, the SIM as recipient, its
        // entry date in the date column and leaves the report column empty.
        assertEquals(Arrays.asList(
                String.join(";", text("msgId"), text("type"), text("content"), text("sender"),
                        text("recipient"), text("sent"), text("sentDate"), text("report")),
                sent.getId() + ";" + out + ";Export;" + sim + ";" + sent.getDestinationid() + ";true;"
                + sdf.format(sent.getSenttime()) + ";" + sent.isAck(),
                waiting.getId() + ";" + out + ";Export;;" + waiting.getDestinationid() + ";false;;" + waiting.isAck(),
                r.getId() + ";" + text("incomming") + ";Got it;" + r.getSourceid() + ";" + sim + ";;"
                + sdf.format(r.getEntrydate()) + ";"),
                Files.readAllLines(file.toPath()));
        // The success message is shown through DialogDisplayer, so Dialogs holds it as the last
        // message.
        assertEquals(text("succesfullyExported"), Dialogs.lastMessage);
    }

    @Test
    public void deleteRemovesMixedItemsWhileSendingPauses() throws Exception {
        // Deleting the whole head must take both its details, while deleting one detail of part
        // must leave the other.
        Ordershead whole = order("Whole", false, contact("700100200"), contact("700100201"));
        Ordershead part = order("Part", false, contact("700100202"), contact("700100203"));
        Ordersdet detail = part.getOrdersdetList().get(0);
        Ordersdet kept = part.getOrdersdetList().get(1);
        Receiver r = reply(kept, "Bye");
        Ussd u = new Ussd();
        u.setSimid(sim);
        u.setCommand("*100#");
        u = db.saveItem(u);

        final List<Boolean> sendingAtLoopBreak = new ArrayList<Boolean>();
        Lookup.Result<TaskLoopBreak> breaks = OrdersLookupManagement.getInstance().getLookup().lookupResult(TaskLoopBreak.class);
        // allInstances is called before the listener is added because a NetBeans lookup result
        // fires events only once it has been queried.
        breaks.allInstances();
        breaks.addLookupListener(new LookupListener() {
            @Override
            public void resultChanged(LookupEvent ev) {
                // Records whether sending was enabled each time the action signals a loop break.
                sendingAtLoopBreak.add(TasksProcess.isSendingEnabled());
            }
        });
        final CountDownLatch done = new CountDownLatch(1);
        Lookup.Result<LookupChanges> changes = OrdersLookupManagement.getInstance().getLookup().lookupResult(LookupChanges.class);
        changes.allInstances();
        changes.addLookupListener(new LookupListener() {
            @Override
            public void resultChanged(LookupEvent ev) {
                done.countDown();
            }
        });
        // Sending starts enabled so the test can see the action switch it off during the deletion
        // and back on afterwards.
        TasksProcess.setSendingEnabled(true);

        DeleteRemovableAction action = new DeleteRemovableAction(Arrays.<OrderRemovable>asList(whole, detail, r, u));
        action.setSilent(true);
        action.actionPerformed(null);
        // The deletion runs asynchronously; the LookupChanges event marks its end, and the test
        // waits for it for up to 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));

        assertEquals(0, rows("HEAD", whole.getId()));
        assertEquals(0, rows("ORDERSDET", whole.getOrdersdetList().get(0).getId()));
        assertEquals(0, rows("ORDERSDET", detail.getId()));
        assertEquals(1, rows("ORDERSDET", kept.getId()));
        // Replies and USSD entries also have rows in HEAD under their ids, so their removal is
        // checked there.
        assertEquals(0, rows("HEAD", r.getId()));
        assertEquals(0, rows("HEAD", u.getId()));
        assertFalse(sendingAtLoopBreak.isEmpty());
        // At the first loop break sending must already be off, so no message goes out while items
        // are being removed.
        assertFalse(sendingAtLoopBreak.get(0));
        // Sending ends up enabled again, as it was before the action ran.
        assertTrue(TasksProcess.isSendingEnabled());
    }

    @Test
    public void closingTheDeleteConfirmationKeepsTheItems() throws Exception {
        Ordershead kept = order("Kept", false, contact("710100200"));
        final CountDownLatch done = new CountDownLatch(1);
        Lookup.Result<LookupChanges> changes = OrdersLookupManagement.getInstance().getLookup().lookupResult(LookupChanges.class);
        changes.allInstances();
        changes.addLookupListener(new LookupListener() {
            @Override
            public void resultChanged(LookupEvent ev) {
                done.countDown();
            }
        });
        // CLOSED_OPTION is what the delete confirmation gets here, as if the user dismissed it.
        Dialogs.answer = NotifyDescriptor.CLOSED_OPTION;
        try {
            new DeleteRemovableAction(Arrays.<OrderRemovable>asList(kept)).actionPerformed(null);
            // Time for a deletion to finish, were one started.
            done.await(5, TimeUnit.SECONDS);
        } finally {
            // Restored in finally so later tests get OK again even if the action throws.
            Dialogs.answer = NotifyDescriptor.OK_OPTION;
        }
        // The row is read from the database itself, so a deletion that had run would show as 0.
        assertEquals(1, rows("HEAD", kept.getId()));
    }

    @Test
    public void sendingDaysWithOneDateShowTheOtherEndOpen() {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        Propagation p = Propagation.getDefaultPropagation();
        Date from = p.getPropagationdatefrom();
        p.setPropagationdateto(null);
        // A null end date is shown as 31-12-9999, making the range open towards the future.
        assertEquals(text("from") + " " + f.format(from) + " " + text("to") + " 31-12-9999",
                new PropagationDatePropertyEditor(p).getAsText());
        p.setPropagationdatefrom(null);
        p.setPropagationdateto(from);
        // A null start date is shown as 01-01-1970, making the range open towards the past.
        assertEquals(text("from") + " 01-01-1970 " + text("to") + " " + f.format(from),
                new PropagationDatePropertyEditor(p).getAsText());
    }

    @Test
    public void sourcePropertyIsSetForAnOrderFromAFile() throws Exception {
        Ordershead oh = Ordershead.getDefaultOrdershead();
        oh.setFromfile(Ordershead.FROM_FILE);
        Node.Property<?> fromfile = null;
        // Every property set of the sheet is searched, as the test does not depend on which set
        // holds fromfile.
        for (Node.PropertySet set : new OrdersheadViewSheet(oh).getSheet().toArray()) {
            for (Node.Property<?> property : set.getProperties()) {
                if (property.getName().equals("fromfile")) {
                    fromfile = property;
                }
            }
        }
        // FROM_FILE must show as the Boolean TRUE in the sheet's fromfile property.
        assertEquals(Boolean.TRUE, fromfile.getValue());
    }

    @Test
    public void aUssdEntryThatCannotBeStoredIsReported() throws Exception {
        System.setProperty("smsfall.modem.dir", Files.createTempDirectory("modem").toString());
        SerialModemGateway gateway = new SerialModemGateway("ussd.COM1", "COM1", 115200, "", "");
        // The gateway is added and the service started so that the terminal handed to
        // NewUSSDAction has a running gateway.
        Service.getInstance().addGateway(gateway);
        Service.getInstance().startService(true);
        GSMTerminal terminal = new GSMTerminal(null, sim, gateway, "COM1", null, "", "");
        // The terminal is marked STARTED so the action goes on to ask for and handle a command.
        terminal.setStatus(ATerminal.TerminalStatuses.STARTED);
        final List<LogRecord> errors = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.SEVERE) {
                    errors.add(record);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // A handler on the pl.brilafen logger also receives records from the child loggers of the
        // code under test.
        java.util.logging.Logger.getLogger("pl.brilafen").addHandler(handler);
        // Longer than the 40 characters the USSD table holds for a command.
        Dialogs.ussdCommand = "*100*1234567890123456789012345678901234567890#";
        try {
            new NewUSSDAction(terminal).actionPerformed(null);
        } finally {
            Dialogs.ussdCommand = null;
            java.util.logging.Logger.getLogger("pl.brilafen").removeHandler(handler);
            // Stopped in finally so the started service does not outlive this test even when the
            // action throws.
            Service.getInstance().stopService();
        }
        assertEquals(1, errors.size());
        // The report must carry the exception that failed the store, not just a message.
        assertTrue(errors.get(0).getThrown() != null);
    }

    @Test
    public void quickSearchFindsOrdersDetailsAndReplies() throws Exception {
        // Four letters of Second are enough to find that head and nothing else.
        assertArrayEquals(new String[]{"Second"}, search("Seco"));
        // A detail is found by its recipient's number, which is also its label (sent or not).
        assertArrayEquals(new String[]{"500100202"}, search("500100202"));
        // The lower-case thank finds Thanks, so reply content is matched regardless of case.
        assertArrayEquals(new String[]{"Thanks"}, search("thank"));
        // A received message found by its sender's number is labelled with that number.
        assertArrayEquals(new String[]{"500100200", "500100200"}, search("500100200"));
    }

    /** Labels of the results, tags of the highlighting removed. */
    private static String[] search(String text) throws Exception {
        // Accessor builds the request and response that the platform itself would pass to the
        // provider.
        SearchRequest request = Accessor.DEFAULT.createRequest(text, null);
        CategoryResult result = new CategoryResult(null, true);
        // The results must be in when evaluate returns: the platform shows nothing added later.
        new QuickSearch().evaluate(request, Accessor.DEFAULT.createResponse(result, request));
        List<String> labels = new ArrayList<String>();
        for (ResultsModel.ItemResult item : result.getItems()) {
            // Display names carry highlighting as HTML tags; removing every tag leaves the plain
            // label to compare.
            labels.add(item.getDisplayName().replaceAll("<[^>]*>", ""));
        }
        return labels.toArray(new String[0]);
    }

    /** Rows of the table with that id, read from the database rather than the entity cache. */
    private static long rows(String table, Integer id) {
        // Locks the shared entity manager, the same object the query runs on, so the count does
        // not interleave with other code holding that lock.
        synchronized (db.getEntityManager()) {
            return ((Number) db.getEntityManager().createNativeQuery("SELECT COUNT(*) FROM " + table + " WHERE ID = ?1")
                    .setParameter(1, id).getSingleResult()).longValue();
        }
    }

    private static String text(String key) {
        // Expected texts come from the same bundle the view uses, so they match whatever the
        // bundle says.
        return Bundle.BUNDLE.getString(key);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // Like getDeclaredField in general, this finds only fields declared by the target's own
        // class.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
