/*
 * JPA entity for a single message within an order. It belongs to one Ordershead, targets a Contact
 * or a destination number, records send, error, fatal-error and delivery flags, and holds the
 * replies received as Receiver rows. The setters for sent, error and errorfatal update counters on
 * the owning Ordershead, and addReceiver and removeReceiver fire events on it, so orderid must be
 * set before any of them is called. Each of these changes is also announced through this object's
 * own PropertyChangeSupport. Gson serializes only the @Expose fields and renames several of them
 * (sender, recipient, delivered, replies).
 */
package pl.brilafen.Jpa.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import pl.brilafen.Jpa.ReadOnly;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.interfaces.OrderEditable;
import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.interfaces.OrderShowable;
import pl.brilafen.Jpa.terminals.Sim;

/**
 * Jednostkowa klasa wiadomości
 */

@Entity
@Table(name = "ORDERSDET", catalog = "", schema = "PUBLIC")
@NamedQueries({
    @NamedQuery(name = "Ordersdet.findAll", query = "SELECT o FROM Ordersdet o"),
    @NamedQuery(name = "Ordersdet.findById", query = "SELECT o FROM Ordersdet o WHERE o.id = :id"),
    @NamedQuery(name = "Ordersdet.findBySourceid", query = "SELECT o FROM Ordersdet o WHERE o.sourceid = :sourceid"),
    @NamedQuery(name = "Ordersdet.findBySent", query = "SELECT o FROM Ordersdet o WHERE o.sent = :sent"),
    @NamedQuery(name = "Ordersdet.findBySenttime", query = "SELECT o FROM Ordersdet o WHERE o.senttime = :senttime"),
    @NamedQuery(name = "Ordersdet.findByError", query = "SELECT o FROM Ordersdet o WHERE o.error = :error"),
    @NamedQuery(name = "Ordersdet.findByReference", query = "SELECT o FROM Ordersdet o WHERE o.reference = :reference"),
    @NamedQuery(name = "Ordersdet.findByReference", query = "SELECT o FROM Ordersdet o WHERE o.reference = :reference"),
    @NamedQuery(name = "Ordersdet.findByAck", query = "SELECT o FROM Ordersdet o WHERE o.ack = :ack")})

public class Ordersdet implements OrderEditable, OrderShowable, OrderRemovable, Comparable<Ordersdet> {

    // Loaded once when the class initializes; a missing bundle makes class loading fail with
    // MissingResourceException. Only toString uses it.
    private final static ResourceBundle bundle = java.util.ResourceBundle.getBundle("pl/brilafen/Jpa/Bundle");
    private static final long serialVersionUID = 1L;
    
    @Expose
    @Id
    @ReadOnly
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID", nullable = false, updatable = false, unique = true)
    private Integer id;
    
    @Expose
    @ReadOnly
    @Basic(optional = false)
    @Column(name = "SENT", nullable = false)
    private boolean sent;
    
    @Expose
    @ReadOnly
    @Column(name = "SENTTIME")
    @Temporal(TemporalType.TIMESTAMP)
    private Date senttime;
    
    @Expose
    @ReadOnly
    @SerializedName("sender")
    @JoinColumn(name = "SOURCEID")
    private Sim sourceid;
    
    @Expose
    @ReadOnly
    @Basic(optional = false)
    @Column(name = "ERROR", nullable = false)
    private boolean error;
    
    @Expose
    @ReadOnly
    @Basic(optional = false)
    @Column(name = "ERRORFATAL", nullable = false)
    private boolean errorfatal;
    
    @Expose
    @ReadOnly
    @Column(name = "ERRORREASON")
    private String errorreason;
    
    // Stored but not exposed to Gson.
    @Basic(optional = false)
    @Column(name = "REFERENCE", nullable = false)    
    private short reference;
    
    @Expose
    @ReadOnly
    @SerializedName("delivered")
    @Basic(optional = false)
    @Column(name = "ACK", nullable = false)
    private boolean ack;
    
    @Expose
    @ReadOnly
    @SerializedName("recipient")
    @JoinColumn(name = "DESTINATIONID", nullable = true)    
    private Contact destinationid;
    
