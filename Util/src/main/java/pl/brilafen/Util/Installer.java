/*
 * On module start, applies the stored language choice to the JVM default locale and sets the
 * 'manual' flag under the FileSystemRefreshAction preference node. It then schedules the silent
 * update check for when the window system is ready. The start and end are logged.
 */
package pl.brilafen.Util;

import java.util.Locale;

import org.openide.modules.ModuleInstall;
import org.openide.util.NbPreferences;
import org.openide.util.RequestProcessor;
import org.openide.windows.WindowManager;

/**
 * Manages a module's lifecycle.
 */
public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        final Logger log = Logger.getInstance();

        log.logInfo("Ładowanie modułu 'Util' rozpoczęte.");

        String language = NbPreferences.forModule(OptionsPanel.class).get("language", "");
        if (language.equals("en")) {
            Locale.setDefault(Locale.ENGLISH);
        } else if (language.equals("pl")) {
            Locale.setDefault(new Locale("pl", "PL"));
        } else {
            // Any other value, including the empty default when nothing is stored, keeps the
            // system locale and saves its code. For example, a German system stores "de" and takes
            // this branch again on every start.
            language = Locale.getDefault().getLanguage();
            NbPreferences.forModule(OptionsPanel.class).put("language", language);
        }

        NbPreferences.root().node("org/openide/actions/FileSystemRefreshAction").putBoolean("manual", true);

        /*
         * Delay silent update check by 15 seconds once the UI is ready.
         */
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {

            public void run() {
                // The check starts 15000 ms after the UI is ready; SilentNBMInstaller moves itself
                // off the event thread if posted onto it.
                RequestProcessor.getDefault().post(new SilentNBMInstaller(), 15000);
            }
        });

        log.logInfo("Ładowanie modułu 'Util' zakończone.");
    }
}
