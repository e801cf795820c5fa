package pl.brilafen.ContactsManagement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import pl.brilafen.Jpa.contacts.Contactgroup;

/**
 * Zarządza listą grup kontaktów dostępnych w kontekście aplikacji
 * <br> Singleton - pamiętać o zastosowaniu getInstance()
 *
 */
public class ContactsLookupManagement implements Lookup.Provider{
    private static ContactsLookupManagement instance = null;    
    
    /** Treść aktualna */
    private static final InstanceContent content = new InstanceContent();
    /** Lookup odzwierciedlający zawartość */
    private final Lookup lookup = new AbstractLookup(content);
    
    public static ContactsLookupManagement getInstance(){
        if (instance == null){
            instance = new ContactsLookupManagement();
        }
        
        return instance;
    }
       
    /**
     * Konstruktor prywatny - Singleton
     */
    private ContactsLookupManagement(){
        List<Contactgroup> list = 
                ContactsDBManagement.getInstance().findContactgroupEntities();
        
        for(Contactgroup cg : list){
            content.add(cg);
        }
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }
    
    public void removeContactsgroup(Contactgroup cg){
        content.remove(cg);
        
        this.registerChange();
    }
    
    public void addContactsgroup(Contactgroup cg){
        content.add(cg);
        
        this.registerChange();
    }
    
    public void registerChange(){
        content.add(new LookupChanges());
    }
    
    /**
     * Wczytuje grupy ponownie - po wycofaniu transakcji te z Lookup są odłączone od EntityManagera
     */
    public void reload(){
        for (Contactgroup cg : new ArrayList<Contactgroup>(lookup.lookupAll(Contactgroup.class))){
            content.remove(cg);
        }
        for (Contactgroup cg : ContactsDBManagement.getInstance().findContactgroupEntities()){
            content.add(cg);
        }
        
        this.registerChange();
    }
    
    /**
     * Zwraca grupę kontaktów z Lookup odpowiadającą grupie podanej w parametrze
     * @param cg
     * @return 
     */
    public Contactgroup findContactgroup(Contactgroup cg){
        Collection<? extends Contactgroup> cgColl = lookup.lookupAll(Contactgroup.class);
        
        for(Contactgroup cgTemp : cgColl){
            if (cg.equals(cgTemp)){
                return cgTemp;
            }
        }
        
        return null;
    }
}
