/*
 * Options page that shows message defaults as checkboxes, radio-button pairs and three spinners,
 * and keeps them in this module's NbPreferences node. load() copies stored values, or fixed
 * defaults, into the controls, and store() writes them back under the same keys. Each radio pair
 * is persisted as a single boolean read from one button of the pair. Every handler wired in
 * initComponents reports user edits through controller.changed() and nothing more. The two time
 * spinners get date models and "HH:mm" editors after initComponents, so times travel as
 * hour-and-minute text.
 */
package pl.brilafen.OrdersManagement;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

/**
 * controller is not declared here but is passed up through super(controller). Every event handler
 * below calls changed() on it.
 */
public final class DefaultMessagesPanel extends AOptionsPanel {

    /**
     * load() and store() share this node, so a key string changed in only one of them makes the
     * saved value read back as its default.
     */
    private final Preferences pref = NbPreferences.forModule(DefaultMessagesPanel.class);
    /**
     * Starts at the current moment with no lower or upper bound. load() later replaces the value
     * with a parsed time, and Calendar.HOUR sets the default step of one hour for the arrows.
     */
    private final SpinnerDateModel sdm1 = new SpinnerDateModel(new java.util.Date(), null, null, Calendar.HOUR);
    /**
     * A separate model from sdm1, so that the two spinners hold independent times.
     */
    private final SpinnerDateModel sdm2 = new SpinnerDateModel(new java.util.Date(), null, null, Calendar.HOUR);

