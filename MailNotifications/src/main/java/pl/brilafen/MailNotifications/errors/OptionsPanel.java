/*
 * Edits the mail settings kept in the MailConfirmation module's NbPreferences node: the SMTP
 * connection, alerts about critical terminal errors and mails about finished tasks. load copies
 * each preference into its widget, falling back to defaults, and store writes the widgets back
 * under the same keys. valid gates store by checking the port and both recipient lists. Every edit
 * of a text component, the security combo or a checkbox calls controller.changed(). The finished*
 * keys are the ones ConfirmationInstance reads, and its preference listener reloads them as store
 * writes them.
 */
package pl.brilafen.MailNotifications.errors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.openide.awt.Mnemonics;
import org.openide.util.NbPreferences;

import pl.brilafen.MailNotifications.Bundle;
import pl.brilafen.MailNotifications.Crp;
import pl.brilafen.MailNotifications.MailConfirmation;
import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;
import pl.brilafen.Util.options.Util;

/**
 * Panel ustawień powiadomień email: serwer SMTP, powiadomienia o krytycznych błędach terminali
 * i o zakończonych zadaniach.
 */
public final class OptionsPanel extends AOptionsPanel {

    /**
     * Preference values for the security combo, by index: 1 is "ssl", 2 is "tls" and 0 means none.
     * The order must match the combo items, because store indexes this array with the selected
     * index and load maps the string back to an index.
     */
    private static final String[] SECURITIES = {"", "ssl", "tls"};
    /**
     * Same node that ConfirmationInstance listens to, so each put in store triggers its reload.
     */
    private final Preferences pref = NbPreferences.forModule(MailConfirmation.class);
    /**
     * Edits smtpAuthentication.
     */
    private JCheckBox jCheckBox1;
    /**
     * Edits the errorsSent flag.
     */
    private JCheckBox jCheckBox2;
    /**
     * Edits the finishedSent mode.
     */
    private JCheckBox jCheckBox3;
    /**
     * Security choice, its index aligned with SECURITIES.
     */
    private JComboBox<String> jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    /**
     * SMTP password, kept in preferences through Crp.
     */
    private JPasswordField jPasswordField1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextArea1;
    private JTextArea jTextArea2;
    private JTextField jTextField1;
    /**
     * SMTP port as text; store parses it, so valid checks its number format first.
     */
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JTextField jTextField4;
    private JTextField jTextField5;
    private JTextField jTextField6;
    private JTextField jTextField7;

    /**
     * The superclass keeps the controller that the listeners built in initComponents notify.
     */
    public OptionsPanel(AOptionsPanelController controller) {
        super(controller);
        initComponents();
    }

