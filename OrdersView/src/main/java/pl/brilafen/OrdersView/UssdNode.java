/*
 * Shows one Ussd entry as a leaf node with a fixed mail icon, a label that is bold while unread,
 * and a context menu found by action path. The node listens to the entry's property changes. On
 * each change it resets its names and tells views to reload its property sets.
 */
package pl.brilafen.OrdersView;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.Util.HTMLFormats;

public class UssdNode extends AbstractNode implements PropertyChangeListener  {
    private final Ussd o;
    /**
     * Supplied by the caller and returned unchanged from createSheet.
     */
    private final Sheet sheet;
   
     
    private static final Image MAIL = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail-air.png");

    public UssdNode(Ussd o, Sheet sheet) throws IntrospectionException {
        super(Children.LEAF, Lookups.singleton(o));
        this.o = o;
        this.sheet = sheet;
        setName(" "+o);
        // A weak listener lets the node be garbage collected while the Ussd object lives on.
        o.addPropertyChangeListener(WeakListeners.propertyChange(this, o));
    }

    @Override
    public Image getIcon(int type) {

        return MAIL;
    }


    @Override
    public String getHtmlDisplayName() {
        String name = "Ussd";

        // Read entries show a plain Ussd label and unread ones a bold label, followed by the id in
        // light gray italics.
        if (o != null && o.isReaded())
            return  " "+name+" "+HTMLFormats.getLightGray( HTMLFormats.getItalics("["+o.getId()+"]"));
        else return  " <b>"+name+"</b> "+HTMLFormats.getLightGray( HTMLFormats.getItalics("["+o.getId()+"]"));
    }
    @Override
    protected Sheet createSheet() {

        return sheet;
    }

    @Override
    public Action getPreferredAction() {
        return Utilities.actionsForPath("Actions/Orders/OpenMReadableAction").get(0);
    }


    @Override
    public Action[] getActions(boolean popup) {
        // Five fixed slots; slot 1 is filled only for unread entries, and slot 3 is a separator.
        Action[] actions = new Action[5];
        actions[0] = Utilities.actionsForPath("Actions/Orders/OpenMReadableAction").get(0);
        if (!o.isReaded())
            actions[1] =  Utilities.actionsForPath("Actions/Orders/SetMReadableToReaded").get(0);
        actions[2] = Utilities.actionsForPath("Actions/Orders/Delete").get(0);
        actions[3] = null;
        actions[4] = Utilities.actionsForPath("Actions/Orders/ExportCSVAction").get(0);

        return actions;
    }

    /**
     * Firing a property-set change with a null old value makes open property sheets re-read this
     * node's sets.
     */
    final public void refreshNode() {
        this.setName(o+"");
        this.setDisplayName(o+"");
        firePropertySetsChange(null, this.getPropertySets());
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        refreshNode();
    }


}
