/*
 * Supplies the receiver children of one order detail, building a ReceiverNode with a
 * ReceiverViewSheet property sheet for each Receiver. While attached, it listens for LookupChanges
 * in the shared OrdersLookupManagement lookup. On any such event it asks the platform to rebuild
 * the keys, which re-reads the detail's receiver list.
 */
package pl.brilafen.OrdersView;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersView.Sheets.ReceiverViewSheet;
import pl.brilafen.Util.LookupChanges;

/**
 *
 * class responsible to create receivers children
 */
public class ReceiverChildFactory extends ChildFactory.Detachable<Receiver> implements LookupListener {
    
    private Lookup.Result<LookupChanges> lookupChanges;
    /**
     * Null when the factory is built with the no-argument constructor; createKeys then adds no
     * receivers and the node has no children.
     */
    private Ordersdet od;
    private List<Receiver> rList = null;
    
    public ReceiverChildFactory() {
        rList = new ArrayList<>();   
    }
    
    public ReceiverChildFactory(Ordersdet od) {
        this.od = od;
        rList = new ArrayList<>();
    }
    
    @Override
    protected void addNotify() {
        lookupChanges = OrdersLookupManagement.getInstance().getLookup().lookupResult(LookupChanges.class);
        lookupChanges.addLookupListener(this);
    }

    @Override
    protected void removeNotify() {
        // Allows removeNotify to run even when addNotify never stored a result.
        if(lookupChanges != null) {
            lookupChanges.removeLookupListener(this);
        }        
        lookupChanges = null;
    }

    @Override
    protected boolean createKeys(List<Receiver> toPopulate) {
        if(od != null) {
            rList.clear();
            // The list is copied again on every createKeys call, so a refresh shows receivers
            // added to or removed from the detail since the last pass.
            rList.addAll(od.getReceiversList());
        }
        
        if(rList != null) {            
            toPopulate.addAll(rList);
        }                
       return true;
    }

    @Override
    protected Node createNodeForKey(Receiver r) {
        // If the sheet cannot be introspected, that receiver gets no node so the other children
        // still appear.
        try {
            return new ReceiverNode(r,
                new ReceiverViewSheet(r).getSheet());
        }
        catch (IntrospectionException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }    

    @Override
    public void resultChanged(LookupEvent le) {
        // Passing false lets the platform rebuild the keys asynchronously instead of computing
        // them during the event.
        refresh(false);        
    }
    
    
}
