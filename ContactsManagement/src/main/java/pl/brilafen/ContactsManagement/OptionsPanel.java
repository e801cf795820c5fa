/*
 * Edits five values in this module's preferences node: the default group, the first name and
 * surname for contacts created from a bare number, and two duplicate-check switches.
 * initComponents builds three text fields and two check boxes and wires every typed or clicked
 * edit to controller.changed(). load() copies the stored values into the widgets, falling back to
 * bundle texts and to true or false. store() writes them back under the same keys, and valid()
 * checks only the group field. The second check box is enabled only while the first is selected,
 * and both its listener and load() keep that rule.
 */
package pl.brilafen.ContactsManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

import pl.brilafen.Util.JTextFieldLimit;
import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

/**
 * Panel ustawień kontaktów: domyślna grupa, imię i nazwisko kontaktów tworzonych z samego numeru
 * oraz sprawdzanie duplikatów przy imporcie.
 */
public final class OptionsPanel extends AOptionsPanel {

    /**
     * This is one node per module, so other code that asks
     * NbPreferences.forModule(OptionsPanel.class) for these keys sees what store() writes, as the
     * tests do when they preset defaultContactsgroup, defaultFirstname and defaultSecondname.
     */
    private final Preferences pref = NbPreferences.forModule(OptionsPanel.class);
    /**
     * jCheckBox1 holds checkDuplicate and jCheckBox2 holds checkDuplicateInCurrentGroupOnly;
     * jCheckBox2 is disabled while jCheckBox1 is off.
     */
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * jTextField1, 2 and 3 hold defaultContactsgroup, defaultFirstname and defaultSecondname, in
     * that order.
     */
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;

    public OptionsPanel(AOptionsPanelController controller) {
        super(controller);
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();
        jLabel3 = new JLabel();
        jTextField3 = new JTextField();
        jCheckBox1 = new JCheckBox();
        jCheckBox2 = new JCheckBox();

        // The three fields share one listener, so every insert, removal or attribute change in any
        // of them reports the panel as changed.
        DocumentListener changeListener = new DocumentListener() {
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
        // Kolumny GROUPNAME, FIRSTNAME i SURNAME mają 40 znaków.
        for (JTextField field : new JTextField[]{jTextField1, jTextField2, jTextField3}) {
            // setDocument replaces the field's document, so the listener has to be added
            // afterwards; added first, it would stay on the discarded document and edits would go
            // unreported.
            field.setDocument(new JTextFieldLimit(40));
            field.getDocument().addDocumentListener(changeListener);
        }

        // Mnemonics takes the bundle text, strips its mnemonic marker and sets the label's
        // mnemonic, and setLabelFor sends focus to the matching field when that mnemonic is
        // pressed.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel1.text")); // NOI18N
        jLabel1.setLabelFor(jTextField1);
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel2.text")); // NOI18N
        jLabel2.setLabelFor(jTextField2);
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel3.text")); // NOI18N
        jLabel3.setLabelFor(jTextField3);

        Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jCheckBox1.text")); // NOI18N
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Turning the duplicate check off greys out the group-only option but leaves its
                // selection as it was, and store() still writes that selection.
                jCheckBox2.setEnabled(jCheckBox1.isSelected());
                controller.changed();
            }
        });

        Mnemonics.setLocalizedText(jCheckBox2, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jCheckBox2.text")); // NOI18N
        jCheckBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                controller.changed();
            }
        });

        // Labels and fields form two columns, and the fields prefer 300 pixels and stretch with
        // the panel; the 21-pixel gap indents the second check box under the first.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(jTextField3, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)))
                    .addComponent(jCheckBox1)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(jCheckBox2)))
                .addContainerGap())
        );
        // Each label and field pair is aligned on its baseline, a larger gap sets the check boxes
        // apart, and the last gap absorbs any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBox1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox2)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    @Override
    public void load() {
        // Each text falls back to a bundle default when its key is absent; setText also fires the
        // shared document listener, so loading reports changes as well.
        jTextField1.setText(pref.get("defaultContactsgroup", Bundle.BUNDLE.getString("defaultContactsgroup")));
        jTextField2.setText(pref.get("defaultFirstname", Bundle.BUNDLE.getString("defaultFirstname")));
        jTextField3.setText(pref.get("defaultSecondname", Bundle.BUNDLE.getString("defaultSecondname")));
        // With nothing stored, the duplicate check starts on and its group-only variant starts
        // off.
        jCheckBox1.setSelected(pref.getBoolean("checkDuplicate", true));
        jCheckBox2.setSelected(pref.getBoolean("checkDuplicateInCurrentGroupOnly", false));
        // setSelected fires no ActionEvent, so the enabled state has to be set here instead of
        // being left to the check box listener.
        jCheckBox2.setEnabled(jCheckBox1.isSelected());
    }

    @Override
    public void store() {
        // Values are trimmed before saving, so " Inbox " is stored as "Inbox", the same trimmed
        // form that valid() checks.
        pref.put("defaultContactsgroup", jTextField1.getText().trim());
        pref.put("defaultFirstname", jTextField2.getText().trim());
        pref.put("defaultSecondname", jTextField3.getText().trim());
        pref.putBoolean("checkDuplicate", jCheckBox1.isSelected());
        pref.putBoolean("checkDuplicateInCurrentGroupOnly", jCheckBox2.isSelected());
    }

    /**
     * The default group needs a name that Contactgroup stores unchanged (it drops ; , and "),
     * otherwise ContactsValidator would never find it again.
     */
    @Override
    public boolean valid() {
        // Example: "Inbox" passes, blank or spaces-only text fails, and "A,B" fails on the comma;
        // an empty first name or surname is still accepted.
        String group = jTextField1.getText().trim();
        return !group.equals("") && !group.matches(".*[;,\"].*");
    }
}
