/*
 * Runs module start-up: when the 'deleteSended' preference is on (default true) it calls
 * OrdersDBManagement.deleteLastDays with 'deleteAfter' (default 14), caches 'nationalSigns' in a
 * static field and forces creation of the DingOnIncomming singleton. It reads the same preference
 * node that OptionsPanel writes.
 */
package pl.brilafen.OrdersManagement;

import org.openide.modules.ModuleInstall;
import org.openide.util.NbPreferences;

import pl.brilafen.Util.Logger;

public class Installer extends ModuleInstall {
    public static boolean nationalSigns;

    /**
     * Metoda ma dzialanie analogiczne do konstruktora, wywolywana jest po
     * zaladowaniu modulu w pamieci.
     */
    @Override
    public void restored() {
        Logger.getInstance().logInfo("Ładowanie modułu 'OrdersManagement' rozpoczęte.");
        boolean deleteSended = NbPreferences.forModule(OptionsPanel.class).getBoolean("deleteSended", true);
        if (deleteSended) {
            // Integer.parseInt throws NumberFormatException if the stored text is not a decimal
            // integer.
            int deleteAfter = Integer.parseInt(NbPreferences.forModule(OptionsPanel.class).get("deleteAfter", "14"));
            OrdersDBManagement.getInstance().deleteLastDays(deleteAfter);
        }
        nationalSigns = NbPreferences.forModule(OptionsPanel.class).getBoolean("nationalSigns", false);

        DingOnIncomming.getInstance(); //inicjalizacja singletona

        Logger.getInstance().logInfo("Ładowanie modułu 'OrdersManagement' zakończone.");
    }
}