    DefaultMessagesPanel(AOptionsPanelController controller) {
        super(controller);
        // Must come before the model swap below, because initComponents creates jSpinner1 and
        // jSpinner2 and attaches their change listeners. Those listeners sit on the spinner rather
        // than on the model, so they keep firing after setModel.
        initComponents();

        jSpinner1.setModel(sdm1);
        // setEditor follows setModel because setModel installs a default editor, and DateEditor
        // requires the spinner's model to already be a SpinnerDateModel. The pattern shows 24-hour
        // hours and minutes only.
        jSpinner1.setEditor(new JSpinner.DateEditor(jSpinner1, "HH:mm"));
        jSpinner2.setModel(sdm2);
        jSpinner2.setEditor(new JSpinner.DateEditor(jSpinner2, "HH:mm"));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        jPanel3 = new JPanel();
        jRadioButton7 = new JRadioButton();
        jRadioButton6 = new JRadioButton();
        jPanel1 = new JPanel();
        jCheckBox1 = new JCheckBox();
        jPanel2 = new JPanel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jPanel4 = new JPanel();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jPanel5 = new JPanel();
        jCheckBox2 = new JCheckBox();
        jCheckBox3 = new JCheckBox();
        jLabel4 = new JLabel();
        jSpinner1 = new JSpinner();
        jLabel5 = new JLabel();
        jSpinner2 = new JSpinner();
        jLabel1 = new JLabel();
        jSpinner3 = new JSpinner();

        // Fixed preferred size of 650 by 449 pixels for the whole page; the panels below stretch
        // to its width.
        setPreferredSize(new Dimension(650, 449));
        // Border titles and button texts come from the bundle beside this class.
        // Mnemonics.setLocalizedText also turns an & in the text into the keyboard mnemonic.
        jPanel3.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jPanel3.border.title"))); // NOI18N

        // buttonGroup1 makes jRadioButton7 and jRadioButton6 exclusive. load() picks one of them
        // from "nationalSigns", and store() saves only jRadioButton6's state.
        buttonGroup1.add(jRadioButton7);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButton7, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jRadioButton7.text")); // NOI18N
        // Action events come from user clicks, not from setSelected, so the radio and checkbox
        // selections made in load() do not reach these handlers.
        jRadioButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton7ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton6);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButton6, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jRadioButton6.text")); // NOI18N
        jRadioButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton6ActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jRadioButton6)
                    .addComponent(jRadioButton7))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jRadioButton7)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jRadioButton6)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        // jPanel1 holds the single checkbox that load() and store() tie to "deliveryReport".
        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jPanel1.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jCheckBox1.text")); // NOI18N
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(jCheckBox1)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBox1)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jPanel2.border.title"))); // NOI18N

        // buttonGroup2 pairs jRadioButton1 and jRadioButton2 for "matchRecievers", where true
        // means jRadioButton1 is selected.
        buttonGroup2.add(jRadioButton1);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButton1, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jRadioButton1.text")); // NOI18N
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup2.add(jRadioButton2);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButton2, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jRadioButton2.text")); // NOI18N
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jRadioButton2)
                    .addComponent(jRadioButton1))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jRadioButton1)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jRadioButton2))
        );

        jPanel4.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jPanel4.border.title"))); // NOI18N

        // buttonGroup3 pairs jRadioButton3 and jRadioButton4 for "flash", where true means
        // jRadioButton4 is selected.
        buttonGroup3.add(jRadioButton3);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButton3, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jRadioButton3.text")); // NOI18N
        jRadioButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });

        buttonGroup3.add(jRadioButton4);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButton4, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jRadioButton4.text")); // NOI18N
        jRadioButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton4ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jRadioButton4)
                    .addComponent(jRadioButton3))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jRadioButton3)
                .addPreferredGap(ComponentPlacement.RELATED, 4, Short.MAX_VALUE)
                .addComponent(jRadioButton4))
        );

        jPanel5.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jPanel5.border.title"))); // NOI18N

        // jCheckBox2 maps to the "saturday" key and jCheckBox3 to "sunday", both defaulting to
        // checked.
        org.openide.awt.Mnemonics.setLocalizedText(jCheckBox2, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jCheckBox2.text")); // NOI18N
        jCheckBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox2ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBox3, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jCheckBox3.text")); // NOI18N
        jCheckBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox3ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jLabel4.text")); // NOI18N

        // Fires on every value change, including setValue calls from load(). Loading a time that
        // differs from the current value therefore also calls controller.changed().
        jSpinner1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner1StateChanged(evt);
            }
        });
        jSpinner1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jSpinner1KeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jLabel5.text")); // NOI18N

        jSpinner2.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner2StateChanged(evt);
            }
        });
        jSpinner2.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jSpinner2KeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DefaultMessagesPanel.class, "DefaultMessagesPanel.jLabel1.text")); // NOI18N

        // Integer model from 0 to 999 in steps of 1, so the arrows stop at both ends. Because
        // every argument is an int, the value stays an Integer, which the cast in store() relies
        // on.
        jSpinner3.setModel(new SpinnerNumberModel(0, 0, 999, 1));
        jSpinner3.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner3StateChanged(evt);
            }
        });
        jSpinner3.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jSpinner3KeyReleased(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Left to right: the two labels right-aligned in one column, then jSpinner1 and jSpinner3
        // in a column that does not grow with the panel, then jLabel5 with jSpinner2 at 59 pixels,
        // and the weekend checkboxes after a 36-pixel gap.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(jPanel5Layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel4)
                    .addComponent(jLabel1))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jSpinner1)
                    .addComponent(jSpinner3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel5)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addGap(36, 36, 36)
                .addGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jCheckBox2)
                    .addComponent(jCheckBox3))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        // The checkbox stack on the right is bottom-aligned with the two label-and-spinner rows.
        // jLabel1 and jSpinner3 sit in the upper row, and both time spinners share the lower row.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanel5Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jCheckBox2)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jCheckBox3))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGroup(jPanel5Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(jSpinner3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel5Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel4)
                            .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel5)
                            .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))
                .addGap(0, 8, Short.MAX_VALUE))
        );

        // All five titled panels take the full width of the page.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Top to bottom the order is jPanel1, jPanel3, jPanel4, jPanel2, jPanel5, which is not the
        // numeric order of their names.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each handler from here on only signals an edit. Reading control values and writing
     * preferences happen solely in store().
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    private void jRadioButton7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton7ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton7ActionPerformed

    private void jRadioButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton6ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton6ActionPerformed

    private void jRadioButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton3ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton3ActionPerformed

    private void jRadioButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton4ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton4ActionPerformed

    private void jRadioButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton1ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton1ActionPerformed

    private void jRadioButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton2ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jRadioButton2ActionPerformed

    private void jCheckBox2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox2ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jCheckBox2ActionPerformed

    private void jCheckBox3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox3ActionPerformed
        controller.changed();
    }//GEN-LAST:event_jCheckBox3ActionPerformed

    /**
     * Spinner change events reach here both from user edits and from setValue in load(), whenever
     * the value actually differs.
     */
    private void jSpinner3StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSpinner3StateChanged
        controller.changed();
    }//GEN-LAST:event_jSpinner3StateChanged

    private void jSpinner1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSpinner1StateChanged
        controller.changed();
    }//GEN-LAST:event_jSpinner1StateChanged

    private void jSpinner2StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSpinner2StateChanged
        controller.changed();
    }//GEN-LAST:event_jSpinner2StateChanged

    /**
     * Key-release handlers that fire when a key event is delivered to the spinner component
     * itself.
     */
    private void jSpinner3KeyReleased(KeyEvent evt) {//GEN-FIRST:event_jSpinner3KeyReleased
        controller.changed();
    }//GEN-LAST:event_jSpinner3KeyReleased

    private void jSpinner1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_jSpinner1KeyReleased
        controller.changed();
    }//GEN-LAST:event_jSpinner1KeyReleased

    private void jSpinner2KeyReleased(KeyEvent evt) {//GEN-FIRST:event_jSpinner2KeyReleased
        controller.changed();
    }//GEN-LAST:event_jSpinner2KeyReleased
    // Variables declaration//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JCheckBox jCheckBox3;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    private JRadioButton jRadioButton6;
    private JRadioButton jRadioButton7;
    private JSpinner jSpinner1;
    private JSpinner jSpinner2;
    private JSpinner jSpinner3;
    // End of variables declaration//GEN-END:variables

    @Override
    public void load() {
        // Each getBoolean default applies only when the key has never been stored; here a missing
        // "deliveryReport" leaves the box checked.
        jCheckBox1.setSelected(pref.getBoolean("deliveryReport", true));

        // Selecting a button inside its group clears the partner. After these three if/else
        // blocks, exactly one button of each pair is on, whatever was selected before.
        if (pref.getBoolean("nationalSigns", false)) {
            jRadioButton6.setSelected(true);
        } else {
            jRadioButton7.setSelected(true);
        }

        if (pref.getBoolean("flash", false)) {
            jRadioButton4.setSelected(true);
        } else {
            jRadioButton3.setSelected(true);
        }

        if (pref.getBoolean("matchRecievers", true)) {
            jRadioButton1.setSelected(true);
        } else {
            jRadioButton2.setSelected(true);
        }

        // A missing "daysLimit" gives 7. A different value fires jSpinner3's change listener,
        // which calls controller.changed().
        jSpinner3.setValue(pref.getInt("daysLimit", 7));

        // One try covers both times: if "timeFrom" fails to parse, "timeTo" is skipped and keeps
        // its old value. The error is only reported, and the weekend checkboxes below still load.
        try {
            // Parsing "08:30" gives a Date with hour 8 and minute 30 on a day set by the parser,
            // not today; only hour and minute matter because store() formats with the same
            // pattern. The parser is lenient, so a stored "24:30" reads as 00:30 on the following
            // day and is saved back as "00:30".
            jSpinner1.setValue(new SimpleDateFormat("HH:mm").parse(pref.get("timeFrom", "00:00")));
            jSpinner2.setValue(new SimpleDateFormat("HH:mm").parse(pref.get("timeTo", "23:59")));
        } catch (ParseException ex) {
            Exceptions.printStackTrace(ex);
        }

        jCheckBox2.setSelected(pref.getBoolean("saturday", true));
        jCheckBox3.setSelected(pref.getBoolean("sunday", true));
    }

    @Override
    public void store() {
        // Only one button per radio pair is written: jRadioButton6 for "nationalSigns",
        // jRadioButton4 for "flash" and jRadioButton1 for "matchRecievers". The partner's state is
        // implied by the false value.
        pref.putBoolean("deliveryReport", jCheckBox1.isSelected());
        pref.putBoolean("nationalSigns", jRadioButton6.isSelected());
        pref.putBoolean("flash", jRadioButton4.isSelected());
        pref.putBoolean("matchRecievers", jRadioButton1.isSelected());
        // putInt unboxes the Integer value of jSpinner3's number model.
        pref.putInt("daysLimit", (Integer) jSpinner3.getValue());
        // Formatting with "HH:mm" drops the date part. For example, a spinner value of 17:45 on
        // any day is stored as "17:45", the exact text load() parses back.
        pref.put("timeFrom", new SimpleDateFormat("HH:mm").format((Date) jSpinner1.getValue()));
        pref.put("timeTo", new SimpleDateFormat("HH:mm").format((Date) jSpinner2.getValue()));
        pref.putBoolean("saturday", jCheckBox2.isSelected());
        pref.putBoolean("sunday", jCheckBox3.isSelected());
    }

    /**
     * Always reports the page as valid; no combination of control values is rejected here.
     */
    @Override
    public boolean valid() {
        return true;
    }
}
