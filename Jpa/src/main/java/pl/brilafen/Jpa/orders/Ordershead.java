/*
 * Persists one order head as a JPA entity, serializes its exposed fields through Gson, and
 * notifies registered PropertyChangeListeners as its state changes. getDefaultOrdershead fills a
 * new instance with starting values and a fresh default Propagation, which the entity owns through
 * a cascading one-to-one link. Detail entries (Ordersdet) sit in ordersdetList, and addOrdersdet,
 * removeOrdersdet and setOrdersdetList set the transient count to that list's size and fire
 * ordersdetAmountChange. clone copies the scalar fields with a cloned Propagation but no details,
 * while the copy constructor keeps the propagation id and can take over the source's detail
 * entries.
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import pl.brilafen.Jpa.ReadOnly;
import pl.brilafen.Jpa.interfaces.OrderEditable;
import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.interfaces.OrderShowable;
import pl.brilafen.Jpa.terminals.Sim;

/**
 * Rows of ORDERSHEAD are joined to the inherited Head table by the id column, and this subclass is
 * stored with discriminator value 1, so the named queries return only order heads.
 */
@Entity
@Table(name = "ORDERSHEAD", catalog = "", schema = "PUBLIC")
@PrimaryKeyJoinColumn(name = "id")
@DiscriminatorValue("1")
@NamedQueries({
    @NamedQuery(name = "Ordershead.findAll", query = "SELECT o FROM Ordershead o"),
    @NamedQuery(name = "Ordershead.findById", query = "SELECT o FROM Ordershead o WHERE o.id = :id"),
    @NamedQuery(name = "Ordershead.findByContent", query = "SELECT o FROM Ordershead o WHERE o.content = :content"),
    @NamedQuery(name = "Ordershead.findByPriority", query = "SELECT o FROM Ordershead o WHERE o.priority = :priority"),
    @NamedQuery(name = "Ordershead.findByActive", query = "SELECT o FROM Ordershead o WHERE o.active = :active"),
    @NamedQuery(name = "Ordershead.findByFinished", query = "SELECT o FROM Ordershead o WHERE o.finished = :finished")})
public class Ordershead extends Head implements OrderEditable, OrderShowable, OrderRemovable {

    // Loaded once per class and used only by toString to build the label of a saved order.
    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/Jpa/Bundle");

    // Gives an unsaved order with empty content, priority 2, active and unfinished, receivable and
    // reportable, without pdu or flash, and with its own new default Propagation; fromfile and
    // sourceid stay null, so setFromfile must run before getFromfile.
    public static Ordershead getDefaultOrdershead() {
        final Ordershead oh = new Ordershead();
        oh.setContent("");
        oh.pdu = false;
        oh.priority = 2;
        oh.active = true;
        oh.finished = false;
        oh.propagationid = Propagation.getDefaultPropagation();
        oh.receivable = true;
        oh.reportable = true;
        oh.flash = false;
        return oh;
    }

