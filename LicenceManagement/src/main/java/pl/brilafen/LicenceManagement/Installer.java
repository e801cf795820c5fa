/*
 * Each time the module is restored, logs the start, runs a non-manual licence check, and logs
 * completion.
 */
package pl.brilafen.LicenceManagement;

import org.openide.modules.ModuleInstall;

import pl.brilafen.Util.Logger;

public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        Logger.getInstance().logInfo("Ładowanie modułu 'LicenceManagement' rozpoczęte.");
        LicenseManagement.getInstance().checkLicense(false);
        Logger.getInstance().logInfo("Ładowanie modułu 'LicenceManagement' zakończone.");
    }
}
