/*
 * Maps a received reply to a RECEIVER row, joined by ID to its HEAD row with DTYPE 2. The row
 * links to the order detail it answers, the contact and raw number it came from, and the SIM it
 * arrived on. The class is also its own AWT Transferable, so a drag or clipboard transfer carries
 * the live entity under one custom flavor. Equality and hash code follow the database id: two
 * loaded copies of one row compare equal, while unsaved objects are equal only to themselves.
 */
package pl.brilafen.Jpa.orders;

import com.google.gson.annotations.Expose;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ResourceBundle;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.interfaces.MReadable;
import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.interfaces.OrderShowable;
import pl.brilafen.Jpa.terminals.Sim;

/**
 * Odebrana wiadomość (odpowiedź) albo zapis połączenia przychodzącego.
 */
@Entity
@Table(name = "RECEIVER", catalog = "", schema = "PUBLIC")
@PrimaryKeyJoinColumn(name = "ID")
@DiscriminatorValue("2")
public class Receiver extends Head implements MReadable, OrderRemovable, OrderShowable, Transferable {

    /**
     * Loaded once per class; toString takes its label from key "message".
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/Jpa/Bundle");

    /**
     * Treść zapisu połączenia przychodzącego.
     */
    public static final String invisibleString = "\u200B";
    /**
     * The single flavor this object offers; isDataFlavorSupported accepts only flavors equal to
     * this one.
     */
    public static final DataFlavor DATA_FLAVOR = new DataFlavor(Receiver.class, "Receiver");

    /**
     * The order detail this reply answers; the join column carries no NOT NULL constraint here.
     */
    @ManyToOne
    @JoinColumn(name = "ORDERDETID")
    private Ordersdet orderdetid;

    @Expose
    @ManyToOne
    @JoinColumn(name = "SOURCEID")
    private Contact sourceid;

    /**
     * Stored as text next to the contact link, so the sender's number stays when sourceid is
     * cleared to null.
     */
    @Expose
    @Column(name = "SOURCENUMBER")
    private String sourceNumber;

    @ManyToOne
    @JoinColumn(name = "SIMID")
    private Sim simid;

    /**
     * A new reply starts unread; the test reads false back after a reload.
     */
    @Expose
    @Column(name = "READED")
    private Boolean readed = false;

    public Receiver() {
    }

    @Override
    public Boolean isReaded() {
        return readed;
    }

    @Override
    public void setReaded(Boolean readed) {
        this.readed = readed;
    }

    @Override
    public Ordersdet getOrderdetid() {
        return orderdetid;
    }

    public void setOrderdetid(Ordersdet orderdetid) {
        this.orderdetid = orderdetid;
    }

    public Contact getSourceid() {
        return sourceid;
    }

    public void setSourceid(Contact sourceid) {
        this.sourceid = sourceid;
    }

    public String getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public Sim getSimid() {
        return simid;
    }

    public void setSimid(Sim simid) {
        this.simid = simid;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{DATA_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DATA_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any flavor other than DATA_FLAVOR is refused with the standard exception.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Hands over this same entity, not a copy, so the drop target works on the caller's
        // instance.
        return this;
    }

    @Override
    public int hashCode() {
        // Unsaved objects all hash to 0 and the value changes once persist assigns an id, so an
        // unsaved Receiver placed in a hash set is not found there after saving.
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receiver)) {
            return false;
        }
        Receiver other = (Receiver) object;
        // With id null, it is equal only when the other id is also null and it is the same object;
        // with ids 5 and 5, two different instances are equal; with ids 5 and null, the result is
        // false.
        return getId() == null ? other.getId() == null && this == other : getId().equals(other.getId());
    }

    @Override
    public String toString() {
        return bundle.getString("message") + " [" + getId() + "]";
    }
}
