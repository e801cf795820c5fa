/*
 * Swing settings form for the module's preferences: a four-way repeat mode, the 'deleteSended'
 * flag with its day count, and an optional sending delay range. load() copies values from the
 * module's NbPreferences node into the widgets, and store() writes them back under the same keys
 * ('repeatMode', 'deleteSended', 'deleteAfter', 'delaySending', 'delayFrom', 'delayTo'), which
 * Installer also reads at start-up. Every widget listener calls controller.changed() so the
 * hosting options dialog knows there are edits. The two delay spinners pass through setValues() to
 * keep their range ordered and capped, and valid() accepts any state.
 */
package pl.brilafen.OrdersManagement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

/**
 * Panel ustawień modułu.
 *
 */
public final class OptionsPanel extends AOptionsPanel {

    /**
     * Makes the four repeat-mode radios mutually exclusive.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Makes jRadioButton10 and jRadioButton11 mutually exclusive.
     */
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    /**
     * Mirrors the 'delaySending' preference and, through jCheckBox1ActionPerformed, enables or
     * disables jSpinner2 and jSpinner3.
     */
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    /**
     * jRadioButton1 to jRadioButton4 stand for 'repeatMode' values "1" to "4"; jRadioButton3 is
     * chosen for the default "3" and for any unrecognised stored value.
     */
    private JRadioButton jRadioButton1;
    /**
     * jRadioButton11 means 'deleteSended' is true and enables jSpinner1; jRadioButton10 means
     * false and disables it.
     */
    private JRadioButton jRadioButton10;
    private JRadioButton jRadioButton11;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    /**
     * Day count saved as 'deleteAfter', limited by its model to 1..365.
     */
    private JSpinner jSpinner1;
    /**
     * jSpinner2 and jSpinner3 hold 'delayFrom' and 'delayTo'; setValues() keeps from <= to and
     * both <= 999.
     */
    private JSpinner jSpinner2;
    private JSpinner jSpinner3;

