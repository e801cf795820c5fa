/*
 * Builds a Swing form, shown in a NetBeans Platform DialogDescriptor, that creates or edits a
 * Contact. Static entry points construct the panel, fill it from a contact through setContact, and
 * re-show the dialog until validateForm passes or the user cancels. saveContact then copies the
 * widget values back into a Contact and persists it through ContactsDBManagement. The group list
 * follows the Contactgroup objects in a lookup: the panel listens to that lookup and rebuilds the
 * list on each change, leaving out temporary groups. The region combo switches between the Polish
 * region list and a single empty entry to match the selected country, and a phone search button
 * can load an existing contact into the form.
 */
package pl.brilafen.ContactsView.Actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Actions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;

import pl.brilafen.ContactsManagement.ContactgroupListModel;
import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsManagement.models.Country;
import pl.brilafen.ContactsManagement.models.LocaleModel;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.ContactToGroup;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Util.JTextFieldLimit;

/**
 * The edit Contact dialog
 */
public class EditContactDialog extends JPanel implements LookupListener
{
    /**
     * Backing model of listGroup. Row positions in the list are turned into Contactgroup objects
     * through getObjectAt and getObjectIndex, so loading, saving and the phone search all depend
     * on this model and the list sharing one order.
     */
    private final ContactgroupListModel cglm;
    /**
     * Kept in a field so the lookup result stays reachable for as long as the panel does, which
     * keeps this panel's listener registration alive.
     */
    private final Lookup.Result<Contactgroup> result;
    /**
     * Resolved when the panel is constructed; the getString calls for titles and messages throw
     * MissingResourceException if a key is absent from this bundle.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/ContactsView/Actions/Bundle");
    /**
     * Index 0 is the empty string, so a contact with no region has a matching entry. The fixed
     * combo list set in initComponents lacks this entry, which is why the constructor swaps in the
     * model below.
     */
    public static final String[] POLISH_REGIONS = {"", "dolnośląskie", //NOI18N
        "kujawsko-pomorskie", "lubelskie", "lubuskie", "łódzkie", "małopolskie", "mazowieckie", "opolskie", //NOI18N
        "podkarpackie", "podlaskie", "pomorskie", "śląskie", "świętokrzyskie",
        "warmińsko-mazurskie", "wielkopolskie", "zachodniopomorskie"};//NOI18N
    /**
     * One model instance per panel, reused each time the country switches back to PL, so the list
     * does not have to be rebuilt on every switch.
     */
    private final ComboBoxModel polishRegions = new DefaultComboBoxModel<String>(POLISH_REGIONS);
    /**
     * Always true; it is passed as the second argument of Contact.setPhonenumber in saveContact.
     */
    private final boolean duplicateInCurrentGroup = true;
    /**
     * Null until the phone search button loads an existing contact into the form. newContact saves
     * into this object when it is set, and into a fresh Contact otherwise.
     */
    private Contact contact;

    /**
     * Creates new form EditContactDialog
     */
    private EditContactDialog()
    {
        // Must run first, because every widget field used in the lines below is assigned inside
        // it.
        initComponents();
        // Replaces the fixed region list set in initComponents with the model that includes the
        // empty first entry.
        cbRegion.setModel(polishRegions);
        // Country items come from LocaleModel; later code casts the selected item to Country and
        // compares its code with "PL".
        cbCountry.setModel(LocaleModel.getInstance());
        // Binds the checkbox to the first action registered under this layer path. get(0) throws
        // IndexOutOfBoundsException if no action is registered there, which makes construction
        // fail.
        Actions.connect(chNewContactsGroup, Utilities.actionsForPath("Actions/Contactgroup/New/").get(0)); //NOI18N

        // Queries the lookup that ContactsLookupManagement exposes for Contactgroup instances, the
        // same source setAvailableContactsgroup reads from.
        result = ContactsLookupManagement.getInstance().getLookup().lookupResult(Contactgroup.class);
        // From here on, resultChanged rebuilds the group list whenever the set of groups in that
        // lookup changes.
        result.addLookupListener(this);

        // The list model is created and attached before the first fill below, because
        // setAvailableContactsgroup writes into cglm.
        cglm = new ContactgroupListModel();
        listGroup.setModel(cglm);

        // Initial fill; the listener only reacts to changes made after registration, so the
        // current groups have to be loaded explicitly.
        setAvailableContactsgroup();
    }

