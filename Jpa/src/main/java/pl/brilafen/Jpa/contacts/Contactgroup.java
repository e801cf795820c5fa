/*
 * JPA entity for a named group of contacts, tied to Contact through the ContactToGroup rows held
 * in ctgList. addContact and removeContact edit that list in memory and refresh the transient
 * contactsListCount, while getContactsList flattens the links into plain Contact objects. Named
 * queries look groups up by id, by name, by temp flag, or by name with temp set. A
 * PropertyChangeSupport lets other components register listeners and be notified through
 * fireChanges. equals and hashCode rest on the database id alone.
 */
package pl.brilafen.Jpa.contacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import pl.brilafen.Jpa.ReadOnly;

/**
 * Klasa grupy kontaktów
 */

@Entity
@Table(name = "CONTACTGROUP", catalog = "", schema = "PUBLIC")
@NamedQueries({
    @NamedQuery(name = "Contactgroup.findAll", query = "SELECT c FROM Contactgroup c"),
    @NamedQuery(name = "Contactgroup.findById", query = "SELECT c FROM Contactgroup c WHERE c.id = :id"),
    @NamedQuery(name = "Contactgroup.findByGroupname", query = "SELECT c FROM Contactgroup c WHERE c.groupname = :groupname"),
    @NamedQuery(name = "Contactgroup.findByGroupnameAuto", query = "SELECT c FROM Contactgroup c WHERE c.groupname = :groupname AND c.temp = 1"),
    @NamedQuery(name = "Contactgroup.findByTemp", query = "SELECT c FROM Contactgroup c WHERE c.temp = :temp")})
public class Contactgroup implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @Expose
    @ReadOnly
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    @Expose
    @Basic(optional = false)
    @Column(name = "GROUPNAME", length = 40)
    private String groupname;
    
    @Basic(optional = false)
    @Column(name = "TEMP", nullable = false)
    private boolean temp;
    
    // Serialized as "contacts". It is empty on a group built with new until set, and loaded lazily
    // otherwise.
    @Expose
    @ReadOnly
    @SerializedName("contacts")
    @OneToMany(mappedBy = "group", fetch = FetchType.LAZY)
    private List<ContactToGroup> ctgList = new ArrayList<>();
    
    @Column(name = "ENTRYDATE", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date entrydate;

    // Not persisted and created by the field initializer, so every instance, new or loaded, starts
    // with no listeners.
    @Transient
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    // Not persisted and not recomputed on load. It changes only through addContact, removeContact
    // or the setter, so on a freshly loaded group it reads 0 whatever ctgList holds.
    @Transient
    private int contactsListCount;
    
    
    public Contactgroup() {
        
    }
    
    // Goes through setGroupname, so the same character stripping applies and a null name throws.
    public Contactgroup(String groupname){
        this();
        setGroupname(groupname);
    }

    public List<ContactToGroup> getCtgList() {
        return ctgList;
    }

    public void setCtgList(List<ContactToGroup> ctgList) {
        this.ctgList = ctgList;
    }

    public int getContactsListCount() {
        return contactsListCount;
    }

    public void setContactsListCount(int contactsListCount) {
        this.contactsListCount = contactsListCount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getGroupname() {
        return groupname;
    }

    // Removes every semicolon, comma and double quote before storing, so a;b,"c becomes abc. A
    // null argument fails on the first replace with NullPointerException.
    public void setGroupname(String groupname) {
        groupname = groupname.replace(";","");
        groupname = groupname.replace(",","");
        groupname = groupname.replace("\"","");
        this.groupname = groupname;
    }
    
    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }
    
    public Date getEntrydate() {
        return entrydate;
    }

    public void setEntrydate(Date entrydate) {
        this.entrydate = entrydate;
    }
    
    /**
     * Dodaj kontakt do grupy
     * @param c - Kontakt
     */
    
    public void addContact(Contact c){
        // No cascade is declared, so the new link must be persisted separately to be stored.
        ctgList.add(new ContactToGroup(c, this));
        contactsListCount = ctgList.size();
    }
    
    
    /**
     * Usuń wybrany kontakt z grupy
     * @param c Kontakt do usunięcia
     */
    
    public void removeContact(Contact c){
        // Matches by reference, not equals, so only links to this exact Contact instance are
        // dropped, and every such link is removed. The iterator's own remove lets the list change
        // during the walk. Nothing is deleted from the database here.
        Iterator<ContactToGroup> ctgIterator = ctgList.iterator();
        ContactToGroup ctg;
        while(ctgIterator.hasNext()){
            ctg = ctgIterator.next();
            if(ctg.getContact() == c)
                ctgIterator.remove();
        }
        contactsListCount = ctgList.size();
    }
    
    
    // Builds a new list on each call, in ctgList order. A null ctgList yields an empty list, and a
    // link whose contact is null adds a null entry.
    public List<Contact> getContactsList(){
        List<Contact> cList = new ArrayList<>();
        if(ctgList != null){
            for(ContactToGroup ctg : ctgList)
                cList.add(ctg.getContact());
        }
        return cList;
    }
    
    @Override
    public int hashCode() {
        // Depends only on id, so it is 0 for an unsaved group and changes once the database
        // assigns an id.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Contactgroup)) {
            return false;
        }
        Contactgroup other = (Contactgroup) object;
        // Two groups are equal when both ids are null or both ids are equal; groupname and members
        // are ignored.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A null id marks a group not yet persisted, shown as "Nowa grupa"; otherwise the name is
        // shown.
        if (id == null)
            return "Nowa grupa";
        return groupname;
    }
    
    
    /**
     * Interfejs pozwalający informować inne komponenty o zmianie danych instancji
     */
    
    public void fireChanges(){
        // The old and new values differ, so PropertyChangeSupport always dispatches the event.
        // Only the property name "ctg" carries meaning.
        propertyChangeSupport.firePropertyChange("ctg", "new", "old");
    }
    
    
    /**
     * Dodaj nasłuchiwacza
     * @param listener PropertyChangeListener
     */
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
    
    
    /**
     * Usuń nasłuchiwacza
     * @param listener PropertyChangeListener
     */

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    
    /**
     * Metoda zwracająca obiekt PropertyChangeSupport grupy
     * @return PropertyChangeSupport grupy
     */
    
    public PropertyChangeSupport getListener(){
        // Returns the support object itself, so callers can fire events on this group's listeners
        // directly.
        return propertyChangeSupport;
    }
    
}
