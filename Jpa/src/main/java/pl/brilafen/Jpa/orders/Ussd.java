/*
 * Maps a USSD query to a USSD row joined by ID to HEAD with DTYPE 3: the command sent, the SIM it
 * went through and a read flag. A non-persistent PropertyChangeSupport lets listeners be told to
 * refresh whenever fireChanges is called. The entity is never linked to an order detail, and
 * toString shows the command.
 */
package pl.brilafen.Jpa.orders;

import com.google.gson.annotations.Expose;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

import pl.brilafen.Jpa.interfaces.MReadable;
import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.terminals.Sim;

/**
 * Zapytanie USSD; odpowiedź sieci trafia do treści (content).
 */
@Entity
@Table(name = "USSD", catalog = "", schema = "PUBLIC")
@PrimaryKeyJoinColumn(name = "ID")
@DiscriminatorValue("3")
public class Ussd extends Head implements MReadable, OrderRemovable {

    @Expose
    @Column(name = "COMMAND")
    private String command;

    @ManyToOne
    @JoinColumn(name = "SIMID")
    private Sim simid;

    @Expose
    @Column(name = "READED")
    private Boolean readed = false;

    @Transient
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public Ussd() {
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Sim getSimid() {
        return simid;
    }

    public void setSimid(Sim simid) {
        this.simid = simid;
    }

    @Override
    public Boolean isReaded() {
        return readed;
    }

    @Override
    public void setReaded(Boolean readed) {
        this.readed = readed;
    }

    /**
     * An USSD reply answers no message.
     */
    @Override
    public Ordersdet getOrderdetid() {
        // Always null, unlike Receiver, so code that follows this link must handle null.
        return null;
    }

    public void fireChanges() {
        // PropertyChangeSupport drops events whose old and new values are equal and non-null, so
        // two different fixed strings make every call reach the listeners.
        propertyChangeSupport.firePropertyChange("ussd", "old", "new");
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        // Null for a query whose command was never set.
        return command;
    }
}
