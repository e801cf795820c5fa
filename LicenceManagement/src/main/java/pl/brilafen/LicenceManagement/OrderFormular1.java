/*
 * Builds the first page of the licence order dialog: two mutually exclusive radio buttons above
 * eight labelled inputs, seven one-line fields and a wrapping text area. openFormular shows the
 * panel in a NetBeans dialog and passes that same panel to OrderFormular2 only on OK. The inputs
 * are package-private so that page can read them directly. The layout is built in loops that pair
 * label i with input i, so a new input means extending both arrays together.
 */
package pl.brilafen.LicenceManagement;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Page 1 of the licence order: the customer; page 2 (OrderFormular2) reads these fields.
 */
public class OrderFormular1 extends JPanel {

    /**
     * Used only for the dialog title.
     */
    private final static ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/LicenceManagement/Bundle");

    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    /**
     * Selected by default; package-private so OrderFormular2 can read which choice was made.
     */
    JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JScrollPane jScrollPane1;
    /**
     * The multi-line input paired with the eighth label.
     */
    JTextArea jTextArea1;
    JTextField jTextField1;
    JTextField jTextField2;
    JTextField jTextField3;
    JTextField jTextField4;
    JTextField jTextField5;
    JTextField jTextField6;
    JTextField jTextField7;

    public OrderFormular1() {
        initComponents();
    }

    public static void openFormular() {
        OrderFormular1 of1 = new OrderFormular1();
        NotifyDescriptor desc = new DialogDescriptor(of1, bundle.getString("dialogTitle1"));
        // Cancel or closing the dialog ends the order here, and page 2 never opens.
        if (DialogDisplayer.getDefault().notify(desc) == DialogDescriptor.OK_OPTION) {
            OrderFormular2.openFormular(of1);
        }
    }

    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jTextField3 = new JTextField();
        jTextField4 = new JTextField();
        jTextField5 = new JTextField();
        jTextField6 = new JTextField();
        jTextField7 = new JTextField();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();

        buttonGroup1.add(jRadioButton1);
        // Pre-selecting one button means the group always holds exactly one selected choice.
        jRadioButton1.setSelected(true);
        Mnemonics.setLocalizedText(jRadioButton1, NbBundle.getMessage(OrderFormular1.class, "OrderFormular1.jRadioButton1.text")); // NOI18N

        buttonGroup1.add(jRadioButton2);
        Mnemonics.setLocalizedText(jRadioButton2, NbBundle.getMessage(OrderFormular1.class, "OrderFormular1.jRadioButton2.text")); // NOI18N

        // There are eight labels but seven fields, so index 7 has no field and is paired with the
        // text area.
        JLabel[] labels = {jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8};
        JTextField[] fields = {jTextField1, jTextField2, jTextField3, jTextField4, jTextField5, jTextField6, jTextField7};
        for (int i = 0; i < labels.length; i++) {
            // Linking the label lets its mnemonic move focus to the paired input.
            labels[i].setLabelFor(i < fields.length ? fields[i] : jTextArea1);
            // Bundle keys are numbered from 1, so index 0 reads OrderFormular1.jLabel1.text and
            // index 7 reads OrderFormular1.jLabel8.text.
            Mnemonics.setLocalizedText(labels[i], NbBundle.getMessage(OrderFormular1.class, "OrderFormular1.jLabel" + (i + 1) + ".text")); // NOI18N
        }

        // Thirty columns by four rows sets the preferred size; wrapping keeps long text from
        // scrolling sideways.
        jTextArea1.setColumns(30);
        jTextArea1.setRows(4);
        jTextArea1.setLineWrap(true);
        jScrollPane1.setViewportView(jTextArea1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        // The loop below fills both columns; the field column starts with the radio-button row so
        // the buttons line up with the fields.
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jRadioButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButton2));
        // The vertical sequence starts with the radio-button row, and the loop appends one row per
        // label.
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jRadioButton1)
                .addComponent(jRadioButton2));
        for (int i = 0; i < labels.length; i++) {
            // At i = 7 the scroll pane is placed, not the text area, because the area lives inside
            // its viewport.
            Component field = i < fields.length ? fields[i] : jScrollPane1;
            labelColumn.addComponent(labels[i]);
            // Horizontally, each input prefers 300 pixels and may grow without limit as the dialog
            // widens.
            fieldColumn.addComponent(field, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE);
            // One-line fields share a text baseline with their label; the last row uses leading
            // alignment so its label sits at the top of the multi-line area.
            rows.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(i < fields.length ? GroupLayout.Alignment.BASELINE : GroupLayout.Alignment.LEADING)
                    .addComponent(labels[i])
                    .addComponent(field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        // The closing gap absorbs any extra height, so the rows stay packed at the top.
        rows.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);

        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(labelColumn)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fieldColumn)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rows)
        );
    }
}