    /**
     * Generate and return EditContactDialog form
     * @param contact Contact to load
     * @return EditContactDialog component
     */
    public static JPanel getComponent(Contact contact)
    {
        // Returns a filled panel without showing it and without saving anything, so the caller
        // decides what happens to the values.
        EditContactDialog ecd = new EditContactDialog();
        setContact(ecd, contact);
        return ecd;
    }

    /**
     * Generate and show EditContactDialog form
     * @param contact Contact to load
     * @return Contact modified or null if cancel
     */
    public static Contact editContact(Contact contact)
    {
        // Each call builds a new panel, so no widget state carries over from an earlier dialog.
        EditContactDialog ecd = new EditContactDialog();
        setContact(ecd, contact);
        // The two-argument DialogDescriptor constructor gives a modal dialog, so notify below
        // blocks until the user closes it.
        DialogDescriptor desc = new DialogDescriptor(ecd, ecd.bundle.getString("editContact"));
        // An invalid form re-shows the same descriptor with the user's entries intact. Cancel or
        // closing the window ends the loop, returns null and leaves the contact untouched.
        while (DialogDisplayer.getDefault().notify(desc) == DialogDescriptor.OK_OPTION)
        {
            if (ecd.validateForm())
            {
                // Writes the form into the contact passed by the caller and returns whatever
                // saveItem hands back. ecd.contact, set by the phone search, is not used on this
                // path.
                return ecd.saveContact(contact);
            }
        }
        return null;
    }

    /**
     * Static but operates on the given panel. The factories call it right after construction, and
     * the phone search button calls it again on a panel that already holds values.
     */
    private static void setContact(EditContactDialog ecd, Contact contact)
    {
        ecd.tfSurname.setText(contact.getSurname());
        ecd.tfFirstName.setText(contact.getFirstname());
        ecd.tfPhone.setText(contact.getPhonenumber());
        // Each group of the contact is turned into its row position in cglm. For example, groups
        // at positions 0 and 2 give {0, 2}, and the list then selects exactly those rows,
        // replacing any earlier selection.
        List<Contactgroup> cgList = contact.getGroups();
        int indices[] = new int[cgList.size()];
        int i = 0;
        for (Contactgroup cg : cgList)
        {
            indices[i] = ecd.cglm.getObjectIndex(cg);
            i++;
        }
        ecd.listGroup.setSelectedIndices(indices);
        ecd.taComment.setText(contact.getComment());
        ecd.tfStreet.setText(contact.getStreet());
        ecd.tfCity.setText(contact.getCity());
        ecd.tfZip.setText(contact.getZip());
        // A null country leaves the combo at its default selection. An empty string selects the
        // default locale's country instead of the stored value.
        if (contact.getCountry() != null)
        {
            if (!contact.getCountry().equals("")) {
                ecd.cbCountry.getModel().setSelectedItem(contact.getCountry());
            } else {
                ecd.cbCountry.getModel().setSelectedItem(Locale.getDefault().getCountry());
            }
            
        }

        // The region list has to match the country before the stored region is selected below. A
        // null country selection falls back to the Polish list.
        Object o = ecd.cbCountry.getSelectedItem();
        if (o != null) {
            // The selected item is cast to Country and compared with "PL" by its code.
            if (!((Country) o).getCode().equals("PL")) {
            ecd.cbRegion.setModel(new DefaultComboBoxModel<String>(new String[]{""}));
        } else {
            ecd.cbRegion.setModel(ecd.polishRegions);
        }
        } else {
            ecd.cbRegion.setModel(ecd.polishRegions);
        }
        
        // Set only after the region model has been swapped, because replacing the model drops the
        // previous selection. cbRegion is editable, so a stored region that is not in the list is
        // still selected and shown in the editor.
        ecd.cbRegion.setSelectedItem(contact.getRegion());
        ecd.tfCompany.setText(contact.getCompanyname());
        ecd.tfNIP.setText(contact.getNip());
        ecd.tfVocative.setText(contact.getVocative());
        // Gender codes are 1 for male and 2 for female. Any other value touches neither radio
        // button: on a fresh panel both stay unselected, and on a reload from the phone search the
        // earlier choice remains.
        if (contact.getGender() == 1)
        {
            ecd.rbMale.setSelected(true);
        } else if (contact.getGender() == 2)
        {
            ecd.rbFemale.setSelected(true);
        }
        ecd.tfEmail.setText(contact.getEmail());
        ecd.tfWww.setText(contact.getWww());
        ecd.tfField1.setText(contact.getField1());
        ecd.tfField2.setText(contact.getField2());
        ecd.tfField3.setText(contact.getField3());
        ecd.tfField4.setText(contact.getField4());
    }

