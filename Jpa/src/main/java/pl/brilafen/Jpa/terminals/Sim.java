/*
 * Maps a SIM row that can be found by IMSI or by phone number through two named queries, and holds
 * a display name, an optional center number and an active flag. The IMSI is set only through the
 * constructor and is read back upper-cased. The id comes from the database identity. Equality and
 * hash code follow the id in the same way as Receiver, and toString prefers the name and falls
 * back to the IMSI.
 */
package pl.brilafen.Jpa.terminals;

import com.google.gson.annotations.Expose;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Karta SIM. Wiersz 1 to karta "dowolny terminal", z której korzystają wszystkie terminale.
 */
@Entity
@Table(name = "SIM", catalog = "", schema = "PUBLIC")
@NamedQueries({
    // Compares the stored IMSI exactly, while getIMSI upper-cases it, so bind the value as stored;
    // getIMSI's result finds nothing when the stored IMSI has lower-case letters.
    @NamedQuery(name = "Sim.findByImsi", query = "SELECT s FROM Sim s WHERE s.imsi = :imsi"),
    @NamedQuery(name = "Sim.findByNumber", query = "SELECT s FROM Sim s WHERE s.number = :number")})
public class Sim {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    @Basic(optional = false)
    @Column(name = "IMSI", nullable = false)
    private String imsi;

    @Expose
    @Column(name = "NAME")
    private String name;

    @Expose
    @Column(name = "NUMBER")
    private String number;

    @Column(name = "CENTERNUMBER")
    private String centerNumber;

    // A primitive boolean, so a new Sim is inactive unless setActive(true) is called; DBUtil
    // inserts the seed row with active = 1.
    @Column(name = "ACTIVE")
    private boolean active;

    public Sim() {
    }

    public Sim(String imsi) {
        this.imsi = imsi;
    }

    public Integer getId() {
        return id;
    }

    public String getIMSI() {
        // For example, a stored "ab12" reads as "AB12"; digits are unchanged and a null IMSI stays
        // null.
        return imsi == null ? null : imsi.toUpperCase();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCenterNumber() {
        return centerNumber;
    }

    public void setCenterNumber(String centerNumber) {
        this.centerNumber = centerNumber;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int hashCode() {
        // Unsaved SIMs all hash to 0, and the value changes after persist.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Sim)) {
            return false;
        }
        Sim other = (Sim) object;
        // With id null, it is equal only to the same object; otherwise ids are compared by value,
        // so two loaded copies of row 1 are equal.
        return id == null ? other.id == null && this == other : id.equals(other.id);
    }

    @Override
    public String toString() {
        // For example, with name null and IMSI "0", it shows "0".
        return name != null ? name : imsi;
    }
}
