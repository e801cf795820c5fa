/*
 * JPA entity that links one Contact to one Contactgroup as a row of its own, with a
 * database-generated id. Both sides are many-to-one. Contactgroup.addContact creates these links
 * and keeps them in its ctgList, which is mapped by the group field here. toString formats the
 * linked contact for display.
 */
package pl.brilafen.Jpa.contacts;

import com.google.gson.annotations.Expose;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Klasa wiążąca Contact z Contactgroup
 */

@Entity
@Table(name = "CONTACTTOGROUP", catalog = "", schema = "PUBLIC")
public class ContactToGroup {
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    
    @Expose
    @ManyToOne
    @JoinColumn(name = "contactId")
    private Contact contact;
    
    @Expose
    @ManyToOne
    @JoinColumn(name = "groupId")
    private Contactgroup group;
    
    
    /**
     * No-argument constructor used by JPA to build loaded rows; id, contact and group stay null
     * until set.
     */
    public ContactToGroup(){
        
    }
    
    /**
     * Konstruktor. Pojedyncza instancja klasy wiąże jeden kontakt i jedną grupę
     * @param contact - Kontakt
     * @param group - Grupa
     */
    
    public ContactToGroup(Contact contact, Contactgroup group){
        // Does not add this link to the group's list; Contactgroup.addContact does that after
        // creating it.
        this.contact = contact;
        this.group = group;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Contactgroup getGroup() {
        return group;
    }

    public void setGroup(Contactgroup group) {
        this.group = group;
    }
    
    @Override
    public String toString(){
        // Needs a non-null contact. With firstname Anna, an empty surname and phone 123 the result
        // is "Anna [123]"; a non-empty surname is placed before the bracket, followed by a space.
        String result = getContact().getFirstname() + " ";
        if (getContact().getSurname() != null && !getContact().getSurname().equals(""))
            result += getContact().getSurname() + " ";
        result += "[" + getContact().getPhonenumber() + "]";
        return result;
    }
    
}