    /**
     * Opens an empty form. A non-null group is preselected, and the country defaults to the
     * platform locale, falling back to PL.
     */
    public static Contact newContact(Contactgroup cg)
    {
        EditContactDialog ecd = new EditContactDialog();
        DialogDescriptor desc = new DialogDescriptor(ecd, ecd.bundle.getString("newContact"));
        if (cg != null)
            ecd.listGroup.setSelectedValue(cg.getGroupname(), true);
        // Locale.getCountry gives an empty string for a locale without a country, for example a
        // plain "en" locale, so that case falls back to "PL".
        String locale = Locale.getDefault().getCountry();
        if ((locale == null) || (locale.equals("")))
            locale = "PL";
        // The model is given the country code string, while the next line reads the selection back
        // as a Country object.
        ecd.cbCountry.getModel().setSelectedItem(locale);
        // The same region model rule as in setContact: PL gets the Polish list and any other
        // country gets a single empty entry.
        if (!((Country) ecd.cbCountry.getSelectedItem()).getCode().equals("PL"))
        {
            ecd.cbRegion.setModel(new DefaultComboBoxModel<String>(new String[]{""}));
        } else
        {
            ecd.cbRegion.setModel(ecd.polishRegions);
        }
        
        // Same retry loop as editContact. An invalid form re-shows the dialog, and cancel returns
        // null without saving anything.
        while (DialogDisplayer.getDefault().notify(desc) == DialogDescriptor.OK_OPTION)
        {
            if (ecd.validateForm())
            {
                // If the phone search has loaded an existing contact into the form, that object is
                // updated instead of a new one being created.
                if (ecd.contact == null) ecd.contact = new Contact();
                return ecd.saveContact(ecd.contact);
            }
        }
        return null;
    }

    /**
     * Reloads the group list from the current contents of the lookup. The constructor calls it
     * once, and resultChanged calls it on every change.
     */
    private void setAvailableContactsgroup()
    {
        // lookupAll returns the Contactgroup instances in the lookup at the moment of the call,
        // not a live view.
        Collection<? extends Contactgroup> cgColl = ContactsLookupManagement.getInstance().getLookup().lookupAll(Contactgroup.class);

        List<Contactgroup> cgList = new ArrayList<Contactgroup>();
        for (Contactgroup cgTemp : cgColl)
        {
            // Groups whose isTemp returns true are left out, so they can neither be selected nor
            // assigned in this form.
            if (!cgTemp.isTemp())
            {
                cgList.add(cgTemp);
            }
        }
        if (cgList != null)
            cglm.setData(cgList);
        
        // Re-installs the list's UI delegate so the display picks up the replaced data.
        listGroup.updateUI();
    }

    /**
     * Runs two checks in order, phone first and then email. Each failure shows an error message,
     * switches to the tab holding the faulty field and returns false, and the callers' loops then
     * reopen the dialog.
     */
    public boolean validateForm() {
        // The phone is the only required field. The test compares against the empty string
        // exactly, so a value of spaces passes.
        if (tfPhone.getText().equals("")) {
            NotifyDescriptor.Confirmation message = new NotifyDescriptor.Confirmation(bundle.getString("phoneMustBeGiven"),
                    bundle.getString("error"), NotifyDescriptor.DEFAULT_OPTION);
            DialogDisplayer.getDefault().notify(message);
            jTabbedPane1.setSelectedComponent(pBasicData);
            return false;
        }
        // Email is optional and is checked only when something was typed.
        if (!tfEmail.getText().equals(""))
        {
            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
            Matcher matcher = pattern.matcher(tfEmail.getText());
            if (!matcher.matches())
            {
                NotifyDescriptor.Confirmation message = new NotifyDescriptor.Confirmation(bundle.getString("incorrectEmailFormat"),
                        bundle.getString("error"), NotifyDescriptor.DEFAULT_OPTION);
                DialogDisplayer.getDefault().notify(message);
                // The email field lives on this tab, so the user is taken straight to it.
                jTabbedPane1.setSelectedComponent(pOthers);
                return false;
            }
        }
        return true;
    }

