/*
 * Runs integration tests of contact import and export through the real panels, on a database
 * created in a temporary directory that also holds the test files. importFile builds an
 * ImportFromFilePanel, whose dialog returns at once here, then sets its file and calls run on the
 * test thread, so the import has finished before the assertions start. export does the same for
 * ExportToFilePanel. All tests share one database, so each test uses its own phone numbers and
 * group names.
 */
package pl.brilafen.ContactsPort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.Action;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.Utilities;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.ContactsValidator;
import pl.brilafen.ContactsPort.parsers.CsvContactReader;
import pl.brilafen.ContactsPort.parsers.CsvContactWriter;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Jpa.util.DBUtil;
import pl.brilafen.Util.csv.ExportCSV;

/**
 * Headless: every dialog answers "closed", so the panels' constructors return at once and a
 * duplicate's question skips the line.
 */
public class ContactsPortTest {

    /**
     * Forty digits plus X make 41 characters, one more than the 40 that the name columns hold.
     */
    private static final String LONG = "1234567890123456789012345678901234567890X";
    private static ContactsDBManagement db;
    private static EntityManager em;
    private static File dir;

    @BeforeClass
    public static void createDatabase() throws Exception {
        dir = Files.createTempDirectory("port").toFile();
        DBUtil.dbDir = dir + File.separator;
        DBUtil.initializeDB();
        ContactsValidator.getInstance();
        db = ContactsDBManagement.getInstance();
        em = db.getEntityManager();
    }

    private static long count(String sql) {
        return ((Number) em.createNativeQuery(sql).getSingleResult()).longValue();
    }

    private static Contact find(String phone) {
        // -1 searches every group.
        return db.findContactsByPhoneNumber2(phone, -1);
    }

    private static File file(String name, String... lines) throws Exception {
        File f = new File(dir, name);
        // Each string becomes one line, ending in the platform line separator.
        Files.write(f.toPath(), Arrays.asList(lines));
        return f;
    }

    private static void importFile(File f) {
        ImportFromFilePanel panel = new ImportFromFilePanel();
        // file is set after the constructor has already returned without starting a thread,
        // because its dialog was closed at once.
        panel.file = f;
        panel.run();
    }

    @Test
    public void contactsPortFolderHoldsExportThenImport() {
        List<? extends Action> actions = Utilities.actionsForPath("Actions/ContactsPort/");
        // The display names check the order of the actions in the folder: export first, then
        // import.
        assertEquals(2, actions.size());
        assertEquals(Bundle.BUNDLE.getString("CTL_ExportToFileAction"), actions.get(0).getValue(Action.NAME));
        assertEquals(Bundle.BUNDLE.getString("CTL_ImportFromFileAction"), actions.get(1).getValue(Action.NAME));
    }

    @Test
    public void importReadsEachLayoutAndReportsBadLines() throws Exception {
        File errors = Files.createTempDirectory("errors").toFile();
        // Pointing java.io.tmpdir at an empty folder lets the test read the error report as the
        // only file there.
        System.setProperty("java.io.tmpdir", errors.getPath());
        importFile(file("in.csv",
                "600000001",
                "Kowalski;600000002",
                "Friends;Nowak;600000003",
                "Friends;Lis;Ewa;600000004;note;Long 1;Gdansk;80-001;Pomorskie;PL;Firm;123;Ewo;2;e@x.pl;x.pl;f1;f2;f3;f4",
                "",
                "Friends;" + LONG + ";600000005",
                "Friends;Lis;Jan; ",
                "Other;Dup;600000002"));

        String defaultGroup = ContactsValidator.getDefaultContactsgroup().getGroupname();
        assertEquals(defaultGroup, find("600000001").getGroups().get(0).getGroupname());
        assertEquals("Kowalski", find("600000002").getSurname());
        assertEquals(defaultGroup, find("600000002").getGroups().get(0).getGroupname());
        assertEquals("Friends", find("600000003").getGroups().get(0).getGroupname());
        Contact full = find("600000004");
        assertEquals("Ewa", full.getFirstname());
        assertEquals("PL", full.getCountry());
        assertEquals(2, full.getGender());
        assertEquals("f4", full.getField4());
        // The duplicate's question was not answered yes: the line is skipped.
        assertNull(db.findContactgroupByName("Other"));
        assertEquals(1, count("SELECT COUNT(*) FROM Contact WHERE phonenumber = '600000002'"));

        List<String> report = Files.readAllLines(errors.listFiles()[0].toPath());
        // Three lines failed, numbered 5, 6 and 7 as counted by the import, and each ends with its
        // own message key.
        assertEquals(3, report.size());
        assertTrue(report.get(0).startsWith("5: ") && report.get(0).endsWith(Bundle.BUNDLE.getString("error1")));
        assertTrue(report.get(1).startsWith("6: ") && report.get(1).endsWith(Bundle.BUNDLE.getString("error3")));
        assertTrue(report.get(2).startsWith("7: ") && report.get(2).endsWith(Bundle.BUNDLE.getString("error2")));
    }

