/*
 * Maps a modem row identified by its IMEI, with an optional name, a stored PIN and a NOT NULL
 * pinFailed count. The IMEI can be set only through the constructor and the id only by the
 * database. Code therefore finds a modem through the named query Modem.findByImei rather than by
 * id.
 */
package pl.brilafen.Jpa.terminals;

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
 * Modem GSM, rozpoznawany po numerze IMEI.
 */
@Entity
@Table(name = "MODEM", catalog = "", schema = "PUBLIC")
@NamedQueries({
    // Exact text match on the stored IMEI; the caller must bind a parameter named imei.
    @NamedQuery(name = "Modem.findByImei", query = "SELECT m FROM Modem m WHERE m.imei = :imei")})
public class Modem {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "NAME")
    private String name;

    @Basic(optional = false)
    @Column(name = "IMEI", nullable = false)
    private String imei;

    @Column(name = "PIN")
    private String pin;

    // A primitive int mapped NOT NULL, so a new Modem writes 0 and a null can never be read back.
    @Basic(optional = false)
    @Column(name = "PINFAILED", nullable = false)
    private int pinFailed;

    // The no-argument constructor JPA needs to build loaded rows.
    public Modem() {
    }

    // The only way to set the IMEI, which is required by the NOT NULL column.
    public Modem(String imei) {
        this.imei = imei;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImei() {
        return imei;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getPinFailed() {
        return pinFailed;
    }

    public void setPinFailed(int pinFailed) {
        this.pinFailed = pinFailed;
    }
}
