/*
 * Supplies keys and nodes for the orders outline. A caller fills the key list with either a single
 * search result or one page of heads fetched from the database, and refresh then rebuilds the
 * children from that list. Each key becomes the node matching its runtime type. While the children
 * are attached, the factory listens for OutlookChanges in the OrdersLookupManagement lookup. On
 * any change it asks the orders window, on the Swing event thread, to update its buttons.
 */
package pl.brilafen.OrdersView;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.orders.Head;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersManagement.interfeces.OutlookChanges;
import pl.brilafen.OrdersView.Sheets.OrdersdetViewSheet;
import pl.brilafen.OrdersView.Sheets.OrdersheadViewSheet;
import pl.brilafen.OrdersView.Sheets.ReceiverViewSheet;
import pl.brilafen.OrdersView.Sheets.UssdViewSheet;
import pl.brilafen.Util.Logger;

public class OrdersheadChildFactory extends ChildFactory.Detachable<OrderRemovable> implements LookupListener {

    /**
     * Current keys; setSearching and setPage replace the whole list, and createKeys copies from
     * it.
     */
    private final List<OrderRemovable> orList = new ArrayList<OrderRemovable>();
    /**
     * Set only between addNotify and removeNotify.
     */
    private Lookup.Result<OutlookChanges> result = null;
    /**
     * Parameters of the last setPage request, stored on the factory.
     */
    private int pageSize;
    private int currentPage;
    private int start;
    private int sorting;
    private boolean asc;

    @Override
    protected void addNotify() {
        result = OrdersLookupManagement.getInstance().getLookup().lookupResult(OutlookChanges.class);
        result.addLookupListener(this);
    }

    @Override
    protected void removeNotify() {
        // Assumes addNotify ran first; otherwise result is still null here.
        result.removeLookupListener(this);
        result = null;
    }

    @Override
    protected boolean createKeys(List<OrderRemovable> toPopulate) {
        toPopulate.addAll(orList);
        // Returning true tells the factory the key list is complete in one pass.
        return true;
    }

    /**
     * set children list for searhing result
     * @param or
     */
    public void setSearching(OrderRemovable or) {
        // A search replaces the current page with exactly one key.
        orList.clear();
        orList.add(or);
        refresh(true);
    }
    //paging Children
    /**
     * set children to get number of items on specyfied page
     *
     * @param pageSize
     * @param currentPage
     * @param start
     * @param sorting
     * @param asc
     */
    public void setPage(int pageSize, int currentPage, int start, int sorting, boolean asc) {
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.start = start;
        this.sorting = sorting;
        this.asc = asc;
        orList.clear();
        // The database query does the paging and sorting; the factory only copies the returned
        // heads into orList.
        List<Head> hList = OrdersDBManagement.getInstance().findHead(pageSize, currentPage, start, sorting, asc);
        for (Head h : hList) {
            orList.add(h);
        }
        hList.clear();
        hList = null;
        refresh(true);
    }

    @Override
    protected Node createNodeForKey(OrderRemovable or) {
        try {
            // Before an order head node is built, its detail, sent, error and fatal-error counts
            // are reloaded from the database, so the node and its sheet show current totals.
            if (Class.forName("pl.brilafen.Jpa.orders.Ordershead").isInstance(or)) {
                Ordershead oh = (Ordershead) (or);
                oh.setCount(OrdersDBManagement.getInstance().getOrdersdetCount(oh));
                oh.setCountsended(OrdersDBManagement.getInstance().getOrdersdetSendedCount(oh));
                oh.setCounterrors(OrdersDBManagement.getInstance().getOrdersdetErrorsCount(oh));
                oh.setCounterrorsfatal(OrdersDBManagement.getInstance().getOrdersdetErrorsCountFatal(oh));
                return new OrdersheadNode(oh, new OrdersheadViewSheet(oh));
            } else if (Class.forName("pl.brilafen.Jpa.orders.Ordersdet").isInstance(or)) {
                Ordersdet od = (Ordersdet) (or);
                return new OrdersdetNode(od, new OrdersdetViewSheet(od));
            } else if (Class.forName("pl.brilafen.Jpa.orders.Receiver").isInstance(or)) {
                Receiver r = (Receiver) (or);
                // Receiver and Ussd nodes take a ready-built Sheet rather than a sheet object.
                return new ReceiverNode(r, new ReceiverViewSheet(r).getSheet());
            } else if (Class.forName("pl.brilafen.Jpa.orders.Ussd").isInstance(or)) {
                Ussd o = (Ussd) or;
                return new UssdNode(o, new UssdViewSheet(o).getSheet());
            }
        } catch (ClassNotFoundException cnfe) {
            Logger.getInstance().logError("OrdersheadChildFactory: ", cnfe);
        } catch (IntrospectionException ex) {
            Logger.getInstance().logError("OrdersheadChildFactory: ", ex);
        }
        // Unknown key types and failures get no node, so the key is dropped.
        return null;
    }

    @Override
    public void resultChanged(LookupEvent le) {
        // Lookup events may arrive off the event thread, so the window is reached through
        // invokeLater.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The window may not exist or be open; then the event is ignored.
                TopComponent tc = WindowManager.getDefault().findTopComponent("OrdersViewTopComponent");
                if (tc != null) {
                    OrdersViewTopComponent ovtc = (OrdersViewTopComponent) tc;
                    ovtc.manageButtons();
                }
            }
        });
    }
}
