/*
 * Shows a dialog listing predefined fields and returns the one the user picks. getContactField
 * builds the panel, shows it in a DialogDescriptor and reads the list selection after OK. The
 * panel's list model loads PredefinedField.getPredefinedFieldList() when it is constructed. A
 * double-click on the list clicks the default button of the enclosing root pane.
 */
package pl.brilafen.OrdersNew;

import java.util.ResourceBundle;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import pl.brilafen.OrdersManagement.PredefinedField;

@SuppressWarnings("all")
public class PredefinedPanel extends javax.swing.JPanel {

    public PredefinedPanel() {
        initComponents();
    }
	/**
	 * Method returns PredefinedField selected in this panel
	 * @return PredefinedField or null if panel not confirmed
	 */
	public static PredefinedField getContactField(){
		PredefinedPanel panel = new PredefinedPanel();
		panel.setVisible(true);
		DialogDescriptor desc = new DialogDescriptor(panel, ResourceBundle.getBundle("pl/brilafen/OrdersNew/Bundle").getString("contactFields"));
		DialogDisplayer.getDefault();
		// Any result other than OK_OPTION, such as cancel or closing the dialog, returns null. OK
		// with no row selected also returns null, since getSelectedValue returns null in that
		// case.
		if(DialogDisplayer.getDefault().notify(desc) == NotifyDescriptor.OK_OPTION){
			// jList1 is declared as a raw JList, so the selected value needs a cast.
			return (PredefinedField) panel.jList1.getSelectedValue();
		}
		return null;
	}

    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<PredefinedField>();

        // Font style 1 is bold.
        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 11));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(PredefinedPanel.class, "PredefinedPanel.jLabel1.text"));

        jList1.setModel(new PredefinedListModel());
        // Single selection, so getSelectedValue gives the one picked field.
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jList1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jList1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The list's scroll pane is fixed at width 188. Vertically it starts at a preferred height
        // of 311 and may grow.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 188, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jList1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jList1MouseClicked
		if(evt.getClickCount()==2){
			// The nearest window or other root pane container holding this panel. If there is
			// none, the double-click is ignored.
			RootPaneContainer c = (RootPaneContainer)SwingUtilities.getAncestorOfClass(RootPaneContainer.class, this);
			if(c != null){
				javax.swing.AbstractButton b = c.getRootPane().getDefaultButton();
				// A JList changes its selection on mouse press, so the double-clicked row is
				// already selected when the button fires.
				b.doClick();
			}
		}
    }//GEN-LAST:event_jList1MouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JList jList1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables

}
