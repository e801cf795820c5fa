/*
 * Maps one row of PUBLIC.CONTACT. Text fields start as empty strings and gender as 0, and the
 * fields marked @Expose are the ones Gson writes when it is set to honour that annotation. Group
 * membership is a list of ContactToGroup links, owned through cascade and orphan removal;
 * getGroups and setGroups read and replace them. Equality rests on the generated id, and
 * fireChanges sends one generic "contact" event to the listeners added here.
 */
package pl.brilafen.Jpa.contacts;

import com.google.gson.annotations.Expose;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Kontakt. Pola tekstowe mają domyślnie wartość "", jak kolumny tabeli.
 */
@Entity
@Table(name = "CONTACT", catalog = "", schema = "PUBLIC")
public class Contact {

    /**
     * Assigned by the database's identity column on insert; null until the contact is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    /**
     * The empty-string default lets a new contact satisfy this NOT NULL column before any name is
     * set.
     */
    @Expose
    @Column(name = "FIRSTNAME", nullable = false)
    private String firstname = "";

    @Expose
    @Column(name = "SURNAME")
    private String surname = "";

    @Expose
    @Column(name = "PHONENUMBER", nullable = false)
    private String phonenumber = "";

    @Expose
    @Column(name = "COMMENT")
    private String comment = "";

    @Expose
    @Column(name = "STREET")
    private String street = "";

    @Expose
    @Column(name = "CITY")
    private String city = "";

    @Expose
    @Column(name = "ZIP")
    private String zip = "";

    @Expose
    @Column(name = "REGION")
    private String region = "";

    @Expose
    @Column(name = "COUNTRY")
    private String country = "";

    @Expose
    @Column(name = "COMPANYNAME")
    private String companyname = "";

    @Expose
    @Column(name = "NIP")
    private String nip = "";

    @Expose
    @Column(name = "VOCATIVE")
    private String vocative = "";

    @Expose
    @Column(name = "EMAIL")
    private String email = "";

    @Expose
    @Column(name = "WWW")
    private String www = "";

    @Expose
    @Column(name = "FIELD1")
    private String field1 = "";

    @Expose
    @Column(name = "FIELD2")
    private String field2 = "";

    @Expose
    @Column(name = "FIELD3")
    private String field3 = "";

    @Expose
    @Column(name = "FIELD4")
    private String field4 = "";

    @Expose
    @Column(name = "GENDER")
    private int gender = 0;

    // Cascade and orphan removal: saving the contact stores its links, replacing them removes the old ones.
    @OneToMany(mappedBy = "contact", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<ContactToGroup> ctgList = new ArrayList<>();

    /**
     * Marked transient both for JPA and for the language, so neither the database nor Gson stores
     * the listeners.
     */
    @Transient
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The no-argument constructor that JPA needs to build loaded contacts.
     */
    public Contact() {
    }

    /**
     * @return a new, unsaved contact with the default values
     */
    public static Contact getDefaultContact() {
        // The result has a null id and no group links until it is filled in and saved.
        return new Contact();
    }

    public Integer getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    /**
     * @param normalize when true, the spaces and separators of the number are dropped
     */
    public void setPhonenumber(String phonenumber, boolean normalize) {
        // Removes whitespace and the characters - ( ) / . but keeps '+': "(+48) 600-100.001"
        // becomes "+48600100001". A null number stays null, and with normalize false the value is
        // stored as given.
        this.phonenumber = normalize && phonenumber != null ? phonenumber.replaceAll("[\\s\\-()/.]", "") : phonenumber;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getVocative() {
        return vocative;
    }

    public void setVocative(String vocative) {
        this.vocative = vocative;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWww() {
        return www;
    }

    public void setWww(String www) {
        this.www = www;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public List<ContactToGroup> getCtgList() {
        return ctgList;
    }

    public void setCtgList(List<ContactToGroup> ctgList) {
        this.ctgList = ctgList;
    }

    /**
     * @return a new list of the groups of the contact, without the "not assigned" link
     */
    public List<Contactgroup> getGroups() {
        // A fresh list, so changing it does not touch the links. Links with a null group are
        // skipped.
        List<Contactgroup> groups = new ArrayList<>();
        for (ContactToGroup ctg : ctgList) {
            if (ctg.getGroup() != null) {
                groups.add(ctg.getGroup());
            }
        }
        return groups;
    }

    /**
     * Replaces the links of the contact; a null group stands for "not assigned".
     */
    public void setGroups(List<Contactgroup> groups) {
        // Clears the same list in place, so orphan removal deletes the old links on the next save.
        // Each entry, null included, then gets a new link to this contact.
        ctgList.clear();
        for (Contactgroup cg : groups) {
            ctgList.add(new ContactToGroup(this, cg));
        }
    }

    public void fireChanges() {
        // The old and new values differ, so PropertyChangeSupport delivers the event instead of
        // dropping it as "no change".
        propertyChangeSupport.firePropertyChange("contact", "old", "new");
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public int hashCode() {
        // Every unsaved contact hashes to 0, which agrees with equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) object;
        // Saved contacts are equal when their ids match, so two loaded copies with id 7 are equal.
        // Unsaved contacts equal only themselves, and a saved contact never equals an unsaved one.
        return id == null ? other.id == null && this == other : id.equals(other.id);
    }

    @Override
    public String toString() {
        // Gives "first surname [number]", or "Ola [123]" when the surname is null or empty.
        String result = firstname + " ";
        if (surname != null && !surname.equals("")) {
            result += surname + " ";
        }
        return result + "[" + phonenumber + "]";
    }
}