    /**
     * Creates all widgets, hooks every editable one to the shared change listeners and sets
     * localized texts. It then lays out the SMTP group and the two notification groups, stacked
     * vertically.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();
        jLabel3 = new JLabel();
        jTextField3 = new JTextField();
        jLabel4 = new JLabel();
        jPasswordField1 = new JPasswordField();
        jLabel5 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jCheckBox1 = new JCheckBox();
        jPanel2 = new JPanel();
        jCheckBox2 = new JCheckBox();
        jLabel6 = new JLabel();
        jTextField4 = new JTextField();
        jLabel7 = new JLabel();
        jTextField5 = new JTextField();
        jLabel8 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel9 = new JLabel();
        jPanel3 = new JPanel();
        jCheckBox3 = new JCheckBox();
        jLabel10 = new JLabel();
        jTextField6 = new JTextField();
        jLabel11 = new JLabel();
        jTextField7 = new JTextField();
        jLabel12 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTextArea2 = new JTextArea();
        jLabel13 = new JLabel();

        // One listener shared by the combo and all three checkboxes, marking the panel changed on
        // each selection.
        ActionListener changeAction = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                controller.changed();
            }
        };
        // Typing, deleting and attribute changes all mark the panel changed. Because setText
        // replaces the document text, load also fires these while filling the fields.
        DocumentListener changeDocument = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                controller.changed();
            }

            public void removeUpdate(DocumentEvent e) {
                controller.changed();
            }

            public void changedUpdate(DocumentEvent e) {
                controller.changed();
            }
        };
        // Covers every text widget, the password field and both text areas included. A new text
        // field left out of this array would not mark the panel changed when edited.
        for (JTextComponent tc : new JTextComponent[]{jTextField1, jTextField2, jTextField3, jPasswordField1,
            jTextField4, jTextField5, jTextArea1, jTextField6, jTextField7, jTextArea2}) {
            tc.getDocument().addDocumentListener(changeDocument);
        }

        // Texts come from Bundle; Mnemonics.setLocalizedText treats an ampersand in the text as
        // the mnemonic marker and strips it from the label.
        jPanel1.setBorder(BorderFactory.createTitledBorder(Bundle.BUNDLE.getString("OptionsPanel.jPanel1.border.title"))); // NOI18N
        Mnemonics.setLocalizedText(jLabel1, Bundle.BUNDLE.getString("OptionsPanel.jLabel1.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel2, Bundle.BUNDLE.getString("OptionsPanel.jLabel2.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel3, Bundle.BUNDLE.getString("OptionsPanel.jLabel3.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel4, Bundle.BUNDLE.getString("OptionsPanel.jLabel4.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel5, Bundle.BUNDLE.getString("OptionsPanel.jLabel5.text")); // NOI18N
        // Item order matches SECURITIES: the first item (none) is localized, the other two are
        // fixed.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{
            Bundle.BUNDLE.getString("OptionsPanel.securityNone"), "SSL", "TLS"}));
        jComboBox1.addActionListener(changeAction);
        Mnemonics.setLocalizedText(jCheckBox1, Bundle.BUNDLE.getString("OptionsPanel.jCheckBox1.text")); // NOI18N
        jCheckBox1.addActionListener(changeAction);

        // Horizontal layout uses two label/field column pairs, so the rows read server and port,
        // user and password, security and authentication. The port field keeps a 60-pixel
        // preferred width while the server, user and password fields grow.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(jTextField3, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPasswordField1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(jCheckBox1))
                .addContainerGap())
        );
        // Vertical layout uses three baseline-aligned rows, so the labels and fields in a row
        // share a text baseline.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(jPasswordField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBox1))
                .addContainerGap())
        );

        // Error-alert group, stored under the errors* keys.
        jPanel2.setBorder(BorderFactory.createTitledBorder(Bundle.BUNDLE.getString("OptionsPanel.jPanel2.border.title"))); // NOI18N
        Mnemonics.setLocalizedText(jCheckBox2, Bundle.BUNDLE.getString("OptionsPanel.jCheckBox2.text")); // NOI18N
        jCheckBox2.addActionListener(changeAction);
        Mnemonics.setLocalizedText(jLabel6, Bundle.BUNDLE.getString("OptionsPanel.recipients.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel7, Bundle.BUNDLE.getString("OptionsPanel.title.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel8, Bundle.BUNDLE.getString("OptionsPanel.content.text")); // NOI18N
        jTextArea1.setRows(3);
        jScrollPane1.setViewportView(jTextArea1);
        jLabel9.setText(Bundle.BUNDLE.getString("OptionsPanel.jLabel9.text")); // NOI18N
        // Both notification groups share one layout, differing only in the widgets passed in.
        layoutNotification(jPanel2, jCheckBox2, jLabel6, jTextField4, jLabel7, jTextField5, jLabel8, jScrollPane1, jLabel9);

        // Finished-task group, stored under the finished* keys; it reuses the recipients, title
        // and content label texts of the error group.
        jPanel3.setBorder(BorderFactory.createTitledBorder(Bundle.BUNDLE.getString("OptionsPanel.jPanel3.border.title"))); // NOI18N
        Mnemonics.setLocalizedText(jCheckBox3, Bundle.BUNDLE.getString("OptionsPanel.jCheckBox3.text")); // NOI18N
        jCheckBox3.addActionListener(changeAction);
        Mnemonics.setLocalizedText(jLabel10, Bundle.BUNDLE.getString("OptionsPanel.recipients.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel11, Bundle.BUNDLE.getString("OptionsPanel.title.text")); // NOI18N
        Mnemonics.setLocalizedText(jLabel12, Bundle.BUNDLE.getString("OptionsPanel.content.text")); // NOI18N
        jTextArea2.setRows(3);
        jScrollPane2.setViewportView(jTextArea2);
        jLabel13.setText(Bundle.BUNDLE.getString("OptionsPanel.jLabel13.text")); // NOI18N
        layoutNotification(jPanel3, jCheckBox3, jLabel10, jTextField6, jLabel11, jTextField7, jLabel12, jScrollPane2, jLabel13);

        // The outer layout stacks the three groups and stretches each one to the panel width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Groups keep their preferred height; the last gap takes any extra height, so the groups
        // stay at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Układ jednej grupy powiadomień: włącznik, odbiorcy, tytuł, treść i opis słów do podmiany.
     */
    private static void layoutNotification(JPanel panel, JCheckBox sent, JLabel recipientsLabel, JTextField recipients,
            JLabel titleLabel, JTextField title, JLabel contentLabel, JScrollPane content, JLabel words) {
        // Puts the check box on its own row, then a label column beside a field column, with the
        // words note placed under the content in the field column.
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(sent)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(recipientsLabel)
                            .addComponent(titleLabel)
                            .addComponent(contentLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(recipients, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                            .addComponent(title, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                            .addComponent(content, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                            .addComponent(words))))
                .addContainerGap())
        );
        // The content row aligns to LEADING rather than BASELINE, so the label sits at the top of
        // the multi-row scroll pane.
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addComponent(sent)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(recipientsLabel)
                    .addComponent(recipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(titleLabel)
                    .addComponent(title, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(contentLabel)
                    .addComponent(content, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(words)
                .addContainerGap())
        );
    }

