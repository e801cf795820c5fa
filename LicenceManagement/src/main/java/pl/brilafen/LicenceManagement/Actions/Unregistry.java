/*
 * Help-menu action that sends a demo licence to a fresh licence check with the flag true, and
 * opens the unregistration dialog for any other licence.
 */
package pl.brilafen.LicenceManagement.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.LicenceManagement.LicenseManagement;
import pl.brilafen.LicenceManagement.UnregistryPanel;
import pl.brilafen.Util.Licence.License;

/**
 * Registered lazily under Menu/Help at position 1400, so the platform creates the instance only
 * when the menu item is first used.
 */
@ActionID(category = "Help", id = "pl.brilafen.LicenceManagement.Actions.Unregistry")
@ActionRegistration(displayName = "pl.brilafen.LicenceManagement.Bundle#CTL_Unregistry", lazy = true)
@ActionReference(path = "Menu/Help", position = 1400)
public class Unregistry extends AbstractAction implements ActionListener {        
    
    /**
     * The choice is made on every invocation, so a licence that changed since the last use is
     * handled by its current demo state.
     */
    public void actionPerformed(ActionEvent ev) {
        if (License.getInstance().isDemo()) {
            LicenseManagement.getInstance().checkLicense(true);
        } else {
            UnregistryPanel.openPanel();
        }
    }

}
