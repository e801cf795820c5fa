/*
 * Checks for updates to installed modules and applies them. It builds a query string from the
 * license data and the installed specification versions of twenty named modules, then registers it
 * as an update provider and refreshes providers. Each installed unit that provider offers has its
 * first available update downloaded, validated and installed, with the restart deferred. run()
 * keeps this work off the Swing event thread by re-posting itself to the default RequestProcessor.
 * runUpdateAuto is synchronized, so overlapping calls on one instance run one at a time.
 */
package pl.brilafen.Util;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.netbeans.api.autoupdate.InstallSupport;
import org.netbeans.api.autoupdate.OperationContainer;
import org.netbeans.api.autoupdate.OperationException;
import org.netbeans.api.autoupdate.OperationSupport;
import org.netbeans.api.autoupdate.UpdateElement;
import org.netbeans.api.autoupdate.UpdateManager;
import org.netbeans.api.autoupdate.UpdateUnit;
import org.netbeans.api.autoupdate.UpdateUnitProvider;
import org.netbeans.api.autoupdate.UpdateUnitProviderFactory;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;

import pl.brilafen.Util.Licence.License;

public class SilentNBMInstaller implements Runnable {

    @Override
    public void run() {
        // On the event thread the network and install work would stall the UI, so the task
        // re-posts itself to a background thread, where this check fails and runUpdateAuto runs.
        if (SwingUtilities.isEventDispatchThread()) {
            RequestProcessor.getDefault().post(this);
            return;
        }
        runUpdateAuto();
    }

    /**
     * Registers a provider whose URL carries the license version and the URL-encoded license
     * value; an IOException, including a malformed URL, is printed rather than thrown.
     */
    private void runUpdateManual() {
        try {
            final License l = License.getInstance();
            UpdateUnitProviderFactory.getDefault().create("BrilaFen", "Aktualizacje ręczne BrilaFen", new URL("https://updates.vendor.example/updatesManual.xml.php?version=" + l.getVersion() + "&license=" + URLEncoder.encode(String.valueOf(l.getLicense()), StandardCharsets.UTF_8)));
        } catch (IOException ioe) {
            Exceptions.printStackTrace(ioe);
        }
    }

    /**
     * Scans every update unit for an installed one whose code name equals codename and returns its
     * specification version, or the literal "unknown" if none matches. Units that are available
     * but not installed are skipped.
     */
    public static String getVersion(String codename) {
        for (UpdateUnit updateUnit : UpdateManager.getDefault().getUpdateUnits()) {
            UpdateElement updateElement = updateUnit.getInstalled();
            if (updateElement != null) {
                if (codename.equals(updateElement.getCodeName())) {
                    return updateElement.getSpecificationVersion();
                }
            }
        }
        return "unknown";
    }