    // Gson writes this flag under the name nationalcharacters; it has no initializer, so it is
    // null until set and isPdu cannot read it before then.
    @Expose
    @SerializedName("nationalcharacters")
    @Column(name = "PDU", nullable = false)
    private Boolean pdu;
    // Boxed, so it may be null; getDefaultOrdershead sets 2.
    @Expose
    @Column(name = "PRIORITY")
    private Short priority;
    @Expose
    @SerializedName("deliveryreport")
    @Column(name = "REPORT")
    private Boolean reportable;
    // Unlike pdu, reportable and receivable, these three start with values, so their boolean
    // getters work on an order built by the no-arg constructor.
    @Expose
    @Column(name = "FLASH")
    private Boolean flash = false;
    @Expose
    @SerializedName("activity")
    @Column(name = "ACTIVE")
    private Boolean active = true;
    @Expose
    @ReadOnly
    @Column(name = "FINISHED")
    private Boolean finished = false;
    @Expose
    @SerializedName("finishdate")
    @ReadOnly
    @Column(name = "FINISHDATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date finishdate;
    // The order owns its Propagation: persist, merge and remove cascade to it, and with
    // orphanRemoval a Propagation replaced through setPropagationid is deleted by the provider on
    // flush.
    @JoinColumn(name = "PROPAGATIONID", nullable = false)
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @Expose
    @SerializedName("propagation")
    private Propagation propagationid;
    @Column(name = "RECEIVABLE", nullable = false)
    @Expose
    @SerializedName("matchresponses")
    private Boolean receivable;
    // Required column with no default here; getFromfile unboxes it, so it must be set before it is
    // read.
    @Column(name = "FROMFILE", nullable = false)
    private Short fromfile;
    @Expose
    @SerializedName("sender")
    @JoinColumn(name = "SOURCEID")
    private Sim sourceid;

    // Mapped by Ordersdet.orderid; persisting or removing the head cascades to its details, and an
    // entry dropped from this list is deleted as an orphan when a managed head is flushed.
    @Expose
    @SerializedName("subtasks")
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, orphanRemoval = true, mappedBy = "orderid", fetch = FetchType.LAZY)
    private List<Ordersdet> ordersdetList = new ArrayList<Ordersdet>();
    // Not stored in the database; the list-changing methods and setCount keep it, and Gson still
    // writes it because it is exposed.
    @Expose
    @ReadOnly
    @Transient
    private int count;
    // Kept only in memory and reported through isBlockedRemove and isBlockedEdit; each setter
    // fires an event.
    @Transient
    private boolean blockedRemove = false;
    @Transient
    private boolean blockedEdit = false;
    // Transient counters set from outside; removeOrdersdet lowers countsended and counterrors for
    // a removed entry whose flags are set.
    @Expose
    @ReadOnly
    @Transient
    private int countsended;
    @Expose
    @ReadOnly
    @Transient
    private int counterrors;
    @Expose
    @ReadOnly
    @Transient
    private int counterrorsfatal;

    // Codes of the same short type as fromfile; the shown code never assigns any of them itself.
    public final static short FROM_APP = 0;
    public final static short FROM_FILE = 1;
    public final static short FROM_HTTP = 2;
    public final static short FROM_AUTO = 3;

    // Returns the live queue, so callers share and change the same instance.
    public BlockingQueue<Ordersdet> getExtraList() {
        return extraList;
    }

    // Replaces the contents rather than the queue, so references held from getExtraList stay
    // valid; the queue is emptied before addAll, and a null list or null element then fails with
    // NullPointerException.
    public void setExtraList(List<Ordersdet> extraList) {
        this.extraList.clear();
        this.extraList.addAll(extraList);
    }

    // A thread-safe queue that is not persisted; neither clone nor the copy constructor carries
    // its entries over.
    @Transient
    private final BlockingQueue<Ordersdet> extraList = new LinkedBlockingQueue<Ordersdet>();

    // Fires every event of this class with the order as source.
    @Transient
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    // Starts each order with its own empty detail list.
    public Ordershead() {
        ordersdetList = new ArrayList<Ordersdet>();
    }

    // setId is inherited from Head.
    public Ordershead(Integer id) {
        this();
        this.setId(id);
    }

    // Returns a new unsaved order built by copyOrdershead; id, detail entries, extraList, blocked
    // flags, the sent and error counters, fromfile and listeners are not carried over.
    @Override
    public Ordershead clone() {
        return copyOrdershead(this);
    }

    // Copies scalar fields and the count, so the copy reports the source's count while its own
    // detail list is empty; the Propagation is cloned without its id, so saving the copy inserts a
    // new Propagation row, and a null Propagation throws NullPointerException.
    private static Ordershead copyOrdershead(Ordershead oh) {
        Ordershead newOh = new Ordershead();
        newOh.setActive(oh.isActive());
        newOh.setContent(oh.getContent());
        newOh.setCount(oh.getCount());
        newOh.setEntrydate(oh.getEntrydate());
        newOh.setFinished(oh.isFinished());
        newOh.setFinishdate(oh.getFinishdate());
        newOh.setPdu(oh.isPdu());
        newOh.setReportable(oh.isReportable());
        newOh.setPriority(oh.getPriority());
        newOh.setFlash(oh.isFlash());
        newOh.setReceivable(oh.isReceivable());
        newOh.setSourceId(oh.getSourceid());
        newOh.setPropagationid(oh.getPropagationid().clone());
        return newOh;
    }


    // Builds one fresh, unattached Ordersdet per entry, carrying only the destination; for
    // example, three entries give three new objects with no order set.
    public List<Ordersdet> copyOrdersdetList() {
        List<Ordersdet> newOdList = new ArrayList<Ordersdet>();
        for (Ordersdet od : this.getOrdersdetList()) {
            Ordersdet newOd = new Ordersdet();
            newOd.setDestinationid(od.getDestinationid());
            newOdList.add(newOd);
        }
        return newOdList;
    }

