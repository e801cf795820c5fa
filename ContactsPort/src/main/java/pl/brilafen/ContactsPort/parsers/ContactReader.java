/*
 * Base for contact importers: a subclass walks its source with hasNext and next and turns each
 * item into a contact and group name in parseLine, and the caller then stores the result through
 * saveContact. Duplicate detection by phone number follows two options read from the module
 * preferences, which are reloaded whenever they change. The answer to the overwrite question is
 * kept in override and, when replicate is set, reused for every later duplicate without asking
 * again. The last group used is cached, so runs of rows for one group skip the database lookup.
 */
package pl.brilafen.ContactsPort.parsers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.ContactsManagement.ContactsValidator;
import pl.brilafen.ContactsManagement.OptionsPanel;
import pl.brilafen.ContactsPort.OverrideQuestion;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;

public abstract class ContactReader {
    
    protected Contact contact;
    protected String contactgroup;
    /**
     * Second-resolution timestamp pattern that subclasses use in report file names.
     */
    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    
    private final Preferences pref;
    private boolean checkDuplicate;
    private boolean checkDuplicateInCurrentGroupOnly;
    
    protected boolean showQuestion = true;
    protected boolean override = false;
    /**
     * Static, so the setting is shared by every reader instance.
     */
    public static boolean replicate = false;
    
    /**
     * Group returned by the previous createContactgroup call, reused when the next row names the
     * same group.
     */
    private Contactgroup lastCG = null;
    
    public abstract boolean hasNext();
    
    public abstract Object next();
    
    public abstract int size();
    
    public abstract void parseLine(Object o,boolean getFirstContact)throws Exception;
    
    public abstract void close();
    
    public abstract void writeErrorLine(String ex);
    
    public abstract File getErrorFile();
    
    public ContactReader() {
        pref = NbPreferences.forModule(OptionsPanel.class);
        // The listener keeps the two duplicate flags in step with option changes made while a
        // reader is alive; without it the values read at construction would stay fixed.
        pref.addPreferenceChangeListener(new PreferenceChangeListener() {
            
            @Override
            public void preferenceChange(PreferenceChangeEvent evt) {
                reloadPreferences();
            }
        });
        // Initial load, since the listener fires only on later changes.
        reloadPreferences();
    }
    
    private void reloadPreferences() {
        checkDuplicate = pref.getBoolean("checkDuplicate", true);
        checkDuplicateInCurrentGroupOnly = pref.getBoolean("checkDuplicateInCurrentGroupOnly", false);
    }
    
    public Contact getContact() {
        return contact;
    }
    
    public String getContactgroup() {
        return contactgroup;
    }
    
    /**
     * return Contact if exists
     *
     * @param cTemp contact read from the source
     * @param group name of the target group
     * @return
     */
    protected Contact checkExists(Contact cTemp, String group) {
        Contact c = null;
        if (checkDuplicate) {
            // -1 is passed when the search should span all groups; it is replaced by a real id
            // only in group-only mode.
            int groupId = -1;
            if (checkDuplicateInCurrentGroupOnly) {
                Contactgroup cg = ContactsDBManagement.getInstance().findContactgroupByName(group);
                // With group-only checking, a target group that does not exist yet cannot hold a
                // duplicate, so no phone lookup is made.
                if (cg == null) {
                    return null;
                }
                groupId = cg.getId();
            }
            c = ContactsDBManagement.getInstance().findContactsByPhoneNumber2(cTemp.getPhonenumber(), groupId);
            // The question is asked when a duplicate is found; in replicate mode showQuestion then
            // turns false, and the stored override answer applies to all later duplicates seen by
            // this reader.
            if (c != null && showQuestion) { //in replicate mode show question only once
                override = OverrideQuestion.showQuestion(c, cTemp, group);
                showQuestion = !replicate;
            }
        }
        return c;
    }
    
    protected Contactgroup createContactgroup(String groupName) {
        Contactgroup cg = null;
        if (groupName == null || groupName.equals("")) {
            cg = ContactsValidator.getDefaultContactsgroup();
        }
        // The cached name is compared with equals, so a name that differs in case or whitespace
        // falls through to the database lookup.
        if (cg == null && lastCG != null && lastCG.getGroupname().equals(groupName)) {
            cg = lastCG;
        }
        if (cg == null) {
            cg = ContactsDBManagement.getInstance().findContactgroupByName(groupName);
        }
        // For an unknown name the group is created and persisted, and the instance returned by
        // saveItem is registered with the lookup.
        if (cg == null) {
            cg = new Contactgroup(groupName);
            cg.setEntrydate(new Date());
            cg = ContactsDBManagement.getInstance().saveItem(cg);
            ContactsLookupManagement.getInstance().addContactsgroup(cg);
        }
        lastCG = cg;
        return cg;
    }
    
    /**
     * The contact is saved before it is added to the group (unless it is in it already), the group
     * is saved, and then the contact is refreshed so the returned instance reflects the stored
     * state.
     */
    public Contact saveContact(Contact c, String contactgroup) {
        // The saved instance replaces the argument, so the group links to the stored entity.
        c = ContactsDBManagement.getInstance().saveItem(c);
        Contactgroup cg = createContactgroup(contactgroup);
        // The membership check avoids adding the contact twice when an existing contact is
        // re-imported into the same group.
        if (!c.getGroups().contains(cg)) {
            cg.addContact(c);
        }
        ContactsDBManagement.getInstance().saveItem(cg);
        c = (Contact) ContactsDBManagement.getInstance().refresh(c);
        return c;
    }
}