    /**
     * Copies every widget into c, persists it and returns the object that saveItem returns, which
     * need not be the same instance as the argument. Callers must use the return value.
     */
    private Contact saveContact(Contact c) {
        c.setFirstname(tfFirstName.getText());
        c.setSurname(tfSurname.getText());
        // The second argument is always the true flag from duplicateInCurrentGroup.
        c.setPhonenumber(tfPhone.getText(), duplicateInCurrentGroup);
        c.setComment(taComment.getText());
        c.setStreet(tfStreet.getText());
        c.setCity(tfCity.getText());
        c.setZip(tfZip.getText());
        // A null selection is stored as an empty string. Otherwise concatenating with "" turns the
        // selected item, or text typed into the editable combo, into a String.
        c.setRegion(cbRegion.getSelectedItem() != null ? cbRegion.getSelectedItem() + "" : "");
        // Country is written only when something is selected; with no selection, c keeps whatever
        // country it already had.
        if (cbCountry.getSelectedItem() != null)
            c.setCountry(((Country) cbCountry.getSelectedItem()).getCode() + "");
        c.setCompanyname(tfCompany.getText());
        c.setNip(tfNIP.getText());
        c.setVocative(tfVocative.getText());
        // Inverse of the gender mapping in setContact: 1 for male, 2 for female, 0 when neither
        // radio is selected.
        if (rbMale.isSelected())
        {
            c.setGender(1);
        } else if (rbFemale.isSelected())
        {
            c.setGender(2);
        } else
        {
            c.setGender(0);
        }
        c.setEmail(tfEmail.getText());
        c.setWww(tfWww.getText());
        c.setField1(tfField1.getText());
        c.setField2(tfField2.getText());
        c.setField3(tfField3.getText());
        c.setField4(tfField4.getText());

        //przypisanie grup
        int[] indices = listGroup.getSelectedIndices();
        // With no group selected, the contact is saved with a single link to no group, which
        // makes it "not assigned".
        if (indices.length == 0)
        {
            List<Contactgroup> none = new ArrayList<Contactgroup>();
            none.add(null);
            c.setGroups(none);
            // The contact is persisted with its one null group link; this branch refreshes no
            // groups afterwards.
            c = ContactsDBManagement.getInstance().saveItem(c);
        } else
        {
            // Each selected row is turned into its Contactgroup through cglm, in ascending row
            // order. For example, rows {1, 3} give the groups at positions 1 and 3.
            List<Contactgroup> cgListNew = new ArrayList<Contactgroup>();
            for (int index : indices)
            {
                Contactgroup cg = cglm.getObjectAt(index);
                cgListNew.add(cg);
            }
            c.setGroups(cgListNew);
            // Saved before the refresh loop, because the links read below come from the saved
            // instance that saveItem returns.
            c = ContactsDBManagement.getInstance().saveItem(c);
            // Every group linked to the saved contact is passed to refresh, so those group
            // entities are re-read after the contact's links have changed.
            for (ContactToGroup ctgTemp : c.getCtgList())
            {
                ContactsDBManagement.getInstance().refresh(ctgTemp.getGroup());
            }
        }

        // Returns the persisted instance, which editContact and newContact hand on to their
        // callers.
        return c;
    }

    /**
     * Called by the lookup whenever the set of Contactgroup objects changes, so a group added
     * while the dialog is open shows up in the list without reopening it.
     */
    public void resultChanged(LookupEvent le)
    {
        setAvailableContactsgroup();
    }

