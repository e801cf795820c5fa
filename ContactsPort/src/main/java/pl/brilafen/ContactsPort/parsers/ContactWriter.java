package pl.brilafen.ContactsPort.parsers;

import java.io.IOException;

import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;

public abstract class ContactWriter {
    
    private boolean exportSubgroups = true;
    
    public void exportSubgroups(boolean exportSubgroups) {
        this.exportSubgroups = exportSubgroups;
    }
    
    public abstract void write(Contact c);
    
    public abstract void close() throws IOException;
    
    /**
     * Joins the group names with commas and drops the trailing one, e.g. "A,B," becomes "A,B". A
     * contact in no group gives "".
     */
    protected String getGroups(Contact c) {
        String s = "";
        for (Contactgroup cg : c.getGroups()) {
            s += cg.getGroupname();
            s += ",";
        }
        return s.isEmpty() ? s : s.substring(0, s.length() - 1);
    }
}
