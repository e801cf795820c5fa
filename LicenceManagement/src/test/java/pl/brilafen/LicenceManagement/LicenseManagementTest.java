/*
 * Checks the startup license decision against the age of the install date. A temporary database is
 * created once. Each test moves the deploy date of DBC row 1 back some days, runs
 * LicenseManagement.checkLicense, then inspects the License singleton and the dialogs recorded by
 * ShownDialogs. Before each test the stored trial marker, the expired flag and the dialog record
 * are reset. The assertions fix the thresholds: after three days no registry panel opens and after
 * four it does; twenty days is still valid and twenty-one is expired.
 */
package pl.brilafen.LicenceManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.prefs.Preferences;

import javax.persistence.EntityManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.NbPreferences;

import pl.brilafen.Jpa.util.DBC;
import pl.brilafen.Jpa.util.DBUtil;
import pl.brilafen.Util.Licence.License;

public class LicenseManagementTest {

    /**
     * One day in milliseconds, 86,400,000. Being long, it makes days * DAY a long product, so 25
     * days (2,160,000,000) does not overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static DbcDBManagement db;

    @BeforeClass
    public static void createDatabase() throws Exception {
        DBUtil.dbDir = Files.createTempDirectory("lic").toString() + File.separator;
        assertTrue(DBUtil.initializeDB());
        db = DbcDBManagement.getInstance();
    }

    @Before
    public void newInstallation() {
        // Drops the marker an earlier check stored under LicenseManagement.version.
        // trialMarkerOfAnotherInstallDateCountsAsExpired shows that a kept marker with a moved
        // date counts as expired.
        NbPreferences.forModule(DBC.class).remove(LicenseManagement.version);
        License.getInstance().setExpired(false);
        ShownDialogs.shown.clear();
    }

    /** Moves the install date (DBC row 1) the given number of days back. */
    private static void installedDaysAgo(int days) {
        EntityManager em = db.getEntityManager();
        em.getTransaction().begin();
        // A native update bypasses the managed entity, so the cached Dbc row is refreshed
        // afterwards to let the check see the new date.
        em.createNativeQuery("UPDATE DBC SET deployDate = ? WHERE id = 1")
                .setParameter(1, new Timestamp(System.currentTimeMillis() - days * DAY)).executeUpdate();
        em.getTransaction().commit();
        db.refresh(db.findDbc(1));
    }

    private static void start() {
        ShownDialogs.shown.clear();
        LicenseManagement.getInstance().checkLicense(false);
    }

    @Test
    public void freshInstallIsADemoWithTheWholeTrial() {
        installedDaysAgo(0);
        start();
        assertTrue(License.getInstance().isDemo());
        assertEquals("OMED", License.getInstance().getLicense());
        assertFalse(License.getInstance().isExpired());
        assertFalse(ShownDialogs.registryPanelShown());
    }

    @Test
    public void trialDialogOpensAtStartFromTheFourthDay() {
        installedDaysAgo(3);
        start();
        assertFalse(ShownDialogs.registryPanelShown());
        installedDaysAgo(4);
        // Clears the marker left by the three-day start; without this the new date would count as
        // expired.
        newInstallation();
        start();
        assertTrue(ShownDialogs.registryPanelShown());
        assertFalse(License.getInstance().isExpired());
    }

    @Test
    public void installDateOlderThanTheTrialExpiresAndStaysExpired() {
        installedDaysAgo(20);
        start();
        assertFalse(License.getInstance().isExpired());
        installedDaysAgo(21);
        newInstallation();
        start();
        assertTrue(License.getInstance().isExpired());
        assertTrue(ShownDialogs.registryPanelShown());

        License.getInstance().setExpired(false);
        installedDaysAgo(21);
        start();
        assertTrue(License.getInstance().isExpired());
    }

    @Test
    public void trialMarkerOfAnotherInstallDateCountsAsExpired() {
        installedDaysAgo(0);
        start();
        installedDaysAgo(1);
        start();
        assertTrue(License.getInstance().isExpired());
    }

    @Test
    public void registrationWithoutServerAnswerLeavesADemo() {
        installedDaysAgo(0);
        start();
        assertFalse(new RegistryPanel(21).register("ABCDE-FGHIJ-KLMNO-PQRST-UVWXY"));
        Preferences registry = Preferences.userNodeForPackage(Installer.class);
        assertEquals("", registry.get("key", ""));
        assertEquals("", registry.get("skeleton", ""));
        assertTrue(License.getInstance().isDemo());
    }
}
