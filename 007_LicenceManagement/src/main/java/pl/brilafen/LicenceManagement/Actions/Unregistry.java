package pl.brilafen.LicenceManagement.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import pl.brilafen.LicenceManagement.LicenseManagement;
import pl.brilafen.LicenceManagement.UnregistryPanel;
import pl.brilafen.Util.Licence.License;

public class Unregistry extends AbstractAction implements ActionListener {        
    
    public void actionPerformed(ActionEvent ev) {
        if (License.getInstance().isDemo()) {
            LicenseManagement.getInstance().checkLicense(true);
        } else {
            UnregistryPanel.openPanel();
        }
    }

}
