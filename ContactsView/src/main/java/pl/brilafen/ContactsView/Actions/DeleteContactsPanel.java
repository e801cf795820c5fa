package pl.brilafen.ContactsView.Actions;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * Confirmation of a delete, with the choice of what happens to the orders and messages of the
 * deleted contacts.
 */
public final class DeleteContactsPanel extends JPanel {

    /** Deletes only the contacts; one still used by an order or a message stays. */
    public static final int RESTRICT = 0;
    /** Also deletes the orders and received messages of the contacts. */
    public static final int CASCADE = 1;
    /** Keeps the orders and received messages, unlinked from the contacts. */
    public static final int SET_NULL = 2;
    /** The mode chosen in the last dialog. */
    public static int option = RESTRICT;

    private final JRadioButton rbCascade = new JRadioButton(Bundle.BUNDLE.getString("DeleteContactsPanel.rbCascade.text"));
    private final JRadioButton rbSetNull = new JRadioButton(Bundle.BUNDLE.getString("DeleteContactsPanel.rbSetNull.text"));
    private final JRadioButton rbRestrict = new JRadioButton(Bundle.BUNDLE.getString("DeleteContactsPanel.rbRestrict.text"));

    private DeleteContactsPanel(String htmlList) {
        JLabel lQuestion = new JLabel(Bundle.BUNDLE.getString("DeleteContactsPanel.lQuestion.text"));
        JLabel lList = new JLabel(htmlList);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(rbCascade);
        buttonGroup.add(rbSetNull);
        buttonGroup.add(rbRestrict);
        rbRestrict.setSelected(true);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lQuestion)
                .addComponent(lList)
                .addComponent(rbCascade)
                .addComponent(rbSetNull)
                .addComponent(rbRestrict));
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addComponent(lQuestion)
                .addComponent(lList)
                .addGap(12)
                .addComponent(rbCascade)
                .addComponent(rbSetNull)
                .addComponent(rbRestrict));
    }

    /**
     * Shows the modal question with the given HTML list. Returns true on OK and keeps the chosen
     * mode in option.
     */
    public static boolean show(String title, String htmlList) {
        DeleteContactsPanel panel = new DeleteContactsPanel(htmlList);
        DialogDescriptor desc = new DialogDescriptor(panel, title);
        if (DialogDisplayer.getDefault().notify(desc) != DialogDescriptor.OK_OPTION) {
            return false;
        }
        if (panel.rbCascade.isSelected()) {
            option = CASCADE;
        } else if (panel.rbSetNull.isSelected()) {
            option = SET_NULL;
        } else {
            option = RESTRICT;
        }
        return true;
    }
}