    @Override
    public void load() {
        // Absent keys fall back to the second argument, so a new installation shows an empty
        // server, port 587 and the Bundle default titles and contents.
        jTextField1.setText(pref.get("smtpServer", ""));
        // The port is stored as an int and shown as text; store parses it back.
        jTextField2.setText(pref.getInt("smtpPort", 587) + "");
        jTextField3.setText(pref.get("smtpUser", ""));
        // The stored password is passed through Crp.dec for display while store applies Crp.enc,
        // so the two calls must stay paired.
        jPasswordField1.setText(Crp.getInstance().dec(pref.get("smtpPassword", "")));
        String security = pref.get("smtpSecurity", "");
        // Maps the string to a combo index: "ssl" gives 1, "tls" gives 2, and anything else,
        // absent or unknown values included, gives 0 (none).
        jComboBox1.setSelectedIndex(security.equals("ssl") ? 1 : security.equals("tls") ? 2 : 0);
        // Any non-empty stored value ticks the box; store writes "true" when ticked and clears the
        // value otherwise.
        jCheckBox1.setSelected(!pref.get("smtpAuthentication", "").equals(""));

        jCheckBox2.setSelected(pref.getBoolean("errorsSent", false));
        jTextField4.setText(pref.get("errorsRecipients", ""));
        jTextField5.setText(pref.get("errorsMailTitle", Bundle.BUNDLE.getString("errorsMailTitle")));
        jTextArea1.setText(pref.get("errorsMailContent", Bundle.BUNDLE.getString("errorsMailContent")));
        // Moves the caret to the start, so a long text is shown from its first line rather than
        // where setText left the caret.
        jTextArea1.setCaretPosition(0);

        // finishedSent is an int mode and only ALWAYS_SENT ticks the box. Any other mode shows
        // unticked and is saved back as NO_SENT.
        jCheckBox3.setSelected(pref.getInt("finishedSent", MailConfirmation.NO_SENT) == MailConfirmation.ALWAYS_SENT);
        jTextField6.setText(pref.get("finishedRecipients", ""));
        jTextField7.setText(pref.get("finishedMailTitle", Bundle.BUNDLE.getString("finishedMailTitle")));
        jTextArea2.setText(pref.get("finishedMailContent", Bundle.BUNDLE.getString("finishedMailContent")));
        jTextArea2.setCaretPosition(0);
    }

    @Override
    public void store() {
        // Server and user are trimmed; the titles and contents below are stored as typed.
        pref.put("smtpServer", jTextField1.getText().trim());
        String port = jTextField2.getText().trim();
        // An empty port falls back to 587; otherwise " 465 " is trimmed and parsed to 465. Text
        // that is not an int makes parseInt throw, so store relies on valid having accepted the
        // port.
        pref.putInt("smtpPort", port.equals("") ? 587 : Integer.parseInt(port));
        pref.put("smtpUser", jTextField3.getText().trim());
        // getPassword returns a char array, which is turned into a String before Crp.enc.
        pref.put("smtpPassword", Crp.getInstance().enc(new String(jPasswordField1.getPassword())));
        // The selected index picks the stored token; for example, TLS at index 2 stores "tls".
        pref.put("smtpSecurity", SECURITIES[jComboBox1.getSelectedIndex()]);
        // Mirrors the non-empty test in load: a ticked box stores "true".
        pref.put("smtpAuthentication", jCheckBox1.isSelected() ? "true" : "");

        pref.putBoolean("errorsSent", jCheckBox2.isSelected());
        // Recipients are split on commas, so two names separated by a comma and a space give two
        // pieces, the second with a leading space. The pieces go to Util.trimMailList, and its
        // result is stored.
        pref.put("errorsRecipients", Util.trimMailList(jTextField4.getText().split(",")));
        pref.put("errorsMailTitle", jTextField5.getText());
        pref.put("errorsMailContent", jTextArea1.getText());

        // The box maps back to the two modes. Each put fires the ConfirmationInstance preference
        // listener, which reloads its finished* fields.
        pref.putInt("finishedSent", jCheckBox3.isSelected() ? MailConfirmation.ALWAYS_SENT : MailConfirmation.NO_SENT);
        pref.put("finishedRecipients", Util.trimMailList(jTextField6.getText().split(",")));
        pref.put("finishedMailTitle", jTextField7.getText());
        pref.put("finishedMailContent", jTextArea2.getText());
    }

    @Override
    public boolean valid() {
        // Checks the port field, then the error recipients, then the finished recipients, stopping
        // at the first that fails because && short-circuits.
        return Util.validateNumberFormat(jTextField2, true)
                && Util.validateEmail(jTextField4, true)
                && Util.validateEmail(jTextField6, true);
    }
}
