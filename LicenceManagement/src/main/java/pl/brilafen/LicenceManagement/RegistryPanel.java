/*
 * Builds the trial dialog panel and handles key registration. The constructor shows either the
 * days left in bold or a red trial-over text. One button opens the licence order form. The other
 * sends the typed key, together with the motherboard and drive serial numbers, to the licence
 * server by POST. When the answer passes the check, its lines go into the preferences node of
 * Installer and the licence is checked again. Success is then decided by License.isDemo.
 */
package pl.brilafen.LicenceManagement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.Mutex;
import org.openide.util.NbBundle;

import pl.brilafen.Util.Licence.License;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.net.Util;

/**
 * The trial dialog: the days left of the trial, the licence order and the registration of a key.
 * A key counts only when the vendor's server confirms it; the registration preferences are
 * written from that answer alone.
 */
public class RegistryPanel extends JPanel {

    private final static ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/LicenceManagement/Bundle");

    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField jTextField1;

    public RegistryPanel(int daysLeft) {
        initComponents();

        // Any count of zero or less takes the trial-over branch; for example, 5 renders as the
        // trial text followed by a bold 5.
        if (daysLeft > 0) {
            // Wrapped in HTML so only the number is bold.
            this.jLabel1.setText("<html>" + bundle.getString("trialDaysLeft") + " <b>" + daysLeft + "</b></html>");
        } else {
            // Pure red marks the trial as over.
            this.jLabel1.setForeground(new Color(255, 0, 0));
            this.jLabel1.setText("<html>" + bundle.getString("trialOver") + "</html>");
        }
    }

    /**
     * Shows the modal trial dialog; callable from any thread (at start it runs off the event
     * thread).
     *
     * @param daysLeft days left of the trial, 0 when it is over
     */
    public static void openPanel(final int daysLeft) {
        // Mutex.EVENT.readAccess runs the action on the event dispatch thread and waits for it, so
        // a caller on another thread stays blocked until the modal dialog closes.
        Mutex.EVENT.readAccess(new Mutex.Action<Void>() {
            @Override
            public Void run() {
                DialogDescriptor desc = new DialogDescriptor(new RegistryPanel(daysLeft), bundle.getString("dialogTitle"));
                // Closed is the only option, so the dialog has no OK or Cancel buttons; it ends
                // when the window is closed or after a successful registration.
                desc.setOptions(new Object[]{NotifyDescriptor.CLOSED_OPTION});
                desc.setModal(true);
                DialogDisplayer.getDefault().notify(desc);
                return null;
            }
        });
    }

    /**
     * Asks the vendor's server to register the key on this computer. Only an answer "OK" followed
     * by the licence, skeleton, id and (optionally) xad lines is stored; then the licence is read
     * again.
     *
     * @return true when the program is no longer a demo
     */
    boolean register(String key) {
        String pageUrl = "http://licensing.example/registration.php";
        // The request is a form body of key, motherboard serial, serial number for "C" and an
        // application identifier, joined with &.
        String urlParameters = "key=" + key + "&" + "motherboard=" + LicenseManagement.getMotherboardSN() + "&"
                + "hdd=" + LicenseManagement.getSerialNumber("C") + "&" + "sha1=YOUR_APP_ID";
        // Split on newline only; the trim calls below remove any carriage return the server leaves
        // at line ends.
        String[] answer = Util.getURLResponse(pageUrl, "POST", urlParameters).split("\n");

        // Needs "OK" plus the three required values; shorter or other answers leave the
        // preferences untouched.
        if (answer.length >= 4 && answer[0].trim().equals("OK")) {
            Preferences preferences = Preferences.userNodeForPackage(Installer.class);
            preferences.put("key", key);
            preferences.put("license", answer[1].trim());
            preferences.put("skeleton", answer[2].trim());
            preferences.put("id", answer[3].trim());
            // A missing fifth line is stored as an empty string, overwriting any earlier value.
            preferences.put("xad", answer.length > 4 ? answer[4].trim() : "");
            try {
                // Flushed before the licence check runs again; a flush failure is only logged and
                // the check still runs.
                preferences.flush();
            } catch (BackingStoreException ex) {
                Logger.getInstance().logError(RegistryPanel.class.toString(), ex);
            }
            // Runs the licence check again after the new values are stored, before isDemo is
            // asked.
            LicenseManagement.getInstance().checkLicense(false);
        }
        // Depends only on the licence state, so a program that was already registered returns true
        // even when the server rejects this key.
        return !License.getInstance().isDemo();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jButton2 = new JButton();
        jLabel3 = new JLabel();
        jTextField1 = new JTextField();
        jButton1 = new JButton();

        // Style 0 is plain, at 12 points.
        jLabel1.setFont(new Font("Tahoma", 0, 12));

        jLabel2.setFont(new Font("Tahoma", 0, 12));
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(RegistryPanel.class, "RegistryPanel.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(RegistryPanel.class, "RegistryPanel.jButton2.text")); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OrderFormular1.openFormular();
            }
        });

        jLabel3.setLabelFor(jTextField1);
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(RegistryPanel.class, "RegistryPanel.jLabel3.text")); // NOI18N

        // Twenty-nine columns sets the field's preferred width.
        jTextField1.setColumns(29);

        // Style 1 is bold, which sets the register button apart.
        jButton1.setFont(new Font("Tahoma", 1, 11));
        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(RegistryPanel.class, "RegistryPanel.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jButton2)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        try {
            // Shows a wait cursor while the network call blocks the event thread; the finally
            // block restores the cursor even when register throws.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (register(jTextField1.getText().trim())) {
                Util.showInfoMessage(bundle.getString("keyRegistered"));
                // On success, the window holding this panel is closed; it is null while the panel
                // is not shown in a window.
                Window window = SwingUtilities.getWindowAncestor(this);
                if (window != null) {
                    window.dispose();
                }
            } else {
                // The dialog stays open so another key can be tried.
                Util.showErrorMessage(bundle.getString("keyNotRegistered"));
            }
        } finally {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }
}
