/*
 * Decides whether the application runs registered or in demo mode, records the result in License,
 * and sets the main window title to match. checkLicense takes the registration from getLicense,
 * which checks the stored key and licence with checkKey. It then compares a SHA-1 of the key, the
 * licence and two hardware serial numbers, read by running VBScript through cscript, with the
 * stored skeleton. Demo mode counts days since the database deploy date through a hashed marker in
 * the module preferences. A registered licence can be wiped by a remote lock reply or a stored
 * expiry date, after which checkLicense reruns and falls into demo mode.
 */
package pl.brilafen.LicenceManagement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

import pl.brilafen.Jpa.util.DBC;
import pl.brilafen.Util.Licence.License;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.SHA1Util;
import pl.brilafen.Util.net.Util;

public class LicenseManagement {

    private static LicenseManagement instance;
    /**
     * Holds the registration entries key, license, skeleton, xad and id.
     */
    private Preferences registry = Preferences.userNodeForPackage(Installer.class);
    private final static ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/LicenceManagement/Bundle");
    /**
     * Demo length in days; getDaysExpired also returns it for a marker that is flagged, tampered
     * or out of range.
     */
    final static int PERIOD = 21;
    /**
     * Used as a preferences key and, digit by digit, in the title: "117" becomes "v.1.1.7", so it
     * needs at least three characters.
     */
    public final static String version = "117";
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    final static boolean test = false;

    private LicenseManagement() {
    }

    public static LicenseManagement getInstance() {
        if (instance == null) {
            instance = new LicenseManagement();
        }
        return instance;
    }

