/*
 * Options page for three module preferences: interface language, database directory and whether to
 * play sounds. Every edit in the combo box, text field or check box calls the controller's
 * changed(), which marks the page modified and asks the dialog to recheck validity. load() copies
 * the stored preferences into the widgets and store() writes them back, both through this module's
 * NbPreferences, while valid() keeps the directory from being saved blank. The browse button puts
 * its choice into the text field, so the same document listener tracks it as tracks typing.
 */
package pl.brilafen.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

/**
 * Panel ustawień ogólnych: język, katalog bazy danych i dźwięk. Język i katalog bazy obowiązują
 * po ponownym uruchomieniu.
 */
public final class OptionsPanel extends AOptionsPanel {

    /**
     * Language codes stored in preferences, indexed by combo box position; the combo model in
     * initComponents must list English then Polish in this same order.
     */
    private static final String[] LANGUAGES = {"en", "pl"};
    private JButton jButton1;
    private JCheckBox jCheckBox1;
    private JComboBox<String> jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField jTextField1;

    public OptionsPanel(AOptionsPanelController controller) {
        super(controller);
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jLabel2 = new JLabel();
        jTextField1 = new JTextField();
        jButton1 = new JButton();
        jCheckBox1 = new JCheckBox();
        jLabel3 = new JLabel();

        // Texts come from the module's resource bundle; setLocalizedText turns an ampersand in the
        // text into the mnemonic key.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel1.text")); // NOI18N
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{
            NbBundle.getMessage(OptionsPanel.class, "CTL_English"),
            NbBundle.getMessage(OptionsPanel.class, "CTL_Polish")}));
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                controller.changed();
            }
        });

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel2.text")); // NOI18N
        // All three document events report a change, so typing, deleting and setText from the
        // directory chooser each mark the page modified.
        jTextField1.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                controller.changed();
            }

            public void removeUpdate(DocumentEvent e) {
                controller.changed();
            }

            public void changedUpdate(DocumentEvent e) {
                controller.changed();
            }
        });

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jCheckBox1.text")); // NOI18N
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                controller.changed();
            }
        });

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel3.text")); // NOI18N

        // Two columns: labels on the left, and on the right the combo box above a row of text
        // field plus button, where the text field stretches from its preferred 300 px to take any
        // extra width. The check box and the last label sit below, spanning both columns.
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
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton1))))
                    .addComponent(jCheckBox1)
                    .addComponent(jLabel3))
                .addContainerGap())
        );
        // Rows are aligned on text baselines, and the final gap can grow without limit, so the
        // content stays at the top of a tall dialog.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBox1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // The chooser opens at the path currently typed and lets only directories be picked.
        JFileChooser chooser = new JFileChooser(jTextField1.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling leaves the field as it was; approval replaces it with the absolute path,
        // which fires the document listener and so changed().
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            jTextField1.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    @Override
    public void load() {
        // Only the stored code "pl" selects Polish; a missing value ("") or any other code, e.g.
        // "de", falls back to index 0, English.
        String language = NbPreferences.forModule(OptionsPanel.class).get("language", "");
        jComboBox1.setSelectedIndex(language.equals("pl") ? 1 : 0);
        // When unset, the directory defaults to a subfolder of the user's home directory, joined
        // with a backslash.
        jTextField1.setText(NbPreferences.forModule(OptionsPanel.class).get("dbDir", System.getProperty("user.home") + "\\SMSFall"));
        // Sound is on unless it was stored as off.
        jCheckBox1.setSelected(NbPreferences.forModule(OptionsPanel.class).getBoolean("playSound", true));
    }

    @Override
    public void store() {
        // Selecting the second entry, for example, stores "pl".
        NbPreferences.forModule(OptionsPanel.class).put("language", LANGUAGES[jComboBox1.getSelectedIndex()]);
        // Trimmed before storing, matching the trimmed text that valid() checks.
        NbPreferences.forModule(OptionsPanel.class).put("dbDir", jTextField1.getText().trim());
        NbPreferences.forModule(OptionsPanel.class).putBoolean("playSound", jCheckBox1.isSelected());
    }

    @Override
    public boolean valid() {
        // Only blank text fails: a whitespace-only path is rejected, and any other text passes
        // whether or not such a directory exists.
        return !jTextField1.getText().trim().equals("");
    }
}
