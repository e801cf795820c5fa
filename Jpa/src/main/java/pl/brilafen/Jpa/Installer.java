/*
 * On module restore, sets the database directory from the stored dbDir preference, defaulting to
 * SMSFall under the user's home, with a trailing backslash, and creates the database when its H2
 * file is missing.
 */
package pl.brilafen.Jpa;

import java.io.File;

import org.openide.modules.ModuleInstall;
import org.openide.util.NbPreferences;

import pl.brilafen.Jpa.util.DBUtil;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.OptionsPanel;

public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        Logger.getInstance().logInfo("Ładowanie modułu 'Jpa' rozpoczęte.");
        DBUtil.dbDir =
                NbPreferences.forModule(
                OptionsPanel.class).get(
                "dbDir",
                System.getProperty("user.home") + "\\SMSFall") + "\\";
        File dbFile = new File(DBUtil.dbDir + "\\data117.h2.db");
        if (!dbFile.exists()) {
            DBUtil.initializeDB();
        }
        Logger.getInstance().logInfo("Ładowanie modułu 'Jpa' zakończone.");
    }
}
