/*
 * Builds the recipient dialog. The constructor fills the group list and the recipient list, and
 * each group selection change rebuilds the recipient list through showRecipients. When the user
 * presses OK, getContacts reads the selected recipient entries. Across rebuilds the panel keeps
 * the order's own entries, the entries it made for group contacts, and the current recipient
 * model. That model is replaced on every rebuild, so it always matches the indices of jList2.
 */
package pl.brilafen.OrdersNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

import pl.brilafen.ContactsManagement.ContactgroupListModel;
import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;

/**
 * Recipient picker of the new-order window: the contact groups on the left; on the right the
 * current recipients and the contacts of the chosen groups. The selected entries on the right are
 * the new recipients.
 */
@SuppressWarnings("all")
public class ContactChoosePanel extends javax.swing.JPanel {

    /**
     * The given order's own entries, read on every rebuild; they are always listed first, whatever
     * groups are chosen.
     */
    private final List<Ordersdet> current;
    private final ContactgroupListModel groupModel = new ContactgroupListModel();
    /**
     * Replaced on every rebuild and set on jList2, so getContacts can map jList2's selected
     * indices through it after the dialog closes.
     */
    private OrdersdetListModel recipientModel;
    /**
     * Entries made for group contacts, kept so that choosing a group again shows the same entry.
     */
    private final Map<Contact, Ordersdet> created = new HashMap<Contact, Ordersdet>();

    /**
     * initComponents must run first because it creates jList1 and jList2. With no group selected
     * yet, showRecipients lists only the order's entries, all selected.
     */
    private ContactChoosePanel(Ordershead oh) {
        current = oh.getOrdersdetList();
        initComponents();
        groupModel.setData(ContactsDBManagement.getInstance().findContactgroupEntities());
        jList1.setModel(groupModel);
        showRecipients();
    }

    /**
     * Shows the picker for the recipients of the given order.
     * @param oh order whose recipients are preselected
     * @return an order holding the chosen recipients (the entries of oh that stay chosen and new
     * entries for the other contacts), or null if the dialog is cancelled
     */
    public static Ordershead getContacts(Ordershead oh) {
        ContactChoosePanel panel = new ContactChoosePanel(oh);
        DialogDescriptor desc = new DialogDescriptor(panel, NbBundle.getMessage(ContactChoosePanel.class, "ContactChoosePanel.title"));
        // Cancel, closing the dialog or any answer other than OK yields null.
        if (DialogDisplayer.getDefault().notify(desc) != NotifyDescriptor.OK_OPTION) {
            return null;
        }
        // A fresh head that carries only the detail list; entries kept from oh are the same
        // objects, not copies.
        Ordershead chosen = new Ordershead();
        chosen.setOrdersdetList(panel.recipientModel.getObjectsAt(panel.jList2.getSelectedIndices()));
        return chosen;
    }

    /**
     * Lists the current recipients and the contacts of the chosen groups, each contact once.
     * Entries shown before keep their selection; newly shown ones come selected.
     */
    private void showRecipients() {
        // Identity sets compare entries by reference, so only the exact objects shown before
        // count, whatever Ordersdet.equals does.
        Set<Ordersdet> shownBefore = Collections.newSetFromMap(new IdentityHashMap<Ordersdet, Boolean>());
        Set<Ordersdet> selectedBefore = Collections.newSetFromMap(new IdentityHashMap<Ordersdet, Boolean>());
        // On the first call there is no model yet, so both sets stay empty and every entry comes
        // out selected.
        if (recipientModel != null) {
            shownBefore.addAll(recipientModel.getData());
            selectedBefore.addAll(recipientModel.getObjectsAt(jList2.getSelectedIndices()));
        }

        List<Ordersdet> entries = new ArrayList<Ordersdet>(current);
        Set<Contact> shownContacts = new HashSet<Contact>();
        // Entries without a destination are still listed but block no contact.
        for (Ordersdet od : current) {
            if (od.getDestinationid() != null) {
                shownContacts.add(od.getDestinationid());
            }
        }
        for (int i : jList1.getSelectedIndices()) {
            for (Contact c : groupModel.getObjectAt(i).getContactsList()) {
                // add returns false for a contact already shown, as a current recipient or through
                // an earlier group, so a contact in two groups appears once.
                if (shownContacts.add(c)) {
                    // Reusing the cached entry keeps its identity across rebuilds, so the
                    // selection checks below recognise it.
                    Ordersdet od = created.get(c);
                    if (od == null) {
                        od = new Ordersdet(c);
                        created.put(c, od);
                    }
                    entries.add(od);
                }
            }
        }

        recipientModel = new OrdersdetListModel();
        recipientModel.setData(entries);
        jList2.setModel(recipientModel);
        List<Integer> selection = new ArrayList<Integer>();
        for (int i = 0; i < entries.size(); i++) {
            // Example: the user deselects contact A from group G and then also selects group H.
            // A's entry was shown and not selected, so it stays unselected. H's new contact B was
            // not shown, so it comes selected. Deselecting G hides A, and selecting G again shows
            // A's entry selected once more.
            if (!shownBefore.contains(entries.get(i)) || selectedBefore.contains(entries.get(i))) {
                selection.add(i);
            }
        }
        // setSelectedIndices needs an int array, so the collected positions are copied into one.
        int[] indices = new int[selection.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = selection.get(i);
        }
        jList2.setSelectedIndices(indices);
    }

    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jList2 = new javax.swing.JList();

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ContactChoosePanel.class, "ContactChoosePanel.jLabel1.text"));
        jLabel1.setLabelFor(jList1);

        jList1.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jList1ValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jList1);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(ContactChoosePanel.class, "ContactChoosePanel.jLabel2.text"));
        jLabel2.setLabelFor(jList2);

        jScrollPane2.setViewportView(jList2);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jList1ValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jList1ValueChanged
        // Events fired while the selection is still being adjusted are skipped, so the list is
        // rebuilt once the selection settles.
        if (!evt.getValueIsAdjusting()) {
            showRecipients();
        }
    }//GEN-LAST:event_jList1ValueChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JList jList1;
    private javax.swing.JList jList2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    // End of variables declaration//GEN-END:variables
}