    @Test
    public void overwrittenDuplicateIsLinkedToItsGroupOnce() throws Exception {
        File f = file("dup.csv", "Family;Nowak;Jan;600000010");
        importFile(f);
        Contact c = find("600000010");
        // Saving the same contact into Family a second time must not add a second group link.
        new CsvContactReader(f).saveContact(c, "Family");
        assertEquals(1, count("SELECT COUNT(*) FROM ContactToGroup WHERE contactId = " + c.getId()));
    }

    @Test
    public void exportWritesOneLinePerContactOfEachGroup() throws Exception {
        importFile(file("two.csv", "GroupA;A;One;600000021", "GroupA;A;Two;600000022", "GroupB;B;One;600000023"));
        Contactgroup a = ContactsValidator.findContactgroup("GroupA");
        Contactgroup b = ContactsValidator.findContactgroup("GroupB");
        List<String> lines = export(Arrays.asList(a, b));
        assertEquals(3, lines.size());
        assertEquals("GroupA;A;One;600000021;;;;;;;;;;0;;;;;;", lines.get(0));
        assertEquals("GroupB;B;One;600000023;;;;;;;;;;0;;;;;;", lines.get(2));
    }

    @Test
    public void exportOfNotAssignedWritesContactsWithoutGroup() throws Exception {
        Contact c = Contact.getDefaultContact();
        c.setFirstname("Free");
        c.setPhonenumber("600000030");
        // A list holding a single null is how a contact without a group is saved here.
        c.setGroups(Collections.singletonList((Contactgroup) null));
        db.saveItem(c);
        Contactgroup notAssigned = new Contactgroup("x");
        // The test expects a temporary group with id -12 to export the contacts that have no
        // group, with an empty group column.
        notAssigned.setId(-12);
        notAssigned.setTemp(true);
        assertEquals(Arrays.asList(";;Free;600000030;;;;;;;;;;0;;;;;;"), export(Arrays.asList(notAssigned)));
    }

    @Test
    public void semicolonsInValuesDoNotShiftTheColumns() throws Exception {
        importFile(file("semi.csv", "Semi;Lis;Ewa;600000041;note;Main 1;Gdansk"));
        Contact c = find("600000041");
        // Export drops semicolons from values, so "Ewa;Anna" becomes "EwaAnna" and "5; ask"
        // becomes "5 ask", and the line keeps 20 columns.
        c.setFirstname("Ewa;Anna");
        c.setComment("call after 5; ask for Jan");
        c = db.saveItem(c);
        String expected = "Semi;Lis;EwaAnna;600000041;call after 5 ask for Jan;Main 1;Gdansk;;;;;;;0;;;;;;";
        assertEquals(Arrays.asList(expected), export(Arrays.asList(ContactsValidator.findContactgroup("Semi"))));

        File f = File.createTempFile("writer", ".csv", dir);
        // CsvContactWriter used on its own must produce the same line as the panel's export.
        CsvContactWriter writer = new CsvContactWriter(f);
        writer.write(c);
        writer.close();
        assertEquals(Arrays.asList(expected), Files.readAllLines(f.toPath()));
    }

    /** Runs the export as its OK button does, into a new file. */
    private static List<String> export(List<Contactgroup> context) throws Exception {
        ExportToFilePanel panel = new ExportToFilePanel(context);
        panel.file = File.createTempFile("export", ".csv", dir);
        // exportCSV is private, so reflection puts a new ExportCSV into it before validateForm and
        // run are called.
        Field exportCSV = ExportToFilePanel.class.getDeclaredField("exportCSV");
        exportCSV.setAccessible(true);
        exportCSV.set(panel, new ExportCSV());
        assertTrue(panel.validateForm());
        panel.run();
        return Files.readAllLines(panel.file.toPath());
    }
}