    public void checkLicense(boolean manual) {
        String license = getLicense();
        boolean demo = true;

        if (!license.equals("")) {
            demo = false;
            // getLicense returns the checkKey output, which joins four numbers of at least one
            // character each, so substring(0, 4) cannot run past the end.
            license = "SM0" + license.substring(0, 4);
        } else {
            license = "OMED";
        }

        License.getInstance().setValues(version, demo, license,
                License.getInstance().getType());

        if (License.getInstance().isDemo()) {
            // getDaysExpired returns 0..PERIOD, so daysLeft is 0..21; for example, 5 days used
            // leaves 16, which is below 18, so the panel opens even without manual.
            int daysLeft = PERIOD - getDaysExpired();
            if (daysLeft <= 0) {
                License.getInstance().setExpired(true);
            }
            if (daysLeft >= 0 && (daysLeft < 18 || manual)) {
                RegistryPanel.openPanel(daysLeft);
            }
        } else {
            // Either check may wipe the registration and rerun checkLicense; after a lock, xad is
            // already removed, so the expiry check returns at once.
            checkLicenseIsNotLocked();
            checkLicenseHasExpired();
        }

        // set the main window title once the UI is ready
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {

            @Override
            public void run() {
                String text = "BrilaFen";
                if (License.getInstance().getType() == 2) {
                    text += " Plus";
                } else {
                    text += " Standard";
                }
                text += " v." + version.charAt(0) + "." + version.charAt(1) + "." + version.charAt(2);

                if (License.getInstance().isDemo()) {
                    text += " - " + LicenseManagement.bundle.getString("licenseDemo");
                } else {
                    text += " - " + LicenseManagement.bundle.getString("license1") + " " + License.getInstance().getLicense();
                }

                WindowManager.getDefault().getMainWindow().setTitle(text);
            }
        });
    }

    /**
     * Removes every registration entry except id; a flush failure is only logged, so the entries
     * may survive a restart.
     */
    private void removeLicense() {
        try {
            registry.remove("key");
            registry.remove("license");
            registry.remove("skeleton");
            registry.remove("xad");
            registry.flush();
        } catch (BackingStoreException ex) {
            Logger.getInstance().logError(UnregistryPanel.class.toString(), ex);
        }
    }

    private void checkLicenseIsNotLocked() {
        // Re-reads the node, so values are fetched fresh before they are sent.
        registry = Preferences.userNodeForPackage(Installer.class);
        String key = registry.get("key", "");
        String license = registry.get("license", "");
        String skeleton = registry.get("skeleton", "");

        String pageUrl = "http://licensing.example/checkLocked.php";
        String urlParameters = "key=" + key + "&" + "license=" + license + "&" + "skeleton=" + skeleton + "&" + "sha1=YOUR_APP_ID";
        String data = Util.getURLResponse(pageUrl, "POST", urlParameters);

        // Only these two exact replies wipe the registration; a null reply or any other reply
        // leaves it in place.
        if (data != null && (data.equals("LICENSELOCK") || data.equals("KEYLOCK"))) {
            removeLicense();
            checkLicense(false);
        }
    }

    private void checkLicenseHasExpired() {
        try {
            String xad = registry.get("xad", "");
            if (xad != null && !xad.equals("")) {
                // xad is stored shifted by Crypto and decodes to a yyyy-MM-dd date.
                xad = Crypto.crypt(xad, false);
                Calendar xadCalendar = Calendar.getInstance();
                xadCalendar.setTime(sdf.parse(xad));
                Calendar currCalendar = Calendar.getInstance();
                currCalendar.setTime(new Date());
                // The parsed date is midnight, so a licence whose stored date is today already
                // counts as expired, except at exactly midnight.
                if (xadCalendar.before(currCalendar)) {
                    removeLicense();
                    // The rerun happens before the message, so the title has already been switched
                    // to demo when the user is told.
                    checkLicense(false);
                    Util.showInfoMessage(bundle.getString("licenseExpired"));
                }
            }
        } catch (ParseException ex) {
            // An unparsable date is only printed, and the licence stays active.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Gets the license. If there is no valid one, an empty string is returned.
     *
     * @return license
     */
    private static String getLicense() {
        String key, license, skeleton;
        Preferences preferences = Preferences.userNodeForPackage(Installer.class);

        skeleton = preferences.get("skeleton", "");
        if (!skeleton.equals("")) {
            key = preferences.get("key", "");
            license = preferences.get("license", "");

            if (!key.equals("") && !license.equals("") && checkKey(key, license)) {
                String motherboardSN = getMotherboardSN();
                // The drive C serial, together with the motherboard serial, binds the skeleton
                // hash to this machine.
                String hddSN = getSerialNumber("C");
                if (SHA1Util.getSha1(key + "" + license + "" + motherboardSN + "" + hddSN).equals(skeleton)) {
                    String id = preferences.get("id", "");
                    for (int i = 0; i <= 2; i++) {
                        // id must be the SHA-1 of "0", "1" or "2", and that number must be at
                        // least the current type: a stored "1" passes for type 0 or 1 but fails
                        // for type 2.
                        if (SHA1Util.getSha1(i + "").equals(id) && i >= License.getInstance().getType()) {
                            return license;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * For each of the first four key characters, the offset from '@' picks a character in the next
     * block of five, which starts at (i+1)*5. The pick is +3 if the offset is divisible by 4, +2
     * if by 3, +1 if by 2, otherwise +0. Its offset from 'A' is appended in decimal. Example: a
     * leading 'D' gives 4, which picks keyChar[8]; a 'C' there appends "2". Offset 12 picks +3
     * because 4 is tested first. The key needs at least 24 characters, since index 23 can be read.
     */
    private static boolean checkKey(String key, String license) {
        char keyChar[] = key.toCharArray();
        String output = "";
        int l;
        for (int i = 0; i < 4; i++) {
            l = (keyChar[i] - 64);
            if (l % 4 == 0) {
                output += (keyChar[(i + 1) * 5 + 3] - 65);
            } else if (l % 3 == 0) {
                output += (keyChar[(i + 1) * 5 + 2] - 65);
            } else if (l % 2 == 0) {
                output += (keyChar[(i + 1) * 5 + 1] - 65);
            } else {
                output += (keyChar[(i + 1) * 5 + 0] - 65);
            }
        }

        if (output.equals(license)) {
            return true;
        }
        return false;
    }

    private static int getDaysExpired() {
        Preferences preferences = NbPreferences.forModule(DBC.class);
        String installDatePreferences = preferences.get(version, "");

        if (installDatePreferences.equals("")) {
            // On first use, seeds the marker with the SHA-1 of the deploy date plus version and a
            // trailing flag "0".
            installDatePreferences = SHA1Util.getSha1(Util.sdf.format(DbcDBManagement.getInstance().findDbc(1).getDeploydate()) + version) + "0";
            preferences.put(version, installDatePreferences);
            try {
                preferences.flush();
            } catch (BackingStoreException bse) {
                Logger.getInstance().logError(Installer.class.toString(), bse);
            }
        }

        // The last character is the flag; "1" means the trial was already marked expired.
        String exporedString = installDatePreferences.substring(installDatePreferences.length() - 1, installDatePreferences.length());
        installDatePreferences = installDatePreferences.substring(0, installDatePreferences.length() - 1);

        if (exporedString.equals("1")) {
            return PERIOD;
        }

        String installDateDB = Util.sdf.format(DbcDBManagement.getInstance().findDbc(1).getDeploydate());
        // A hash that no longer matches the database deploy date is flagged, so the trial counts
        // as over.
        if (!installDatePreferences.equals(SHA1Util.getSha1(installDateDB + version))) {
            preferences.put(version, installDatePreferences + "1");
            try {
                preferences.flush();
            } catch (BackingStoreException bse) {
                Logger.getInstance().logError(Installer.class.toString(), bse);
            }
            return PERIOD;
        }

        Calendar cal = Calendar.getInstance();
        String daysLeft;
        // Walks back from today for up to 20 days; a deploy date 3 days ago matches at i=3 and
        // returns 3.
        for (int i = 0; i < PERIOD; i++) {
            daysLeft = Util.sdf.format(cal.getTime());
            if (installDatePreferences.equals(SHA1Util.getSha1(daysLeft + version))) {
                return i;
            }
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }

        // Reached when the deploy date is more than 20 days old or lies in the future; the marker
        // is flagged so later calls return PERIOD at once.
        preferences.put(version, installDatePreferences + "1");
        try {
            preferences.flush();
        } catch (BackingStoreException bse) {
            Logger.getInstance().logError(Installer.class.toString(), bse);
        }
        return PERIOD;
    }

    static String getSerialNumber(String drive) {
        // Builds a script that prints the serial number of the given drive letter.
        String vbs = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n"
                + "Set colDrives = objFSO.Drives\n"
                + "Set objDrive = colDrives.item(\"" + drive + "\")\n"
                + "Wscript.Echo objDrive.SerialNumber";
        return execScript(vbs);
    }

    static String getMotherboardSN() {
        // Prints the serial of the first baseboard only.
        String vbs
                = "Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")\n"
                + "Set colItems = objWMIService.ExecQuery _ \n"
                + "   (\"Select * from Win32_BaseBoard\") \n"
                + "For Each objItem in colItems \n"
                + "    Wscript.Echo objItem.SerialNumber \n"
                + "    exit for  ' do the first cpu only! \n"
                + "Next \n";
        return execScript(vbs);
    }

    private static String execScript(String vbs) {
        String result = "";
        try {
            // The script is written to a temporary file so cscript can run it, and the file is
            // deleted when the JVM exits.
            File file = File.createTempFile("script", ".vbs");
            file.deleteOnExit();
            FileWriter fw = new java.io.FileWriter(file);

            fw.write(vbs);
            fw.close();
            Process p = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());
            BufferedReader input
                    = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                // Output lines are joined without separators and the result is trimmed.
                result += line;
            }
            input.close();
        } catch (Exception e) {
            // Any failure, such as cscript being unavailable, is only logged, and whatever output
            // was read so far is returned, which may be empty.
            Logger.getInstance().logError(Installer.class.toString(), e);
        }
        return result.trim();
    }
}
