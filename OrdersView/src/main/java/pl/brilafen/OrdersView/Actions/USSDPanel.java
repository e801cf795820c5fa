/*
 * Builds a small form with a label and an editable combo box for entering a command, and remembers
 * earlier commands in module preferences under the key "ussdList" as one ';'-separated string. The
 * constructor fills the combo with a blank entry followed by the stored commands, newest first.
 * savePref adds a command to the stored list unless it is already there. getCommand returns
 * whatever the editor currently holds, whether it was typed or picked.
 */
package pl.brilafen.OrdersView.Actions;

import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public class USSDPanel extends JPanel {

    /**
     * This preferences node is shared by loadPref and savePref, so both read and write the same
     * "ussdList" string.
     */
    private final Preferences pref = NbPreferences.forModule(USSDPanel.class);
    private JComboBox jComboBox1;
    private JLabel jLabel1;

    /**
     * Creates new form USSDPanel
     */
    public USSDPanel() {
        initComponents();
        loadPref();
    }

    private void loadPref() {
        // The blank item is added first and becomes the selection, so the editor starts out empty.
        jComboBox1.addItem("");
        String ussdList = pref.get("ussdList", "");

        // An empty stored string splits into one empty element, so a second blank entry is added
        // after the first.
        String[] ussdArr = ussdList.split(";");
        // The loop walks backwards so the most recently appended command comes first; for example,
        // "a;b;c" gives the items blank, c, b, a.
        for (int i = ussdArr.length - 1; i >= 0; i--) {
            jComboBox1.addItem(ussdArr[i]);
        }
    }

    /**
     * Keeps only the last 20 entries. For example, 25 entries are copied from index 5 to 24. An
     * array of exactly 20 is copied whole, and a shorter array is returned unchanged.
     */
    private String[] shortArrayToTwenty(String[] ussdArr) {
        int limit = 20;

        if (ussdArr.length >= limit) {
            String[] ussdArrTemp = new String[limit];
            System.arraycopy(ussdArr, ussdArr.length - limit, ussdArrTemp, 0, limit);
            ussdArr = ussdArrTemp;
        }
        return ussdArr;
    }

    public void savePref(String newOne) {
        boolean found = false;
        String ussdList = pref.get("ussdList", "");
        String[] ussdArr = ussdList.split(";");
        // The list is trimmed before the new command is appended, so up to 20 old entries plus the
        // new one can be stored. The trimmed list is written back only when newOne is not already
        // present.
        ussdArr = shortArrayToTwenty(ussdArr);
        ussdList = "";
        for (String s : ussdArr) {
            // Duplicates are found by exact, case-sensitive string equality.
            if (s.equals(newOne)) {
                found = true;
            }
            ussdList += s + ";";
        }
        // Removes the trailing ';' that the loop added. The guard covers an empty split result,
        // where nothing was appended.
        if (ussdList.lastIndexOf(";") >= 0) {
            ussdList = ussdList.substring(0, ussdList.length() - 1);
        }
        if (!found) {
            // The separator is added only when older entries exist; for example, "a;b" plus "c"
            // gives "a;b;c", and "" plus "c" gives "c".
            if (!ussdList.equals("")) {
                ussdList += ";";
            }
            ussdList += newOne;
            pref.put("ussdList", ussdList);
        }

    }

    public String getCommand() {
        // Reads the editor rather than the selected item, so text that has been typed but not yet
        // committed is also returned.
        return (String) jComboBox1.getEditor().getItem();
    }

    /**
     * Initializes the form components and layout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jComboBox1 = new JComboBox<>();
        jLabel1 = new JLabel();

        // The combo box is editable so that a command not yet in the stored list can be typed.
        jComboBox1.setEditable(true);

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(USSDPanel.class, "USSDPanel.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(34, 34, 34)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(54, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(28, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1))
                        .addGap(21, 21, 21))
        );
    }
}