    /** Creates new form OptionsPanel */
    public OptionsPanel(AOptionsPanelController controller) {
        super(controller);
        // Widgets start with no selection and with their model defaults, so load() has to run
        // before the panel shows stored settings.
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        jPanel1 = new JPanel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jPanel2 = new JPanel();
        jRadioButton10 = new JRadioButton();
        jRadioButton11 = new JRadioButton();
        jSpinner1 = new JSpinner();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        jSpinner2 = new JSpinner();
        jSpinner3 = new JSpinner();
        jCheckBox1 = new JCheckBox();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();

        setPreferredSize(new Dimension(570, 372));
        // Titles and texts come from the module's resource bundle under
        // 'OptionsPanel.<component>...' keys; NbBundle.getMessage throws MissingResourceException
        // if a key is absent.
        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jPanel1.border.title"))); // NOI18N

        buttonGroup1.add(jRadioButton1);
        // Mnemonics.setLocalizedText treats an '&' in the bundle text as the mnemonic marker and
        // strips it from the shown label.
        Mnemonics.setLocalizedText(jRadioButton1, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jRadioButton1.text")); // NOI18N
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton2);
        Mnemonics.setLocalizedText(jRadioButton2, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jRadioButton2.text")); // NOI18N
        jRadioButton2.setActionCommand(NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jRadioButton2.actionCommand")); // NOI18N
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton3);
        Mnemonics.setLocalizedText(jRadioButton3, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jRadioButton3.text")); // NOI18N
        jRadioButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton4);
        Mnemonics.setLocalizedText(jRadioButton4, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jRadioButton4.text")); // NOI18N
        jRadioButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton4ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jRadioButton4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18))
        );
        // Vertically jRadioButton4 is placed first, above 1, 2 and 3, so the on-screen order
        // differs from the numbering; the leading flexible container gap pushes the group to the
        // bottom of the panel.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jRadioButton4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButton1)
                .addGap(3, 3, 3)
                .addComponent(jRadioButton2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButton3)
                .addContainerGap())
        );
        // Gives buttons 1, 2 and 3 one shared height, the largest of their preferred heights;
        // jRadioButton4 keeps its own.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jRadioButton1, jRadioButton2, jRadioButton3});

        jPanel2.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jPanel2.border.title"))); // NOI18N

        buttonGroup2.add(jRadioButton10);
        Mnemonics.setLocalizedText(jRadioButton10, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jRadioButton10.text")); // NOI18N
        jRadioButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton10ActionPerformed(evt);
            }
        });

        buttonGroup2.add(jRadioButton11);
        Mnemonics.setLocalizedText(jRadioButton11, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jRadioButton11.text")); // NOI18N
        jRadioButton11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton11ActionPerformed(evt);
            }
        });

        // Initial 14, minimum 1, maximum 365, step 1; the initial value matches the "14" default
        // that load() and Installer use for 'deleteAfter'.
        jSpinner1.setModel(new SpinnerNumberModel(14, 1, 365, 1));
        jSpinner1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner1StateChanged(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel1.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // jRadioButton10 spans the width of the row formed by jRadioButton11, jSpinner1 and
        // jLabel1; the false flag keeps that parallel group from growing past its contents.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jRadioButton10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jRadioButton11)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jRadioButton10)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButton11)
                    .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addContainerGap())
        );

        jPanel3.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jPanel3.border.title"))); // NOI18N

        // jSpinner2 and jSpinner3 keep JSpinner's default model, an Integer SpinnerNumberModel
        // starting at 0 with no minimum or maximum, which is why setValues() can cast their values
        // to Integer and caps them itself.
        jSpinner2.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner2StateChanged(evt);
            }
        });

        jSpinner3.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner3StateChanged(evt);
            }
        });

        Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jCheckBox1.text")); // NOI18N
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel4.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.jLabel5.text")); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The checkbox is indented 14 pixels and the delay row 22, with both spinners fixed at 45
        // pixels wide; the trailing container gap of at least 118 absorbs extra width.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(14, 14, 14)
                        .addComponent(jCheckBox1))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinner3, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5)))
                .addContainerGap(118, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBox1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSpinner3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The three titled panels are stacked top to bottom at their preferred heights and
        // stretched to the form's full width.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );
    }//GEN-END:initComponents

    /**
     * Turning 'deleteSended' off greys out the day count but keeps its value, so store() still
     * writes 'deleteAfter'.
     */
    private void jRadioButton10ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton10ActionPerformed
        jSpinner1.setEnabled(false);
        controller.changed();
    }//GEN-LAST:event_jRadioButton10ActionPerformed

    private void jRadioButton11ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton11ActionPerformed
        jSpinner1.setEnabled(true);
        controller.changed();
    }//GEN-LAST:event_jRadioButton11ActionPerformed

    /**
     * Enablement follows only the checkbox's current state, not the event, so load() can call this
     * with null; every call also reports a change to the controller.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        if (jCheckBox1.isSelected()) {
            jSpinner2.setEnabled(true);
            jSpinner3.setEnabled(true);
        } else {
            jSpinner2.setEnabled(false);
            jSpinner3.setEnabled(false);
        }
        controller.changed();
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    /**
     * setValues() may write back to both spinners, which fires their stateChanged again; the
     * nested pass finds the values already in range, and SpinnerNumberModel fires no event for an
     * unchanged value, so the chain ends.
     */
    private void jSpinner2StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSpinner2StateChanged
        setValues();
        controller.changed();
    }//GEN-LAST:event_jSpinner2StateChanged

    /**
     * Example: with from at 5, the user sets to 3; setValues() raises jSpinner3 back to 5, this
     * listener runs once more, sees 5 and 5, changes nothing and stops.
     */
    private void jSpinner3StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSpinner3StateChanged
        setValues();
        controller.changed();
    }//GEN-LAST:event_jSpinner3StateChanged

    /**
     * The four repeat-mode radios only flag the form as changed; which one is selected is read
     * later in store().
     */
    private void jRadioButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton4ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton4ActionPerformed

    private void jRadioButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton1ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton1ActionPerformed

    private void jRadioButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton2ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton2ActionPerformed

    private void jRadioButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton3ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton3ActionPerformed

    private void jSpinner1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSpinner1StateChanged
        controller.changed();
    }//GEN-LAST:event_jSpinner1StateChanged

    /**
     *
     * Metoda ogranicza obie wartosci opoznienia do 999 i pilnuje,
     * aby wartosc "od" nie byla wieksza od wartosci "do".
     *
     */
    private void setValues() {
        // The Integer casts rely on the default Integer model of both spinners.
        int value1 = (Integer)jSpinner2.getValue();
        int value2 = (Integer)jSpinner3.getValue();
        // Caps each value at 999; for example, from 1200 and to 50 become 999 and 999, because the
        // capped from then also lifts to.
        if (value1 >= 999) {
            value1 = 999;
        }
        if (value2 >= 999) {
            value2 = 999;
        }
        // Only the upper bound moves: from 10 with to 7 gives to 10, so lowering to below from
        // snaps it back, while raising from above to drags to along.
        if (value1 > value2) {
            value2 = value1;
        }
        // Setting jSpinner2 first can fire its listener and run a nested setValues() before
        // jSpinner3 is written; both passes compute from the same inputs, so the final pair is the
        // same.
        jSpinner2.setValue(value1);
        jSpinner3.setValue(value2);
    }

    @Override
    public void load() {
        // Stored as a string; "1", "2" and "4" pick their buttons, and anything else, including
        // the default "3", selects jRadioButton3.
        String repeatMode = NbPreferences.forModule(OptionsPanel.class).get("repeatMode", "3");
        if (repeatMode.equals("1")) {
            jRadioButton1.setSelected(true);
        } else if (repeatMode.equals("2")) {
            jRadioButton2.setSelected(true);
        } else if (repeatMode.equals("4")) {
            jRadioButton4.setSelected(true);
        } else {
            jRadioButton3.setSelected(true);
        }

        // Same key and default (true) as Installer.restored(), so the panel shows the setting that
        // start-up acted on.
        boolean deleteSended = NbPreferences.forModule(OptionsPanel.class).getBoolean("deleteSended", true);
        if (deleteSended) {
            jRadioButton11.setSelected(true);
            jSpinner1.setEnabled(true);
        } else {
            jRadioButton10.setSelected(true);
            jSpinner1.setEnabled(false);
        }
        // Integer.parseInt throws NumberFormatException on non-numeric text; store() writes this
        // key as the decimal text of the spinner's Integer.
        int deleteAfter = Integer.parseInt(NbPreferences.forModule(OptionsPanel.class).get("deleteAfter", "14"));
        jSpinner1.setValue(deleteAfter);

        boolean delaySending = NbPreferences.forModule(OptionsPanel.class).getBoolean("delaySending", false);
        jCheckBox1.setSelected(delaySending);

        // Must follow setSelected so that the delay spinners' enabled state matches the loaded
        // flag; this call also fires controller.changed().
        jCheckBox1ActionPerformed(null);//wlacza lub wylacza pola opoznienia

        // Setting jSpinner2 before jSpinner3 can run setValues() against the old to value: loading
        // from 30 and to 20 over 0 and 0 first pushes to up to 30, then writing 20 is snapped back
        // to 30 by the listener.
        int delayFrom = NbPreferences.forModule(OptionsPanel.class).getInt("delayFrom", 0);
        int delayTo = NbPreferences.forModule(OptionsPanel.class).getInt("delayTo", 0);
        jSpinner2.setValue(delayFrom);
        jSpinner3.setValue(delayTo);

        // Normalises the loaded pair explicitly, since setValue fires no change event when a
        // spinner already holds the stored number.
        setValues();
    }

    @Override
    public void store() {
        // Inverse of load()'s mapping; the else branch writes "3" when jRadioButton3 is selected
        // and also when no repeat radio is selected.
        if (jRadioButton1.isSelected()) {
            NbPreferences.forModule(OptionsPanel.class).put("repeatMode", "1");
        } else if (jRadioButton2.isSelected()) {
            NbPreferences.forModule(OptionsPanel.class).put("repeatMode", "2");
        } else if (jRadioButton4.isSelected()) {
            NbPreferences.forModule(OptionsPanel.class).put("repeatMode", "4");
        } else {
            NbPreferences.forModule(OptionsPanel.class).put("repeatMode", "3");
        }

        // Only a selected jRadioButton11 stores true; any other state, including neither radio
        // selected, stores false.
        if (jRadioButton11.isSelected()) {
            NbPreferences.forModule(OptionsPanel.class).putBoolean("deleteSended", true);
        } else {
            NbPreferences.forModule(OptionsPanel.class).putBoolean("deleteSended", false);
        }
        // Saved as decimal text (the Integer plus "") rather than as an int, matching the get and
        // parseInt reads in load() and Installer.
        NbPreferences.forModule(OptionsPanel.class).put("deleteAfter", jSpinner1.getValue() + "");

        NbPreferences.forModule(OptionsPanel.class).putBoolean("delaySending", jCheckBox1.isSelected());
        // Delays go through putInt and getInt, unlike 'deleteAfter'; setValues() has already
        // capped and ordered them.
        NbPreferences.forModule(OptionsPanel.class).putInt("delayFrom", (Integer)jSpinner2.getValue());
        NbPreferences.forModule(OptionsPanel.class).putInt("delayTo", (Integer)jSpinner3.getValue());
    }

    @Override
    public boolean valid() {
        // No input is rejected; range limits are enforced by the spinner model and by setValues()
        // instead.
        return true;
    }

}
