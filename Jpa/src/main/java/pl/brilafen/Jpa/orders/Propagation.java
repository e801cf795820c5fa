/*
 * Persists the time window of an order as a JPA entity: a date range, a daily time range and flags
 * excluding Saturday or Sunday. getDefaultPropagation builds a window from today's midnight to the
 * same time a week later, open all day, with Sundays excluded. clone copies all of it except the
 * id, so the copy becomes a new row when saved, while equals and hashCode compare only the id.
 */
package pl.brilafen.Jpa.orders;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Query names must be used exactly as they are spelled here.
 */
@Entity
@Table(name = "PROPAGATION", catalog = "", schema = "PUBLIC")
@NamedQueries({
    @NamedQuery(name = "Propagation.findAll", query = "SELECT p FROM Propagation p"),
    @NamedQuery(name = "Propagation.findById", query = "SELECT p FROM Propagation p WHERE p.id = :id"),
    @NamedQuery(name = "Propagation.findByPropagationname", query = "SELECT p FROM Propagation p WHERE p.propagationname = :propagationname"),
    @NamedQuery(name = "Propagation.findByPropagationtimefrom", query = "SELECT p FROM Propagation p WHERE p.propagationtimefrom = :propagationtimefrom"),
    @NamedQuery(name = "Propagation.findByPropagationtimeto", query = "SELECT p FROM Propagation p WHERE p.propagationtimeto = :propagationtimeto"),
    @NamedQuery(name = "Propagation.findByPropagationdatefrom", query = "SELECT p FROM Propagation p WHERE p.propagationdatefrom = :propagationdatefrom"),
    @NamedQuery(name = "Propagation.findByPropgaationdateto", query = "SELECT p FROM Propagation p WHERE p.propagationdateto = :propagationdateto"),
    @NamedQuery(name = "Propagation.findBySaturdayexclude", query = "SELECT p FROM Propagation p WHERE p.saturdayexclude = :saturdayexclude"),
    @NamedQuery(name = "Propagation.findBySundayexclude", query = "SELECT p FROM Propagation p WHERE p.sundayexclude = :sundayexclude")})
