/*
 * Supplies contact-module helpers: phone-number format checks and lookup-or-create of contact
 * groups and contacts, backed by ContactsLookupManagement and ContactsDBManagement. A singleton,
 * built when the class initialises, reads the default group, first name and second name from
 * module preferences into static fields and reloads them on each preference change, so the static
 * helpers see current settings. A missing group is saved to the database and the saved object is
 * then added to the lookup; getDefaultContact uses that path for the default group.
 */
package pl.brilafen.ContactsManagement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openide.util.NbPreferences;

import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.ContactToGroup;
import pl.brilafen.Jpa.contacts.Contactgroup;

public class ContactsValidator {
	/**
	 * Eager creation means the first call to any static method initialises the class and loads the
	 * preference-backed defaults before they are read.
	 */
	private static ContactsValidator instance = new ContactsValidator();
	private final Preferences pref = NbPreferences.forModule(ContactsValidator.class);
	/**
	 * Static values written by reloadPreferences; each falls back to the Bundle string with the
	 * same key when the preference is unset.
	 */
	private static String defaultContactsgroup;
	private static String defaultFirstname;
	private static String defaultSecondname;
	
    public static ContactsValidator getInstance() {
        if (instance == null) {
            instance = new ContactsValidator();
        }
        return instance;
    }
    
    private ContactsValidator() {
    	// Any change to this module's preferences reloads all three defaults, not only the changed
    	// key.
    	pref.addPreferenceChangeListener(new PreferenceChangeListener() {
			@Override
			public void preferenceChange(PreferenceChangeEvent evt) {
				reloadPreferences();
			}
		});
    	reloadPreferences();
    }
    
    private void reloadPreferences() {
    	defaultContactsgroup = pref.get("defaultContactsgroup", Bundle.BUNDLE.getString("defaultContactsgroup"));
    	defaultFirstname = pref.get("defaultFirstname", Bundle.BUNDLE.getString("defaultFirstname"));
    	defaultSecondname = pref.get("defaultSecondname", Bundle.BUNDLE.getString("defaultSecondname"));
    }
    
    /**
     * Requires one or more ASCII digits and nothing else: "0123" gives true, "" and "+48" give
     * false.
     */
    public static boolean isNumber(String cellPhoneNumber) {
		String exp = "[0-9]+";
	    Pattern pattern = Pattern.compile(exp);
	    Matcher matcher = pattern.matcher(cellPhoneNumber);
	    return matcher.matches();
    }
    
    /**
     * Like isNumber but with exactly one leading plus sign: "+48123" gives true, "48123" and "+"
     * give false.
     */
    public static boolean isInternationalNumber(String cellPhoneNumber) {
		String exp = "\\+[0-9]+";
	    Pattern pattern = Pattern.compile(exp);
	    Matcher matcher = pattern.matcher(cellPhoneNumber);
	    return matcher.matches();
    }
    
    /**
     * Returns the first lookup group whose name equals the argument exactly, case-sensitively;
     * otherwise a new group is created and registered.
     */
    public static Contactgroup findContactgroup(String name) {
        Collection<? extends Contactgroup> collList = ContactsLookupManagement.getInstance().getLookup().lookupAll(Contactgroup.class);
        for (Contactgroup cg : collList) {
        	if (cg.getGroupname().equals(name)) return cg;
        }
        return createContactsgroup(name);
    }
    
    private static Contactgroup createContactsgroup(String name) {
        Contactgroup cgDefault = new Contactgroup(name);
        cgDefault.setEntrydate(new Date());
        // The object returned by saveItem replaces the local one, so the lookup receives the saved
        // instance.
        cgDefault = ContactsDBManagement.getInstance().saveItem(cgDefault);
        ContactsLookupManagement.getInstance().addContactsgroup(cgDefault);
        return cgDefault;
    }
    
    public static Contactgroup getDefaultContactsgroup() {
        Contactgroup cgDefault = null;
        Collection<? extends Contactgroup> collList = ContactsLookupManagement.getInstance().getLookup().lookupAll(Contactgroup.class);
        if (collList != null) {
        	for (Contactgroup cgTemp : collList) {
        		// There is no break, so if several groups share the default name the last one in
        		// lookup order is kept.
        		if (cgTemp.getGroupname().equals(defaultContactsgroup)) cgDefault = cgTemp;
        	}
        }
        if (cgDefault==null) {
            cgDefault = createContactsgroup(defaultContactsgroup);
        }
        return cgDefault;
    }
    
    /**
     * Szuka w lokalnej bazie kontaktu o wskazanym numerze telefonu
     * Jeżeli nie znajdzie to utworzy nowy kontakt wstawiajac w pola imienia i nazwiska wartosci okreslone w konfiguracji
     * @param phoneNumber
     * @return 
     */
    public static Contact getDefaultContact(String phoneNumber) {
    	// Firstly search in contacts database. If found something then return found contact
    	Contact c = ContactsDBManagement.getInstance().findContactsByPhoneNumber3(phoneNumber, -1);
    	
    	// If contact not found then create new contact
    	if (c == null) {
    		// Determine contactgroup for new contact
    		Contactgroup cgDefault = getDefaultContactsgroup();
    		// Create new contact and set values name, secondname, number and contactgroup
    		c = Contact.getDefaultContact();
    		// The configured defaults are written over whatever Contact.getDefaultContact set.
    		c.setFirstname(defaultFirstname);
    		c.setSurname(defaultSecondname);
    		c.setPhonenumber(phoneNumber, true);
    		List<Contactgroup> cgList = new ArrayList<Contactgroup>();
    		cgList.add(cgDefault);
    		c.setGroups(cgList);

    		// Save new contact to database
    		c = ContactsDBManagement.getInstance().saveItem(c);
    		// After the save, the group of each link on the stored contact is refreshed through
    		// the database manager.
    		for (ContactToGroup ctgTemp : c.getCtgList()) {
    			ContactsDBManagement.getInstance().refresh(ctgTemp.getGroup());
    		}
    	}
    	
    	return c;
    }
    
    public static String validatePhoneNumber(String phoneNumber) {
    	// Only the exact empty string gives null; "  " is non-empty and trims to "", and " 123 "
    	// becomes "123".
    	if (!phoneNumber.equals("")) {
    		return phoneNumber.trim();
    	}
    	return null;
    }
    
    /**
     * Proste sprawdzenie: nie zaczyna sie ani od 48 ani od 49
     * @param phoneNumber	Powinny być tu już prawidlowe informacje o numerze telefonu
     * @return
     */
    public static boolean simplyNumberCheck(String phoneNumber) {
    	// Checks the raw prefix without trimming: "48600" and "49600" give false, "600" and
    	// "+48600" give true.
    	if (!phoneNumber.startsWith("48") && !phoneNumber.startsWith("49")) return true;
    	
    	return false;
    }
}
