/*
 * Shows one OutlookClass entry as a leaf node whose label, icon and property sheet follow the
 * entry's status code and counters. The key is placed in the node's lookup and kept in the field
 * on, and getHtmlDisplayName and getIcon read it each time the view asks. The constructor
 * subscribes to QuantityChanged results from the OrdersLookupManagement lookup. When
 * OutlookChildFactory updates the shared counters and registers a quantity change, refreshNode
 * resets the names and fires a property-set change so the sheet is rebuilt.
 */
package pl.brilafen.OrdersView;

import java.awt.Image;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.lookup.Lookups;

import pl.brilafen.Jpa.orders.OutlookClass;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersManagement.interfeces.QuantityChanged;
import pl.brilafen.Util.property.UtilProperty;

public class OutlookNode extends AbstractNode implements LookupListener  {

    /**
     * The same object the factory keeps and updates, so reads here see its latest counters.
     */
    private final OutlookClass on;
    private Lookup.Result<QuantityChanged> result = null;
    
    private static final Image ACTIVE = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-active.png");
    private static final Image UNACTIVE = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-pause.png");
    private static final Image FINISHED = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-done.png");
    private static final Image RECEIVER = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack-incomming.png");
    private static final Image ELSE1 = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-stack.png");
    private static final Image USSD = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail-air.png");
    
    public OutlookNode(OutlookClass key) {
        
        // Children.LEAF makes the entry non-expandable, and the key in the lookup lets
        // context-aware code find the selected entry.
        super(Children.LEAF, Lookups.singleton(key));
        on = key;
        // refreshNode is final, so calling it from this constructor cannot reach a subclass
        // override.
        refreshNode();  
        result = OrdersLookupManagement.getInstance().getLookup().lookupResult(QuantityChanged.class);            
        result.addLookupListener(this);
        
    }

    @Override
    public String getHtmlDisplayName() {
        // The status picks the colour and the counters pick the suffix; status 0 or any code not
        // tested below keeps the uncoloured name.
        String resultHtml = on.getName();

        if (on.getStatus() == 1) {
            resultHtml = "<font color='#db2d45'>" + resultHtml + "</font>";
        }
        else if (on.getStatus() == 2) {
            resultHtml = "<font color='#555555'>" + resultHtml + "</font>";
        }
        else if (on.getStatus() == 3 ||
                 on.getStatus() == 4 ||
                 on.getStatus() == 5) {
            resultHtml = "<font color='#38965e'>" + resultHtml + "</font>";
        }
        else if (on.getStatus() == 6) {
            resultHtml = "<font color='#ed9547'>" + resultHtml + "</font>";
        }
        else if (on.getStatus() == 7 ||
                 on.getStatus() == 8 ||
                 on.getStatus() == 9) {
            resultHtml = "<font color='#1672a7'>" + resultHtml + "</font>";
        }
        else if (on.getStatus() == 13) {            
            resultHtml = "<font color='#888b55'>" + resultHtml + "</font>";                
        }


        // The unread count takes precedence over the total. For status 7 with 2 unread of 5, the
        // result is the blue name in bold followed by (2/5) with the 2 in bold. With 0 unread it
        // is the bold name followed by (5), and with both counts 0 the name is not bolded.
        if (0 != on.getCounterUnreaded()) {
            resultHtml = "<b>" + resultHtml + "</b>" + " (<b>" + on.getCounterUnreaded() + "</b>" + "/" + on.getCounterAll() + ")";
        }
        else if (0 != on.getCounterAll()) {
            resultHtml = "<b>" + resultHtml + "</b>" + " (" + on.getCounterAll() + ")";
        }
        return resultHtml;
    }

    @Override
    public Image getIcon(int type) {
        // The icon comes from the status code alone, not from the icon OutlookChildFactory sets on
        // the key; codes 0 and 6 fall through to the default stack image.
        if (on.getStatus() == 1) {
            return ACTIVE;
        }
        if (on.getStatus() == 2) {
            return UNACTIVE;
        }
        if (on.getStatus() == 3 ||
                 on.getStatus() == 4 ||
                 on.getStatus() == 5) {
            return FINISHED;
        }
        if (on.getStatus() == 7 ||
                 on.getStatus() == 8 ||
                 on.getStatus() == 9) {
            return RECEIVER;
        }
        
        if (on.getStatus() == 13) {
            return USSD;
        }
        else {
            return ELSE1;
        }
    }

    @Override
    protected Sheet createSheet() {                
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        try {
            set.setDisplayName(Bundle.BUNDLE.getString("common"));            
            // Exposes counterAll as an int property of the key; if UtilProperty throws
            // NoSuchMethodException, the sheet is returned without this set.
            set.put(new UtilProperty(on, Bundle.BUNDLE, int.class, "counterAll"));
            sheet.put(set);
        }
        catch (NoSuchMethodException ex) {
            Exceptions.printStackTrace(ex);
        }        
        return sheet;
    }    

    public final void refreshNode() {
        setName(on.getName());
        setDisplayName(on.getName());
        setShortDescription(on.getName());
        // A null old value makes listeners re-read the property sets, which picks up the new
        // counterAll.
        firePropertySetsChange(null, getPropertySets());
    }

    @Override
    public void resultChanged(LookupEvent le) {
        // Any QuantityChanged event refreshes every live node, whichever entry actually changed.
        refreshNode();
    }
}