    // Copies the fields of oh into a new order; count stays at zero even when support adds detail
    // entries, and those entries are the same objects as in oh, not copies.
    public Ordershead(Ordershead oh, boolean support) {
        this();
        this.setContent(oh.getContent());
        this.pdu = oh.isPdu();
        this.priority = oh.getPriority();
        this.flash = oh.isFlash();
        this.reportable = oh.isReportable();
        this.active = oh.isActive();
        this.finished = oh.isFinished();
        this.setEntrydate(oh.getEntrydate());
        this.receivable = oh.isReceivable();
        this.sourceid = oh.getSourceid();


        // Starts from a default Propagation so the fields not copied below, such as the name, keep
        // their defaults; a null Propagation on oh throws NullPointerException.
        propagationid = Propagation.getDefaultPropagation();
        Propagation temp = oh.getPropagationid();
        // The id is copied only when present, because setId takes an int and unboxing a null id
        // would fail; with an id the copy points to the source's Propagation row.
        if (temp.getId() != null) propagationid.setId(temp.getId());
        propagationid.setPropagationdatefrom(temp.getPropagationdatefrom());
        propagationid.setPropagationdateto(temp.getPropagationdateto());
        propagationid.setPropagationtimefrom(temp.getPropagationtimefrom());
        propagationid.setPropagationtimeto(temp.getPropagationtimeto());
        propagationid.setSaturdayexclude(temp.isSaturdayexclude());
        propagationid.setSundayexclude(temp.isSundayexclude());

        // when requested, take over the source order's detail entries as well
        if (support && oh.getOrdersdetList() != null)
            this.ordersdetList.addAll(oh.getOrdersdetList());


    }

    // Sets count to the new size and reports it as one up from before, for example 2 to 3; the
    // entry's own order reference is not set here.
    public void addOrdersdet(Ordersdet od) {
        ordersdetList.add(od);
        count = ordersdetList.size();
        propertyChangeSupport.firePropertyChange("ordersdetAmountChange", count - 1, count);
    }

    // Only an entry that was in the list changes anything: count becomes the list size, and the
    // sent and error counters are lowered from the entry's flags.
    public void removeOrdersdet(Ordersdet od) {
        // Matching uses Ordersdet.equals, and only the first equal entry is removed.
        if (!ordersdetList.remove(od)) return;
        count = ordersdetList.size();
        // An entry flagged both sent and in error lowers both counters, for example 4 and 1 become
        // 3 and 0.
        if (od.isSent()) setCountsended(countsended-1);
        if (od.isError()) setCounterrors(counterrors-1);
        // Reports the count as one down from before, for example 3 to 2.
        propertyChangeSupport.firePropertyChange("ordersdetAmountChange", (count + 1), count);
    }

    public int getCount() {
        return count;
    }

    public int getCounterrors() {
        return counterrors;
    }

    public int getCounterrorsfatal() {
        return counterrorsfatal;
    }

    public int getCountsended() {
        return countsended;
    }

    // These setters fire with the fixed strings oldValue and newValue, which always differ, so the
    // event is always sent and listeners must read the getter for the real number.
    public void setCount(int count) {
        this.count = count;
        propertyChangeSupport.firePropertyChange("count", "oldValue", "newValue");
    }

    public void setCounterrors(int counterrors) {
        this.counterrors = counterrors;
        propertyChangeSupport.firePropertyChange("countErrors", "oldValue", "newValue");
    }

    public void setCounterrorsfatal(int counterrorsfatal) {
        this.counterrorsfatal = counterrorsfatal;
        propertyChangeSupport.firePropertyChange("countErrorsFatal", "oldValue", "newValue");
    }

    public void setCountsended(int countSended) {
        this.countsended = countSended;
        propertyChangeSupport.firePropertyChange("countSended", "oldValue", "newValue");
    }

    // Returns the order itself.
    public Ordershead getOrderid() {
        return this;
    }

    /**
     * @return the pdu
     */

    public boolean isPdu() {
        // Unboxes the field, so a pdu still null throws NullPointerException; isReportable and
        // isReceivable behave the same way.
        return pdu;
    }

