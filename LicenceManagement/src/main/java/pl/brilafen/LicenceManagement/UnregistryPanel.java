/*
 * Modal dialog that shows the current licence and lets the user unregister it by posting the
 * stored key, licence and skeleton preferences to a remote page. One panel instance is cached in a
 * static field and reused by openPanel, while each call builds a new dialog and keeps it so
 * closePanel can hide and dispose it. When the server answers "OK", the three preferences are
 * removed and flushed, a summary is shown, the licence is checked again and the dialog closes. Any
 * other answer shows an error message, and the default cursor is restored in every case.
 */
package pl.brilafen.LicenceManagement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

import pl.brilafen.Util.Licence.License;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.net.Util;

public class UnregistryPanel extends JPanel {
    
    /**
     * Supplies the dialog title and all message texts; loaded once when the class initialises.
     */
    private final static ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/LicenceManagement/Bundle");
    /**
     * Created on the first openPanel call and reused afterwards, so constructor work runs only
     * once.
     */
    private static UnregistryPanel panel;
    /**
     * Replaced by each openPanel call; closePanel acts on the most recent one.
     */
    private static Dialog dialog;
    
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    
    /** Creates new form UnregistryPanel */
    public UnregistryPanel() {
        initComponents();
        
        // Because the panel is cached, this bold licence text reflects the licence at the first
        // opening, not at later ones.
        this.jLabel1.setText("<html>" + this.jLabel1.getText() + " <b>" + License.getInstance().getLicense() + "</b></html>");
    }
    
    /**
     * The descriptor is modal, so setVisible(true) blocks until the dialog is closed by its single
     * close option or by closePanel.
     */
    public static void openPanel() {
        if (panel == null) {
            panel = new UnregistryPanel();            
        }      
        
        DialogDescriptor desc = new DialogDescriptor(panel, bundle.getString("dialogTitle3"));
        desc.setOptions(new Object[]{NotifyDescriptor.CLOSED_OPTION});
        desc.setModal(true);
        dialog = DialogDisplayer.getDefault().createDialog(desc);
        dialog.setResizable(false);
        dialog.setVisible(true);
    }
    
    /**
     * Does nothing if no dialog was ever opened; the field keeps its reference after disposal.
     */
    public static void closePanel() {
        if (dialog != null) {            
            dialog.setVisible(false);
            dialog.dispose();
        }        
    }

    /**
     * Stacks labels 1, 2 and 3 vertically with related gaps, then an 18-pixel gap and the button,
     * all left-aligned; the top gap stretches to absorb extra height. Font style 0 is plain and 1
     * is bold.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        jLabel1.setFont(new Font("Tahoma", 0, 12));
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(UnregistryPanel.class, "UnregistryPanel.jLabel1.text")); // NOI18N

        jButton1.setFont(new Font("Tahoma", 1, 11));
        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(UnregistryPanel.class, "UnregistryPanel.jButton1.text")); // NOI18N
        // Forwards clicks to the instance handler so the network call runs with this panel's
        // cursor.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Tahoma", 0, 12));
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(UnregistryPanel.class, "UnregistryPanel.jLabel2.text")); // NOI18N

        jLabel3.setFont(new Font("Tahoma", 0, 12));
        jLabel3.setForeground(new Color(255, 0, 0));
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(UnregistryPanel.class, "UnregistryPanel.jLabel3.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(jButton1))
                .addContainerGap(28, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addGap(18, 18, 18)
                .addComponent(jButton1))
        );
    }
    
    private void jButton1ActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
           
            Preferences preferences = Preferences.userNodeForPackage(Installer.class);
            // Missing values default to empty strings, so the request is still sent with empty
            // fields.
            String key = preferences.get("key", "");
            String license = preferences.get("license", "");
            String skeleton = preferences.get("skeleton", "");
            
            
            String pageUrl = "http://updates.vendor.example/unregistration.php";
            String urlParameters = "key=" + key + "&" + "license=" + license + "&" + "skeleton=" + skeleton + "&" + "sha1=603293049";
            // Runs on the event thread, so the dialog stays unresponsive until the response
            // arrives.
            String data = Util.getURLResponse(pageUrl, "POST", urlParameters);
            
            // Only an exact "OK" counts as success.
            if (data.equals("OK")) {
                try {                    
                    // All three removals happen before flush; if flush or anything later throws,
                    // the inner catch only logs and the dialog stays open.
                    preferences.remove("key"); preferences.remove("license"); preferences.remove("skeleton");
                    preferences.flush();
                    
                    // Example: license "A123XYZ" gives substring(1, 4) = "123", so licenceReal is
                    // "SM00123". A licence shorter than four characters throws here, after the
                    // preferences were already removed.
                    String licenceReal = "SM00" + license.substring(1, 4);
                    String typeName = "BrilaFen Standard";
                    // type 2 is the Plus edition
                    if (License.getInstance().getType() == 2) {
                         typeName = "BrilaFen Plus";
                    }
                        
                    Util.showInfoMessage(
                        "<html>" + bundle.getString("keyUnregistred") + "<br>" + bundle.getString("key") + ": <b>" + key + "</b> " + bundle.getString("keyCanBeUsed") + "<br><br>" + 
                            bundle.getString("licenseNumber") + ": <b>" + licenceReal + "</b><br>" +
                            bundle.getString("programVersion") + ": <b>" + typeName + " " + LicenseManagement.version + "</b></html>");
                    
                    // Rechecks with the preferences already cleared, then closes the dialog.
                    LicenseManagement.getInstance().checkLicense(true);
                    
                    UnregistryPanel.closePanel();
                } catch (Exception ex) {
                    Logger.getInstance().logError(UnregistryPanel.class.toString(), ex);
                }                    
            } else {
                Util.showErrorMessage(bundle.getString("keyCanNotBeUnregistred"));
            }
        } finally {
            // Runs even when getURLResponse throws, so the wait cursor never remains.
            this.setCursor(Cursor.getDefaultCursor());
        }
    }
}