    /**
     * Builds the three tabs: basic data, address, and other data. Most text fields get a
     * JTextFieldLimit document: 40 characters for names and most fields, 15 for the phone, 255 for
     * the comment, 6 for the zip code and 20 for NIP. tfField3 and tfField4 keep the default
     * document.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        pBasicData = new javax.swing.JPanel();
        lFirstName = new javax.swing.JLabel();
        tfSurname = new javax.swing.JTextField();
        lSecondName = new javax.swing.JLabel();
        tfFirstName = new javax.swing.JTextField();
        lPhone = new javax.swing.JLabel();
        tfPhone = new javax.swing.JTextField();
        lGroupName = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        listGroup = new javax.swing.JList();
        lComment = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        taComment = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        chNewContactsGroup = new javax.swing.JCheckBox();
        jButton1 = new javax.swing.JButton();
        pAddressData = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        tfZip = new javax.swing.JTextField();
        tfStreet = new javax.swing.JTextField();
        tfCity = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        cbRegion = new javax.swing.JComboBox<String>();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel10 = new javax.swing.JLabel();
        tfCompany = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        tfNIP = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        cbCountry = new javax.swing.JComboBox<String>();
        jLabel17 = new javax.swing.JLabel();
        pOthers = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        tfVocative = new javax.swing.JTextField();
        tfEmail = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        tfWww = new javax.swing.JTextField();
        jSeparator2 = new javax.swing.JSeparator();
        jSeparator3 = new javax.swing.JSeparator();
        jLabel7 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        tfField1 = new javax.swing.JTextField();
        tfField2 = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        tfField3 = new javax.swing.JTextField();
        tfField4 = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        rbMale = new javax.swing.JRadioButton();
        rbFemale = new javax.swing.JRadioButton();

        jTabbedPane1.setName(""); // NOI18N

        pBasicData.setName(""); // NOI18N

        lFirstName.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.lFirstName.text")); // NOI18N
        lFirstName.setFocusable(false);

        // The limiting document is installed before setText, so the initial text already goes into
        // the document that enforces the limit. The other way round, the text would be lost when
        // the document is replaced.
        tfSurname.setDocument(new JTextFieldLimit(40));
        tfSurname.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfSurname.text")); // NOI18N

        lSecondName.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.lSecondName.text")); // NOI18N
        lSecondName.setFocusable(false);

        tfFirstName.setDocument(new JTextFieldLimit(40));
        tfFirstName.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfFirstName.text")); // NOI18N

        lPhone.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.lPhone.text")); // NOI18N
        lPhone.setFocusable(false);

        // The phone field is capped at 15 characters, and the search button later looks up this
        // text as typed.
        tfPhone.setDocument(new JTextFieldLimit(15));
        tfPhone.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfPhone.text")); // NOI18N
        // The first time the phone field gains focus, the search button is enabled.
        tfPhone.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfPhoneFocusGained(evt);
            }
        });

        lGroupName.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.lGroupName.text")); // NOI18N
        lGroupName.setFocusable(false);

        jScrollPane1.setViewportView(listGroup);

        lComment.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.lComment.text")); // NOI18N
        lComment.setFocusable(false);

        taComment.setColumns(20);
        // The comment area uses the same length-limiting document as the text fields, capped at
        // 255 characters.
        taComment.setDocument(new JTextFieldLimit(255));
        taComment.setLineWrap(true);
        taComment.setRows(5);
        // A key listener takes over the Tab key here so that Tab moves focus rather than inserting
        // a tab character; see taCommentKeyPressed.
        taComment.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                taCommentKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(taComment);

        jLabel1.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel1.text")); // NOI18N
        jLabel1.setFocusable(false);

        chNewContactsGroup.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.chNewContactsGroup.text")); // NOI18N
        chNewContactsGroup.setActionCommand(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.chNewContactsGroup.actionCommand")); // NOI18N
        chNewContactsGroup.setFocusable(false);

        jButton1.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jButton1.text")); // NOI18N
        // The search button starts disabled, and only tfPhoneFocusGained enables it.
        jButton1.setEnabled(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pBasicDataLayout = new javax.swing.GroupLayout(pBasicData);
        pBasicData.setLayout(pBasicDataLayout);
        pBasicDataLayout.setHorizontalGroup(
            pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pBasicDataLayout.createSequentialGroup()
                .addGap(32, 32, 32)
                .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pBasicDataLayout.createSequentialGroup()
                        .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lComment, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lGroupName, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lPhone, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lSecondName, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lFirstName, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pBasicDataLayout.createSequentialGroup()
                                .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(tfSurname, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(tfFirstName, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(pBasicDataLayout.createSequentialGroup()
                                        .addComponent(tfPhone, javax.swing.GroupLayout.PREFERRED_SIZE, 117, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButton1))
                                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(chNewContactsGroup))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 245, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(pBasicDataLayout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addComponent(jLabel1)))
                .addContainerGap(60, Short.MAX_VALUE))
        );
        pBasicDataLayout.setVerticalGroup(
            pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pBasicDataLayout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lFirstName, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(tfSurname, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lSecondName)
                    .addComponent(tfFirstName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lPhone)
                    .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(tfPhone, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButton1)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lGroupName)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 114, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chNewContactsGroup)
                .addGap(18, 18, 18)
                .addGroup(pBasicDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(pBasicDataLayout.createSequentialGroup()
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(36, 36, 36))
                    .addGroup(pBasicDataLayout.createSequentialGroup()
                        .addComponent(lComment)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addGap(19, 19, 19))))
        );

        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.pBasicData.TabConstraints.tabTitle"), pBasicData); // NOI18N

        jLabel2.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel2.text")); // NOI18N

        jLabel3.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel3.text")); // NOI18N

        jLabel4.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel4.text")); // NOI18N

        // The zip code is capped at 6 characters.
        tfZip.setDocument(new JTextFieldLimit(6));
        tfZip.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfZip.text")); // NOI18N

        tfStreet.setDocument(new JTextFieldLimit(40));
        tfStreet.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfStreet.text")); // NOI18N

        tfCity.setDocument(new JTextFieldLimit(40));
        tfCity.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfCity.text")); // NOI18N

        jLabel5.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel5.text")); // NOI18N

        // Editable, so a region that is not in the current list can still be typed, selected and
        // saved as text.
        cbRegion.setEditable(true);
        // Temporary list without an empty entry; the constructor replaces it with polishRegions
        // right after initComponents returns.
        cbRegion.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "dolnośląskie", "kujawsko-pomorskie", "lubelskie", "lubuskie", "łódzkie", "małopolskie", "mazowieckie", "opolskie", "podkarpackie", "podlaskie", "pomorskie", "śląskie", "świętokrzyskie", "warmińsko-mazurskie", "wielkopolskie", "zachodniopomorskie" }));

        jSeparator1.setName(""); // NOI18N

        jLabel10.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel10.text")); // NOI18N

        tfCompany.setDocument(new JTextFieldLimit(40));
        tfCompany.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfCompany.text")); // NOI18N

        jLabel11.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel11.text")); // NOI18N

        tfNIP.setDocument(new JTextFieldLimit(20));
        tfNIP.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfNIP.text")); // NOI18N

        jLabel14.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel14.text")); // NOI18N

        // The listener runs whenever the country selection changes, including programmatic changes
        // made in setContact and newContact, and it swaps the region model to match.
        cbCountry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbCountryActionPerformed(evt);
            }
        });

        jLabel17.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel17.text")); // NOI18N

        javax.swing.GroupLayout pAddressDataLayout = new javax.swing.GroupLayout(pAddressData);
        pAddressData.setLayout(pAddressDataLayout);
        pAddressDataLayout.setHorizontalGroup(
            pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pAddressDataLayout.createSequentialGroup()
                .addGap(64, 64, 64)
                .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel5, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel17, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel10, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel11, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pAddressDataLayout.createSequentialGroup()
                        .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tfCompany, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbCountry, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cbRegion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(tfZip, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(tfCity)
                            .addComponent(tfStreet))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(pAddressDataLayout.createSequentialGroup()
                        .addComponent(tfNIP, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel14)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
            .addGroup(pAddressDataLayout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 349, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pAddressDataLayout.setVerticalGroup(
            pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pAddressDataLayout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(tfStreet, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(tfCity, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4)
                    .addComponent(tfZip, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5)
                    .addComponent(cbRegion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(cbCountry, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17))
                .addGap(24, 24, 24)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel10)
                    .addComponent(tfCompany, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pAddressDataLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel11)
                    .addComponent(tfNIP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14))
                .addContainerGap(130, Short.MAX_VALUE))
        );

        jLabel5.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel5.AccessibleContext.accessibleName")); // NOI18N
        jSeparator1.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jSeparator1.AccessibleContext.accessibleName")); // NOI18N

        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.pAddressData.TabConstraints.tabTitle"), pAddressData); // NOI18N

        jLabel6.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel6.text")); // NOI18N

        jLabel8.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel8.text")); // NOI18N

        jLabel9.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel9.text")); // NOI18N

        tfVocative.setDocument(new JTextFieldLimit(40));
        tfVocative.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfVocative.text")); // NOI18N

        tfEmail.setDocument(new JTextFieldLimit(40));
        // The email field is capped at 40 characters, so validateForm never sees a longer address.
        tfEmail.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfEmail.text")); // NOI18N

        jLabel12.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel12.text")); // NOI18N

        tfWww.setDocument(new JTextFieldLimit(40));
        tfWww.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfWww.text")); // NOI18N

        jSeparator2.setName(""); // NOI18N

        jSeparator3.setName(""); // NOI18N

        jLabel7.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel7.text")); // NOI18N

        jLabel13.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel13.text")); // NOI18N

        tfField1.setDocument(new JTextFieldLimit(40));
        tfField1.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfField1.text")); // NOI18N

        tfField2.setDocument(new JTextFieldLimit(40));
        tfField2.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfField2.text")); // NOI18N

        jLabel15.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel15.text")); // NOI18N

        // This field and tfField4 have no length-limiting document, unlike tfField1 and tfField2.
        tfField3.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfField3.text")); // NOI18N

        tfField4.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.tfField4.text")); // NOI18N

        jLabel16.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.jLabel16.text")); // NOI18N

        // The ButtonGroup makes the two radios exclusive. Once one is chosen, the user cannot
        // clear both, so saveContact stores gender 0 only when neither was ever selected.
        buttonGroup1.add(rbMale);
        rbMale.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.rbMale.text")); // NOI18N

        buttonGroup1.add(rbFemale);
        rbFemale.setText(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.rbFemale.text")); // NOI18N

        javax.swing.GroupLayout pOthersLayout = new javax.swing.GroupLayout(pOthers);
        pOthers.setLayout(pOthersLayout);
        pOthersLayout.setHorizontalGroup(
            pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pOthersLayout.createSequentialGroup()
                .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pOthersLayout.createSequentialGroup()
                        .addGap(56, 56, 56)
                        .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel16, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel15, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel13, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel7, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel12, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel9, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel8, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel6, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                .addComponent(tfField2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                                .addComponent(tfField3, javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(tfField4, javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(tfField1, javax.swing.GroupLayout.Alignment.LEADING))
                            .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                .addComponent(tfEmail, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
                                .addComponent(tfWww, javax.swing.GroupLayout.Alignment.LEADING))
                            .addComponent(tfVocative, javax.swing.GroupLayout.PREFERRED_SIZE, 199, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(pOthersLayout.createSequentialGroup()
                        .addGap(32, 32, 32)
                        .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 349, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 349, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(pOthersLayout.createSequentialGroup()
                        .addGap(149, 149, 149)
                        .addComponent(rbMale)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(rbFemale)))
                .addContainerGap(48, Short.MAX_VALUE))
        );
        pOthersLayout.setVerticalGroup(
            pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pOthersLayout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6)
                    .addComponent(tfVocative, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(rbMale)
                    .addComponent(rbFemale))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9)
                    .addComponent(tfEmail, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel12)
                    .addComponent(tfWww, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7)
                    .addComponent(tfField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel13)
                    .addComponent(tfField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel15)
                    .addComponent(tfField3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pOthersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel16)
                    .addComponent(tfField4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(94, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.pOthers.TabConstraints.tabTitle"), pOthers); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The tabbed pane is pinned to a preferred width of 434, and the vertical group below pins
        // its height to 392; these fix the size of the dialog body.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 434, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 392, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        jTabbedPane1.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(EditContactDialog.class, "EditContactDialog.AccessibleContext.accessibleName")); // NOI18N
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Tab moves focus forward to the next component. Tab with any modifier down, such as Shift or
     * Ctrl, jumps back to the group list. Consuming the event keeps the text area from inserting a
     * tab character.
     */
    private void taCommentKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_taCommentKeyPressed
    {//GEN-HEADEREND:event_taCommentKeyPressed
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_TAB)
        {
            // getModifiers returns a bit mask, so any modifier key held down makes it greater than
            // zero.
            if (evt.getModifiers() > 0)
            {
                listGroup.requestFocus();
            } else
            {
                transferFocus();
            }
            evt.consume();
        }
    }//GEN-LAST:event_taCommentKeyPressed

    /**
     * Keeps the region when the country changes. It remembers the current region, swaps in the
     * model for the new country and selects the remembered value again, which the editable combo
     * accepts even when the value is not in the new list. For example, a selected Polish region
     * stays shown after switching to another country.
     */
    private void cbCountryActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbCountryActionPerformed
    {//GEN-HEADEREND:event_cbCountryActionPerformed
        Object o = cbRegion.getSelectedItem();
        if (!((Country) cbCountry.getSelectedItem()).getCode().equals("PL"))
        {
            cbRegion.setModel(new DefaultComboBoxModel<String>(new String[]{""}));
        } else
        {
            cbRegion.setModel(polishRegions);
        }
        cbRegion.setSelectedItem(o);
    }//GEN-LAST:event_cbCountryActionPerformed

    /**
     * Looks up a contact by the typed phone number. The search is limited to one group only when
     * exactly one row is selected; with zero or several rows selected, group stays -1. For
     * example, two selected groups give -1, and the not-found message then names no group.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        String phoneNumber = tfPhone.getText();

        int group = -1;
        int indices[] = listGroup.getSelectedIndices();
        if (indices.length == 1) {
            group = cglm.getObjectAt(indices[0]).getId();
        }
        // The -1 value is passed through as is, and the branches below also use it to pick which
        // not-found message to show.
        Contact cTemp = ContactsDBManagement.getInstance().findContactsByPhoneNumber2(phoneNumber, group);

        if (cTemp == null) {
            if (group == -1) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message(bundle.getString("numberNotFound"),
                    NotifyDescriptor.PLAIN_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
        } else {
        NotifyDescriptor.Message message = new NotifyDescriptor.Message(bundle.getString("numberNotFoundInSelectedGroup"),
                    NotifyDescriptor.PLAIN_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
            }
        } else //pokazanie okna z modyfikacją
        {
            // Asks whether to load the found contact. On yes, it becomes this panel's contact and
            // every field, including the group selection, is refilled from it, so a later
            // newContact save updates that contact.
            boolean override = OverrideQuestion.showQuestion(cTemp);
            if (override) {
                contact = cTemp;
                setContact(this, contact);
            }
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Only enables the button; no code in this panel disables it again, so it stays enabled for
     * the rest of the dialog's life.
     */
    private void tfPhoneFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_tfPhoneFocusGained
    {//GEN-HEADEREND:event_tfPhoneFocusGained
        jButton1.setEnabled(true);
    }//GEN-LAST:event_tfPhoneFocusGained
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Raw combo whose items come from LocaleModel; several methods cast its selected item to
     * Country.
     */
    private javax.swing.JComboBox cbCountry;
    /**
     * Raw combo whose model is swapped between polishRegions and a one-entry model with only the
     * empty string, depending on the country.
     */
    private javax.swing.JComboBox cbRegion;
    private javax.swing.JCheckBox chNewContactsGroup;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JLabel lComment;
    private javax.swing.JLabel lFirstName;
    private javax.swing.JLabel lGroupName;
    private javax.swing.JLabel lPhone;
    private javax.swing.JLabel lSecondName;
    /**
     * Displays cglm. Its selected row positions are what setContact writes and what saveContact
     * and the phone search read.
     */
    private javax.swing.JList listGroup;
    private javax.swing.JPanel pAddressData;
    private javax.swing.JPanel pBasicData;
    private javax.swing.JPanel pOthers;
    private javax.swing.JRadioButton rbFemale;
    private javax.swing.JRadioButton rbMale;
    private javax.swing.JTextArea taComment;
    private javax.swing.JTextField tfCity;
    private javax.swing.JTextField tfCompany;
    private javax.swing.JTextField tfEmail;
    private javax.swing.JTextField tfField1;
    private javax.swing.JTextField tfField2;
    private javax.swing.JTextField tfField3;
    private javax.swing.JTextField tfField4;
    private javax.swing.JTextField tfFirstName;
    private javax.swing.JTextField tfNIP;
    private javax.swing.JTextField tfPhone;
    private javax.swing.JTextField tfStreet;
    private javax.swing.JTextField tfSurname;
    private javax.swing.JTextField tfVocative;
    private javax.swing.JTextField tfWww;
    private javax.swing.JTextField tfZip;
    // End of variables declaration//GEN-END:variables
}
