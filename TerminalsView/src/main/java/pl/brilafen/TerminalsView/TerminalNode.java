/*
 * Shows one terminal in the explorer tree, with its ports as children and the terminal's own sheet
 * as properties. It listens weakly to the terminal's property changes and refreshes the label,
 * icon or sheet depending on which property fired. The popup menu depends on whether the terminal
 * is active.
 */
package pl.brilafen.TerminalsView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * Terminal abstraction node for explorer views
 * 
 * @note try to use DisplayName and ShortDescripton properties inside ATerminal
 * implementations. You can do all sort of things: change name, icon, sorting
 * orders etc
 * 
 * 
 */
public class TerminalNode extends AbstractNode implements PropertyChangeListener {

    protected ATerminal obj;

    public TerminalNode(ATerminal obj) {
        super(new APortChildFactory(obj), Lookups.singleton(obj));

        // A terminal without ports is turned into a leaf, so no expand handle is shown for it.
        if (obj.getPorts().isEmpty()) {
            setChildren(Children.LEAF);
        }
        this.obj = obj;
        setDisplayName(obj + "");
        setShortDescription(obj + "");

        // The weak wrapper lets this node be collected while the terminal itself still exists.
        obj.addPropertyChangeListener(WeakListeners.propertyChange(this, obj));
    }

    @Override
    public java.awt.Image getIcon(int type) {
        return org.openide.util.ImageUtilities.loadImage("pl/brilafen/TerminalsView/resources/mobile-phone.png");
    }

    private ATerminal getTerminal() {
        return getLookup().lookup(ATerminal.class);
    }

    @Override
    public Action[] getActions(boolean popup) {
        // Five slots; entries left null show as menu separators. Actions are picked by index
        // within their registered folders. An inactive terminal gets one terminal action plus the
        // USSD add action. An active one gets two terminal actions, a separator, a new-order
        // action, then the USSD action.
        Action[] outputArray = new Action[5];
        ATerminal terminal = getTerminal();
        if (!terminal.isActive()) {
            outputArray[0] = Utilities.actionsForPath("Actions/Terminals/").get(1);
        } else {
            outputArray[0] = Utilities.actionsForPath("Actions/Terminals/").get(0);
            outputArray[1] = Utilities.actionsForPath("Actions/Terminals/").get(2);
            outputArray[2] = null;
            outputArray[3] = Utilities.actionsForPath("Actions/OrdersNew/").get(0);
        }
        outputArray[4] = Utilities.actionsForPath("Actions/USSD/Add/").get(0);
        return outputArray;
    }

    @Override
    public String getHtmlDisplayName() {

        if (obj != null) {
            return obj.toString();
        } else {
            return "";
        }
    }

    protected Sheet createSheet() {
        // Sheet is created and field values are not modified
        return obj.getSheet();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A status change refreshes only the icon and name. A statusInfo change also refreshes the
        // display name and tooltip. Any other property also replaces the sheet with a new one from
        // the terminal.
        if (evt.getPropertyName().equals("status")) {
            fireIconChange();
            this.setName(" " + obj);
        } else if (evt.getPropertyName().equals("statusInfo")) {
            this.setName(" " + obj);
            this.setDisplayName(obj + "");
            this.setShortDescription(obj + "");
        } else {
            this.setSheet(obj.getSheet());
            this.setName(" " + obj);
            this.setDisplayName(obj + "");
            this.setShortDescription(obj + "");
        }
    }
}