    /**
     * @param pdu the pdu to set
     */
    public void setPdu(Boolean pdu) {
        this.pdu = pdu;
    }

    /**
     * @return the priority
     */
    public Short getPriority() {
        return priority;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(Boolean flash) {
        this.flash = flash;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(Boolean reportable) {
        this.reportable = reportable;
    }


    /**
     * @param priority the priority to set
     */
    public void setPriority(Short priority) {
        this.priority = priority;
    }

    /**
     * @return the active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @param newActive the active to set
     */
    public void setActive(Boolean newActive) {
        // Notifies listeners with an active event, while setActiveSmooth changes the same field
        // without any event.
        this.active = newActive;
        propertyChangeSupport.firePropertyChange("active", "oldValue", "newValue");
    }


    public void setActiveSmooth(Boolean newActive) {
        this.active = newActive;
    }

    /**
     * @return the finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * @param newFinished the finished to set
     */
    public void setFinished(boolean newFinished) {
        // Notifies listeners with a finished event; setFinishdate sets the date without one.
        this.finished = newFinished;
        propertyChangeSupport.firePropertyChange("finished", "oldValue", "newValue");
    }

    /**
     * @return the finishdate
     */
    public Date getFinishdate() {
        return finishdate;
    }

    /**
     * @param finishdate the finishdate to set
     */
    public void setFinishdate(Date finishdate) {
        this.finishdate = finishdate;
    }

    public Propagation getPropagationid() {
        return propagationid;
    }

    // On a managed order, replacing the Propagation lets orphan removal delete the old one on
    // flush.
    public void setPropagationid(Propagation propagationid) {
        this.propagationid = propagationid;
    }

    public boolean isReceivable() {
        return receivable;
    }

    public void setReceivable(Boolean receivable) {
        this.receivable = receivable;
    }

    // Unboxes fromfile, which has no default, so it throws NullPointerException until setFromfile
    // has run.
    public short getFromfile() {
        return fromfile;
    }

    public void setFromfile(short fromfile) {
        this.fromfile = fromfile;
    }

    public boolean isBlockedRemove() {
        return blockedRemove;
    }


    public void setBlockedRemove(boolean blockedRemove) {
        this.blockedRemove = blockedRemove;
        propertyChangeSupport.firePropertyChange("blockedRemove", "oldValue", "newValue");
    }

    @Override
    public boolean isBlockedEdit() {
        return blockedEdit;
    }

    @Override
    public void setBlockedEdit(boolean blockedEdit) {
        this.blockedEdit = blockedEdit;
        propertyChangeSupport.firePropertyChange("blockedEdit", "oldValue", "newValue");
    }

    /**
     * @return the ordersdetList
     */
    public List<Ordersdet> getOrdersdetList() {
        return ordersdetList;
    }

    /**
     * @param newOrdersdetSet the ordersdetList to set
     */
    public void setOrdersdetList(List<Ordersdet> newOrdersdetSet) {
        // Keeps the caller's list itself rather than a copy; a null list throws at size after the
        // field is already replaced, and PropertyChangeSupport sends no event when the counts
        // match, for example 3 before and 3 after.
        int oldCount = count;
        this.ordersdetList = newOrdersdetSet;
        count = ordersdetList.size();

        propertyChangeSupport.firePropertyChange("ordersdetAmountChange", oldCount, count);
    }

    public Sim getSourceid() {
        return sourceid;
    }

    public void setSourceId(Sim sourceid) {
        this.sourceid = sourceid;
    }

    @Override
    public String toString() {
        // An order without id, which has not been saved, gets a fixed label; otherwise the bundle
        // text for task is followed by the id in brackets, for example id 5 gives the task text
        // then [5].
        if (this.getId() == null)
            return "Nowe zadanie";
        else
            return bundle.getString("task") + " [" + getId() + "]";
    }

    public void fireChanges() {
        // The old and new values differ, so listeners always get the oh event.
        propertyChangeSupport.firePropertyChange("oh", "new", "old");
    }

    public void fireChangesAmount() {
        // The string A never equals the Integer count, so this event always fires and carries the
        // current count as its new value.
        propertyChangeSupport.firePropertyChange("ordersdetAmountChange", "A", count);
    }


    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    // Hands out the support object itself, so callers can register listeners or fire events on
    // this order directly.
    public PropertyChangeSupport getListener() {
        return propertyChangeSupport;
    }
}