    @ReadOnly
    @JoinColumn(name = "DESTINATIONNUMBER")
    private String destinationNumber;
    
    
    // Owning order head, required non-null by its column and not exposed to Gson. The counter
    // updates in setSent, setError and setErrorfatal, and the events in addReceiver and
    // removeReceiver, all go through it.
    @ManyToOne
    @JoinColumn(name = "ORDERID", nullable = false)    
    private Ordershead orderid;
    
    // Lazily loaded replies, mapped by the orderdetid field of Receiver.
    @Expose
    @SerializedName("replies")
    @OneToMany(mappedBy = "orderdetid", fetch = FetchType.LAZY)
    private List<Receiver> receiversList;
    
    // Not persisted; false on every new or loaded instance until setBlockedSend changes it.
    @Transient
    private boolean blockedSend = false;
    
    // Marked both @Transient and transient, so neither JPA nor Java serialization stores it; each
    // instance gets its own support object.
    @Transient
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    // Konstruktor domyślny, tworzy pustą listę odpowiedzi.
    
    public Ordersdet() {
        // Every other constructor calls this first, so receiversList is never null right after
        // construction.
        receiversList = new ArrayList<>();
    }
    
    /**
     * Konstruktor używający id.
     * @param id - Identyfikator wiadomości.
     */
    
    public Ordersdet(Integer id) {
        this();
        this.id = id;
    }
    
    /**
     * Konstruktor używający kontaktu.
     * @param destinationid - Kontakt docelowy.
     */
    
    public Ordersdet(Contact destinationid) {
        this();
        this.destinationid = destinationid;
    }
    
    // Also sets the owner, which the counter-updating setters and addReceiver need.
    public Ordersdet(Contact destinationid, Ordershead oh) {
        this();
        this.destinationid = destinationid;
        this.orderid = oh;
    }

    /**
     * Konstruktor używający wypełnionych pól.
     * @param id
     * @param sent
     * @param error
     * @param reference
     * @param ack 
     */
    
    public Ordersdet(Integer id, boolean sent, boolean error, short reference, boolean ack) {
        this();
        this.id = id;
        this.sent = sent;
        this.error = error;
        this.reference = reference;
        this.ack = ack;
    }
    
    @Override
    public Integer getId() {
        return this.id;
    }
    
    @Transient
    public boolean isBlockedSend() {
        return blockedSend;
    }
    
