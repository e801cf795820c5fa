/*
 * Child factory for USSD nodes under an order view. While attached, it listens to the
 * LookupChanges results of the orders lookup manager and refreshes its children whenever they
 * change. Each key becomes a UssdNode whose sheet comes from UssdViewSheet.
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
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersView.Sheets.UssdViewSheet;
import pl.brilafen.Util.LookupChanges;

public class UssdChildFactory extends ChildFactory.Detachable<Ussd> implements LookupListener {

    /**
     * Set in addNotify and cleared in removeNotify, so the listener exists only while the children
     * are shown.
     */
    private Lookup.Result<LookupChanges> lookupChanges;
    private Ordersdet od;
    private List<Ussd> ussdList = null;

    public UssdChildFactory() {
        ussdList = new ArrayList<Ussd>();
    }

    @Override
    protected void addNotify() {
        lookupChanges = OrdersLookupManagement.getInstance().getLookup().
                lookupResult(LookupChanges.class);
        lookupChanges.addLookupListener(this);

    }

    @Override
    protected void removeNotify() {
        if (lookupChanges != null) {
            lookupChanges.removeLookupListener(this);
        }
        lookupChanges = null;
    }

    /**
     * Returning true marks key creation as complete, so it is not called again until a refresh.
     */
    @Override
    protected boolean createKeys(List<Ussd> toPopulate) {
        if (od != null) {
            ussdList.clear();

        }
        if (ussdList != null) {
         }
        return true;
    }

    @Override
    protected Node createNodeForKey(Ussd o) {
        try {
            return new UssdNode(o, new UssdViewSheet(o).getSheet());
        } catch (IntrospectionException ex) {
            Exceptions.printStackTrace(ex);
        }
        // On an IntrospectionException the key gets no node.
        return null;
    }

    @Override
    public void resultChanged(LookupEvent le) {
        // Passing false lets key creation run later instead of immediately.
        refresh(false);
    }
}