public class Propagation implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    // Generated by the database on insert, so it is null until the entity is persisted.
    @Id
    @GeneratedValue (strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID", nullable = false)
    private Integer id;
    // Required, at most 40 characters; it is not exposed, so Gson writes only the dates, times and
    // flags.
    @Basic(optional = false)
    @Column(name = "PROPAGATIONNAME", nullable = false, length = 40)
    private String propagationname;
    // Stored as a TIME column, so only the time of day is kept for this and propagationtimeto,
    // while the two dates below keep only the date.
    @Expose
    @Column(name = "PROPAGATIONTIMEFROM")
    @Temporal(TemporalType.TIME)
    private Date propagationtimefrom;
    @Expose
    @Column(name = "PROPAGATIONTIMETO")
    @Temporal(TemporalType.TIME)
    private Date propagationtimeto;
    @Expose
    @Column(name = "PROPAGATIONDATEFROM")
    @Temporal(TemporalType.DATE)
    private Date propagationdatefrom;
    @Expose
    @Column(name = "PROPAGATIONDATETO")
    @Temporal(TemporalType.DATE)
    private Date propagationdateto;
    // Primitive fields, so both read false until set.
    @Expose
    @Column(name = "SATURDAYEXCLUDE")
    private boolean saturdayexclude;
    @Expose
    @Column(name = "SUNDAYEXCLUDE")
    private boolean sundayexclude;

    // The calendar keeps its current milliseconds, so the dates are midnight plus those
    // milliseconds; for times the date fields are zeroed, and since the TIME columns keep only the
    // clock part, the window runs from 00:00:00 to 23:59:59.
    public static Propagation getDefaultPropagation() {
        Propagation propagation = new Propagation();
        propagation.setPropagationName("dafault");
        Calendar calendar = Calendar.getInstance();        
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date today = calendar.getTime();
        propagation.setPropagationdatefrom(today);

        // Adding to DAY_OF_WEEK rolls over into the larger fields, so this moves a full week
        // ahead, for example from a Monday at midnight to the next Monday at midnight.
        calendar.add(Calendar.DAY_OF_WEEK, 7);
        Date thatDay = calendar.getTime();
        propagation.setPropagationdateto(thatDay);

        Calendar timeFromCalendar = Calendar.getInstance();
        timeFromCalendar.set(Calendar.YEAR, 0 );
        timeFromCalendar.set(Calendar.MONTH, 0 );
        timeFromCalendar.set(Calendar.DAY_OF_MONTH, 0 );

        timeFromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        timeFromCalendar.set(Calendar.MINUTE, 0);
        timeFromCalendar.set(Calendar.SECOND, 0);
        Date timeFrom = timeFromCalendar.getTime();
        propagation.setPropagationtimefrom(timeFrom);

        Calendar timeToCalendar = Calendar.getInstance();
        timeToCalendar.set(Calendar.YEAR, 0 );
        timeToCalendar.set(Calendar.MONTH, 0 );
        timeToCalendar.set(Calendar.DAY_OF_MONTH, 0 );
        timeToCalendar.set(Calendar.HOUR_OF_DAY, 23);
        timeToCalendar.set(Calendar.MINUTE, 59);
        timeToCalendar.set(Calendar.SECOND, 59);
        Date timeTo = timeToCalendar.getTime();
        propagation.setPropagationtimeto(timeTo); //23:59:59

        propagation.setSaturdayexclude(false);
        propagation.setSundayexclude(true);
        return propagation;
    }

    // Returns an unsaved copy with no id; the Date objects are passed through the setters, so
    // source and copy share the same mutable instances.
    @Override
    public Propagation clone() {
        return copyPropagation(this);
    }

    private static Propagation copyPropagation(Propagation propagation) {
        Propagation newPropagation = new Propagation();
        newPropagation.setPropagationName(propagation.getPropagationname());
        newPropagation.setPropagationdatefrom(propagation.getPropagationdatefrom());
        newPropagation.setPropagationdateto(propagation.getPropagationdateto());
        newPropagation.setPropagationtimefrom(propagation.getPropagationtimefrom());
        newPropagation.setPropagationtimeto(propagation.getPropagationtimeto());
        newPropagation.setSaturdayexclude(propagation.isSaturdayexclude());
        newPropagation.setSundayexclude(propagation.isSundayexclude());
        return newPropagation;
    }


    public Propagation() {
    }

    // Sets only the id, leaving the other fields empty.
    public Propagation(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    // Takes an int, so passing a null Integer would fail on unboxing.
    public void setId(int id) {
        this.id = id;
    }

    public String getPropagationname() {
        return propagationname;
    }

    public void setPropagationName(String propagationname) {
        this.propagationname = propagationname;
    }

    public Date getPropagationdatefrom() {
        return propagationdatefrom;
    }

    public void setPropagationdatefrom(Date propagationdatefrom) {
        this.propagationdatefrom = propagationdatefrom;
    }

    public Date getPropagationdateto() {
        return propagationdateto;
    }

    public void setPropagationdateto(Date propagationdateto) {
        this.propagationdateto = propagationdateto;
    }

    public Date getPropagationtimefrom() {
        return propagationtimefrom;
    }

    public void setPropagationtimefrom(Date propagationtimefrom) {
        this.propagationtimefrom = propagationtimefrom;
    }

    public Date getPropagationtimeto() {
        return propagationtimeto;
    }

    public void setPropagationtimeto(Date propagationtimeto) {
        this.propagationtimeto = propagationtimeto;
    }

    public boolean isSaturdayexclude() {
        return saturdayexclude;
    }

    // Unboxes into a primitive field, so null throws NullPointerException; setSundayexclude does
    // the same.
    public void setSaturdayexclude(Boolean saturdayexclude) {
        this.saturdayexclude = saturdayexclude;
    }

    public boolean isSundayexclude() {
        return sundayexclude;
    }

    public void setSundayexclude(Boolean sundayexclude) {
        this.sundayexclude = sundayexclude;
    }

    @Override
    public int hashCode() {
        // Uses only the id, so every unsaved Propagation hashes to 0.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Propagation)) {
            return false;
        }
        Propagation other = (Propagation) object;
        // Compares only ids, so two unsaved instances with null ids are equal whatever their dates
        // or flags.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, which is null for an unsaved instance.
        return "pl.netbeans.jpa.orders.Propagation[id=" + id + "]";
    }

}