    @Transient
    public void setBlockedSend(boolean blockedSend) {
        this.blockedSend = blockedSend;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public String getDestinationNumber(){
        return destinationNumber;
    }
    
    public void setDestinationNumber(String destinationNumber){
        this.destinationNumber = destinationNumber;
    }
    
    public Sim getSourceid() {
        return sourceid;
    }

    public void setSourceId(Sim sourceid) {
        this.sourceid = sourceid;
    }
    
    public boolean isSent() {
        return sent;
    }
    
    public void setSent(boolean sent) {
        // Each call with true adds one to the head's sent counter, whatever sent was before, so
        // two calls with true count twice. A call with false leaves the counter as it is. The
        // event fires in both cases.
        this.sent = sent;
        if (sent) {
            orderid.setCountsended(this.orderid.getCountsended() + 1);
        }
        propertyChangeSupport.firePropertyChange("setSendet", "oldValue", "newValue");
    }

    public Date getSenttime() {
        return senttime;
    }

    public void setSenttime(Date senttime) {
        this.senttime = senttime;
    }

    public Boolean isError() {
        return error;
    }

    public void setError(Boolean error) {
        // Keeps the previous value so that turning the flag off can undo the earlier increment.
        boolean oldValue = this.error;
        this.error = error;
        // Take the head's counter at 3. False to true makes it 4, and true to false brings it back
        // to 3. False to false leaves it at 3. True to true makes it 4, because the true branch
        // does not check the old value. A null argument throws on unboxing.
        if (error) {
            orderid.setCounterrors(this.orderid.getCounterrors() + 1);
        } else if (oldValue) {
            orderid.setCounterrors(this.orderid.getCounterrors() - 1);
        }
        propertyChangeSupport.firePropertyChange("setError", "oldValue", "newValue");
    }
    
    
    public Boolean isErrorfatal() {
        return errorfatal;
    }

    public void setErrorfatal(Boolean errorfatal) {
        // Same counting scheme as setError, applied to the head's fatal-error counter. The event
        // fired also carries the name "setError", so listeners watching that name are notified for
        // both flags.
        boolean oldValuefatal = this.errorfatal;
        this.errorfatal = errorfatal;
        if (errorfatal) {
            orderid.setCounterrorsfatal(this.orderid.getCounterrorsfatal() + 1);
        } else if(oldValuefatal){
            orderid.setCounterrorsfatal(this.orderid.getCounterrorsfatal() - 1);
        }
        propertyChangeSupport.firePropertyChange("setError", "oldValue", "newValue");
    }
    
    public String getErrorreason(){
        return errorreason;
    }
    
    public void setErrorreason(String errorreason){
        this.errorreason = errorreason;
    }

    public short getReference() {
        return reference;
    }

    public void setReference(short reference) {
        this.reference = reference;
    }

    public Boolean isAck() {
        return ack;
    }

    public void setAck(Boolean ack) {
        this.ack = ack;
    }

    public Contact getDestinationid() {
        return destinationid;
    }

    public void setDestinationid(Contact destinationid) {
        this.destinationid = destinationid;
    }
    
    public Ordershead getOrderid() {
        return orderid;
    }

    public void setOrderid(Ordershead orderid) {
        this.orderid = orderid;
    }
    
    public List<Receiver> getReceiversList() {
        return receiversList;
    }
    
    public void setReceiversList(List<Receiver> receiversList) {
        this.receiversList = receiversList;
    }
    
    
    /**
     * Dodaj subskrybenta-odpowiedź.
     * @param r 
     */
    
    public void addReceiver(Receiver r){
        // Appends r to the in-memory list only; r's own orderdetid is not set here. Listeners on
        // this message are notified first and then those on the owning head, so orderid must not
        // be null.
        this.receiversList.add(r);
        propertyChangeSupport.firePropertyChange("receiverAmountChange", "oldValue", "newValue");
        getOrderid().getListener().firePropertyChange("receiverAmountChange", "oldValue", "newValue");
    }
    
    
    /**
     * Usuń subskrybenta-odpowiedź.
     * @param r 
     */
    
    public void removeReceiver(Receiver r){
        // Removes the first element equal to r, if there is one. Both events fire even when
        // nothing was removed.
        this.receiversList.remove(r);
        propertyChangeSupport.firePropertyChange("receiverAmountChange", "oldValue", "newValue");
        getOrderid().getListener().firePropertyChange("receiverAmountChange", "oldValue", "newValue");
    }
    
    public int getReceiversListCount(){
        // Counts the replies currently in the list; on a loaded message this reads the lazy
        // collection.
        return receiversList.size();
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Rests on id alone, so it is 0 while the message is unsaved, in line with equals below.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }
    
    
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ordersdet)) {
            return false;
        }
        Ordersdet other = (Ordersdet) object;
        // Equal when both ids are null or both are equal; no other field is compared.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Puts the localized "message" text before the bracketed id; an unsaved message shows
        // "[null]".
        String str = bundle.getString("message");
        return str + " [" +id + "]";
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    public PropertyChangeSupport getListener(){
        return propertyChangeSupport;
    }

    @Override
    public int compareTo(Ordersdet o) {
        // Orders by id in ascending order, so comparing id 5 to id 9 returns -1. Both ids must be
        // non-null, because unboxing a null throws NullPointerException.
        if(o.id > this.id)
            return -1;
        if(o.id < this.id)
            return 1;
        return 0;
    }

    @Override
    public boolean isBlockedEdit() {
        // Editing is never reported as blocked, and setBlockedEdit below ignores its argument.
        return false;
    }

    @Override
    public void setBlockedEdit(boolean blockedEdit) {
        
    }
}
