/*
 * Keeps the columns shared by every order-like record in one HEAD table. With JOINED inheritance,
 * each subclass stores its own columns in a separate table keyed by the same ID, and the integer
 * DTYPE column tells which subclass a row belongs to. The database assigns the id on insert.
 * Content starts empty and the entry date is stamped when the object is built, so a new record
 * meets both NOT NULL columns without any setter call.
 */
package pl.brilafen.Jpa.orders;

import com.google.gson.annotations.Expose;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pl.brilafen.Jpa.ReadOnly;
import pl.brilafen.Jpa.interfaces.OrderRemovable;

/**
 * Wspólna część zadań, odebranych wiadomości i zapytań USSD: treść i data wpisu.
 */
@Entity
@Table(name = "HEAD", catalog = "", schema = "PUBLIC")
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "DTYPE", discriminatorType = DiscriminatorType.INTEGER)
public abstract class Head implements OrderRemovable {

    /**
     * Null until the first persist, because IDENTITY lets the database create the value on insert;
     * updatable = false stops JPA from writing a changed id back.
     */
    @Expose
    @Id
    @ReadOnly
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID", nullable = false, updatable = false)
    private Integer id;

    /**
     * Starts as an empty string, so a record saved without content still meets the NOT NULL
     * column; a saved Ussd reads back "" this way.
     */
    @Expose
    @Basic(optional = false)
    @Column(name = "CONTENT", nullable = false)
    private String content = "";

    /**
     * Stamped when the object is built, not when it is saved, so a record built long before it is
     * persisted keeps that earlier time unless setEntrydate replaces it.
     */
    @Expose
    @ReadOnly
    @Basic(optional = false)
    @Column(name = "ENTRYDATE", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date entrydate = new Date();

    @Override
    public Integer getId() {
        // Null until the entity has been persisted.
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getEntrydate() {
        return entrydate;
    }

    public void setEntrydate(Date entrydate) {
        this.entrydate = entrydate;
    }
}
