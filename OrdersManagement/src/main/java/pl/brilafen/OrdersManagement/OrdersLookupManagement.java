/*
 * Keeps one shared NetBeans lookup that publishes order-related events and the current receiver,
 * along with cached order counts per category read from OrdersDBManagement. The first getInstance
 * call builds the object and queries the database for every count. Each register method and
 * loopBreak adds a fresh marker object to the lookup's content, which notifies listeners on a
 * lookup result for that marker class; registerOutlookChanges recounts before signalling, so
 * listeners read updated getters.
 */
package pl.brilafen.OrdersManagement;

import java.util.Calendar;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersManagement.interfeces.OutlookChanges;
import pl.brilafen.OrdersManagement.interfeces.QuantityChanged;
import pl.brilafen.OrdersManagement.interfeces.TaskLoopBreak;

public class OrdersLookupManagement implements Lookup.Provider {
    private static OrdersLookupManagement instance = null;
    /**
     * Backing store of the lookup below; adding or removing objects here is what lookup listeners
     * observe.
     */
    private final static InstanceContent content = new InstanceContent();
    private final Lookup lookup = new AbstractLookup(content);
    /**
     * Cached results that change only when calculate runs again or through the two setters, not
     * when the database changes.
     */
    private int countAll,countActive,countUnactive,countFinished,countFinished7,countFinished30,countEdited,countReceived,
    countReceived7,countReceived30,countReceivedUn,countReceived7Un,countReceived30Un,countUssd,countUssdUn;
    /**
     * Set to 7 and 30 days before the moment the singleton is built, and not refreshed afterwards
     * in this class.
     */
    private static Calendar cal7,cal30;
    private Receiver r;

    public static OrdersLookupManagement getInstance(){
        if (instance == null){
            instance = new OrdersLookupManagement();
        }
        return instance;
    }

    private OrdersLookupManagement() {
        cal7 = Calendar.getInstance();
        cal7.add(Calendar.DAY_OF_MONTH, -7);
        cal30 = Calendar.getInstance();
        cal30.add(Calendar.DAY_OF_MONTH, -30);
        calculate();
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /**
     * Each field receives the count for the category code passed to getEntriesCount, one separate
     * database query per call, thirteen in all.
     */
    private void calculate(){
        countActive = OrdersDBManagement.getInstance().getEntriesCount(1);
        countUnactive = OrdersDBManagement.getInstance().getEntriesCount(2);
        countFinished = OrdersDBManagement.getInstance().getEntriesCount(3);
        countFinished7 = OrdersDBManagement.getInstance().getEntriesCount(4);
        countFinished30 = OrdersDBManagement.getInstance().getEntriesCount(5);
        countReceived = OrdersDBManagement.getInstance().getEntriesCount(7);
        countReceived7 = OrdersDBManagement.getInstance().getEntriesCount(8);
        countReceived30 = OrdersDBManagement.getInstance().getEntriesCount(9);
        countReceivedUn = OrdersDBManagement.getInstance().getEntriesCount(10);
        countReceived7Un = OrdersDBManagement.getInstance().getEntriesCount(11);
        countReceived30Un = OrdersDBManagement.getInstance().getEntriesCount(12);
        countUssd = OrdersDBManagement.getInstance().getEntriesCount(13);
        countUssdUn = OrdersDBManagement.getInstance().getEntriesCount(14);
        // Sums nine counts and leaves out the Un variants, so the windowed counts add on top of
        // their totals, e.g. 5 active, 2 unactive, 3 finished, 1 finished7 and 0 elsewhere give
        // 11.
        countAll = countActive + countUnactive +countFinished +countFinished7 + countFinished30+countReceived + countReceived7 + countReceived30 + countUssd;
    }

    /**
     * The old receiver is removed before the new one is added, so a Receiver lookup result holds
     * only the latest one passed here.
     */
    public void addReceiver(Receiver r){
        if (this.r != null)
            content.remove(this.r);
        this.r = r;
        content.add(this.r);
    }

    /**
     * Recounting first means listeners woken by the OutlookChanges marker see fresh counts.
     */
    public void registerOutlookChanges(){
        calculate();
        content.add(new OutlookChanges());
    }

    /**
     * Signals without recounting, so counts stay as of the last calculate.
     */
    public void registerQuantityChanged(){
        content.add(new QuantityChanged());
    }

    /**
     * Listeners must watch pl.brilafen.Util.LookupChanges, the type added here.
     */
    public void registerOrdersChanges(){
        content.add(new pl.brilafen.Util.LookupChanges());
    }

    public void loopBreak(){
        content.add(new TaskLoopBreak());
    }

    public int getCountActive() {
        return countActive;
    }

    public int getCountAll() {
        return countAll;
    }

    public int getCountEdited() {
        return countEdited;
    }

    public int getCountFinished() {
        return countFinished;
    }

    public int getCountFinished30() {
        return countFinished30;
    }

    public int getCountFinished7() {
        return countFinished7;
    }

    public int getCountReceived() {
        return countReceived;
    }

    public int getCountReceived30() {
        return countReceived30;
    }

    public int getCountReceived7() {
        return countReceived7;
    }

    public int getCountReceived30Un() {
        return countReceived30Un;
    }

    public int getCountReceived7Un() {
        return countReceived7Un;
    }

    public int getCountReceivedUn() {
        return countReceivedUn;
    }

    public int getCountUnactive() {
        return countUnactive;
    }

    public int getCountUssd() {
        return countUssd;
    }

    /**
     * Overwritten by the next calculate, which registerOutlookChanges triggers.
     */
    public void setCountUssd(int countUssd) {
        this.countUssd = countUssd;
    }

    public int getCountUssdUn() {
        return countUssdUn;
    }

    public void setCountUssdUn(int countUssdUn) {
        this.countUssdUn = countUssdUn;
    }
}