    public synchronized void runUpdateAuto() {
        // Slot i becomes query parameter m[i], so the order of these twenty entries fixes which
        // index the server sees for each module.
        String[] versions = new String[20];
        versions[0] = getVersion("pl.brilafen.Autoresponder");
        versions[1] = getVersion("pl.brilafen.ContactsManagement");
        versions[2] = getVersion("pl.brilafen.ContactsPort");
        versions[3] = getVersion("pl.brilafen.ContactsView");
        versions[4] = getVersion("pl.brilafen.GSMTerminals");
        versions[5] = getVersion("pl.brilafen.Helper");
        versions[6] = getVersion("pl.brilafen.HTTPApi");
        versions[7] = getVersion("pl.brilafen.HTTPServer");
        versions[8] = getVersion("pl.brilafen.IncommingMessages");
        versions[9] = getVersion("pl.brilafen.Jpa");
        versions[10] = getVersion("pl.brilafen.LicenceManagement");
        versions[11] = getVersion("pl.brilafen.MailNotifications");
        versions[12] = getVersion("pl.brilafen.OrdersManagement");
        versions[13] = getVersion("pl.brilafen.OrdersNew");
        versions[14] = getVersion("pl.brilafen.OrdersPort");
        versions[15] = getVersion("pl.brilafen.OrdersView");
        versions[16] = getVersion("pl.brilafen.SMSLib");
        versions[17] = getVersion("pl.brilafen.TerminalsManagement");
        versions[18] = getVersion("pl.brilafen.TerminalsView");
        versions[19] = getVersion("pl.brilafen.Util");
        License l = License.getInstance();
        // The finished string looks like version=..&license=..&type=..&m[0]=..&m[1]=unknown ...
        // &m[19]=.., with "unknown" for any module not installed.
        String urlParameters = "version=" + l.getVersion() + "&license=" + URLEncoder.encode(String.valueOf(l.getLicense()), StandardCharsets.UTF_8) + "&type=" + l.getType();
        for (int i = 0; i < versions.length; i++) {
            urlParameters += "&m[" + i + "]=" + versions[i];
        }
        try {

            // find all update units 
            UpdateUnitProvider provider = null;

            // A HashSet, so the same element offered twice is queued once.
            Collection<UpdateElement> elements4update = new HashSet<>();
            try {
                provider = UpdateUnitProviderFactory.getDefault().create(
                        "BrilaFen",
                        "Aktualizacje automatyczne BrilaFen",
                        new URL("https://updates.vendor.example/updates.xml.php?" + urlParameters));
                // Forces a reload of all registered providers, so the getUpdateUnits call below
                // reflects the catalog just fetched for this query.
                UpdateUnitProviderFactory.getDefault().refreshProviders(null, true);
            } catch (IOException ioe) {
                Logger.getInstance().logError("SilentNBMInstaller: ", ioe);
            }
            // If creating the provider threw, the error is already logged and the check ends
            // without installing anything.
            if (provider == null) {
                return;
            }

            List<UpdateUnit> updateUnits = provider.getUpdateUnits();

            for (UpdateUnit unit : updateUnits) {
                
                // Only units already installed are updated, and modules that are new in the
                // catalog are ignored. Each such unit contributes the first entry of its available
                // updates.
                if (unit.getInstalled() != null) {
                    
                    if (!unit.getAvailableUpdates().isEmpty()) {
                        
                        elements4update.add(unit.getAvailableUpdates().get(0));
                        
                    }
                }
            }

            if (!elements4update.isEmpty()) {
                Logger.getInstance().logInfo("There are some updates.");

                // The steps chain in a fixed order: the download yields the validator, validation
                // yields the installer, and installing yields the restarter. An OperationException
                // from any step skips the rest and is printed below.
                OperationContainer<InstallSupport> operation = getOperationContainer(elements4update);
                InstallSupport install = operation.getSupport();
                ProgressHandle downloadHandle = ProgressHandleFactory.createHandle("Pobiera aktualizacje");
                InstallSupport.Validator validator = install.doDownload(downloadHandle, false);

                ProgressHandle validateHandle = ProgressHandleFactory.createHandle("Sprawdza aktualizacje");
                InstallSupport.Installer installer = install.doValidate(validator, validateHandle);

                ProgressHandle installHandle = ProgressHandleFactory.createHandle("Instaluje aktualizacje");
                OperationSupport.Restarter restarter = install.doInstall(installer, installHandle);


                // Installation is finished now, but the restart is left for later instead of
                // happening immediately.
                install.doRestartLater(restarter);

            } else {
                Logger.getInstance().logInfo("There are no updates.");
            }
        } catch (OperationException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Builds an update container from each element that canBeAdded accepts, plus the required
     * elements its OperationInfo reports. If add returns null, that element's requirements are
     * skipped.
     */
    private OperationContainer<InstallSupport> getOperationContainer(Collection<UpdateElement> elements4update) {
        OperationContainer<InstallSupport> container = OperationContainer.createForUpdate();
        for (UpdateElement element : elements4update) {
            if (container.canBeAdded(element.getUpdateUnit(), element)) {
                OperationContainer.OperationInfo<InstallSupport> operationInfo = container.add(element);
                if (operationInfo == null) {
                    continue;
                }
                container.add(operationInfo.getRequiredElements());
            }
        }
        return container;
    }
}
