/*
 * Supplies the fixed folder entries of the orders outline, each an OutlookClass key shown by
 * OutlookNode, with counts taken from the OrdersLookupManagement singleton. The eleven keys are
 * built once with their icons. Each createKeys call first refreshes their counters through
 * setCounts and then lists them, dropping the optional ones whose total is zero. While attached,
 * the factory listens for OutlookChanges in the shared lookup; on a change it updates the same key
 * objects in place and calls registerQuantityChanged, which the OutlookNode instances observe to
 * refresh themselves. addNotify must run before removeNotify, since removeNotify uses the result
 * that addNotify stores.
 */
package pl.brilafen.OrdersView;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

import pl.brilafen.Jpa.orders.OutlookClass;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersManagement.interfeces.OutlookChanges;

/**
 *
 * class holding views in outlookview
 */
public class OutlookChildFactory extends ChildFactory.Detachable<OutlookClass> implements LookupListener {

    /**
     * Set by addNotify and cleared by removeNotify, so it holds a result only while the children
     * are attached.
     */
    private Lookup.Result<OutlookChanges> resultChanges = null;
    /**
     * Reused between createKeys calls and cleared at the start of each one, so keys are not added
     * twice.
     */
    List<OutlookClass> obList = new ArrayList<OutlookClass>();
    /**
     * These instances live as long as the factory, so setCounts and the nodes built from them
     * share the same objects, and a counter set here is what a node reads. The numeric argument
     * uses the values OutlookNode compares getStatus with.
     */
    OutlookClass ob1 = new OutlookClass(Bundle.BUNDLE.getString("allTask"), 0);
    OutlookClass ob2 = new OutlookClass(Bundle.BUNDLE.getString("activeTask"), 1);
    OutlookClass ob3 = new OutlookClass(Bundle.BUNDLE.getString("unactiveTask"), 2);
    OutlookClass ob4 = new OutlookClass(Bundle.BUNDLE.getString("editedTask"), 6);
    OutlookClass ob5 = new OutlookClass(Bundle.BUNDLE.getString("finishedTask"), 3);
    OutlookClass ob6 = new OutlookClass(Bundle.BUNDLE.getString("finishedTask1"), 4);
    OutlookClass ob7 = new OutlookClass(Bundle.BUNDLE.getString("finishedTask2"), 5);
    OutlookClass ob8 = new OutlookClass(Bundle.BUNDLE.getString("receivered"), 7);
    OutlookClass ob9 = new OutlookClass(Bundle.BUNDLE.getString("receivered1"), 8);
    OutlookClass ob10 = new OutlookClass(Bundle.BUNDLE.getString("receivered2"), 9);
    OutlookClass ob11 = new OutlookClass("Ussd", 13);

    public OutlookChildFactory() {
        // Several entries share an image: the edited entry and the three finished entries use the
        // done icon, and the three received entries use the incoming icon.
        ob1.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack.png"));
        ob2.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-active.png"));
        ob3.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-pause.png"));
        ob4.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-done.png"));
        ob5.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-done.png"));
        ob6.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-done.png"));
        ob7.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-done.png"));
        ob8.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-incomming.png"));
        ob9.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-incomming.png"));
        ob10.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-incomming.png"));
        ob11.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail-air.png"));
        
    }

    @Override
    protected void addNotify() {
        // Listening starts only once the children are requested, so a factory whose children are
        // never shown registers nothing.
        resultChanges = OrdersLookupManagement.getInstance().getLookup().lookupResult(OutlookChanges.class);
        resultChanges.addLookupListener(this);
    }

    protected void removeNotify() {        
        // Undoes the registration made in addNotify, so a detached factory stops reacting to
        // OutlookChanges.
        resultChanges.removeLookupListener(this);
        resultChanges = null;
        
        
    }

    @Override
    protected boolean createKeys(List<OutlookClass> toPopulate) {
        // Counts must be current before the optional entries are chosen; for example, if
        // getCountFinished7 returns 0, ob6 is left out of this pass.
        setCounts();
        obList.clear();
        obList.add(ob1);
        obList.add(ob2);
        obList.add(ob3);
        // Entries ob1, ob2, ob3, ob5, ob8 and ob11 are always listed; the edited entry and the
        // narrower finished and received entries appear only with a non-zero total.
        if(ob4.getCounterAll() != 0){obList.add(ob4);}        
        obList.add(ob5);
        if(ob6.getCounterAll() != 0){obList.add(ob6);}
        if(ob7.getCounterAll() != 0){obList.add(ob7);}
        obList.add(ob8);
        if(ob9.getCounterAll() != 0){obList.add(ob9);}
        if(ob10.getCounterAll() != 0){obList.add(ob10);}
        obList.add(ob11);
        toPopulate.addAll(obList);

        // Returning true tells the platform the key list is complete after this single call.
        return true;
    }

    @Override
    protected Node createNodeForKey(OutlookClass key) {
        return new OutlookNode(key);
    }

    /**
     * Only the three received entries and the Ussd entry get an unread counter; the others keep
     * whatever unread value their OutlookClass already holds.
     */
    private void setCounts() {
        ob1.setCounterAll(OrdersLookupManagement.getInstance().getCountAll());
        ob2.setCounterAll(OrdersLookupManagement.getInstance().getCountActive());
        ob3.setCounterAll(OrdersLookupManagement.getInstance().getCountUnactive());
        ob4.setCounterAll(OrdersLookupManagement.getInstance().getCountEdited());
        ob5.setCounterAll(OrdersLookupManagement.getInstance().getCountFinished());
        ob6.setCounterAll(OrdersLookupManagement.getInstance().getCountFinished7());
        ob7.setCounterAll(OrdersLookupManagement.getInstance().getCountFinished30());
        ob8.setCounterAll(OrdersLookupManagement.getInstance().getCountReceived());
        ob9.setCounterAll(OrdersLookupManagement.getInstance().getCountReceived7());
        ob10.setCounterAll(OrdersLookupManagement.getInstance().getCountReceived30());
        ob8.setCounterUnreaded(OrdersLookupManagement.getInstance().getCountReceivedUn());
        ob9.setCounterUnreaded(OrdersLookupManagement.getInstance().getCountReceived7Un());
        ob10.setCounterUnreaded(OrdersLookupManagement.getInstance().getCountReceived30Un());
        ob11.setCounterAll(OrdersLookupManagement.getInstance().getCountUssd());
        ob11.setCounterUnreaded(OrdersLookupManagement.getInstance().getCountUssdUn());
    }

    @Override
    public void resultChanged(LookupEvent le) {                
        // Only the counters change here; which entries are listed is decided again only when
        // createKeys next runs, so an entry whose total reaches or leaves zero keeps its current
        // presence until then.
        setCounts();
        // Announces the new counts so that each OutlookNode, listening for QuantityChanged,
        // re-reads its key.
        OrdersLookupManagement.getInstance().registerQuantityChanged();                        
    }
}
