/*
 * Represents one order head as a node whose children, the order's details, are created by
 * OrdersdetChildFactory only when first needed. Its icon shows finished, paused or active state.
 * Its HTML name flags a blocked order, and its menu adds a repeat action only for unfinished
 * orders that have errors. It weakly listens to the order: it rebuilds the children when the
 * detail count changes and refreshes its name and properties on every event.
 */
package pl.brilafen.OrdersView;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Callable;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.OrdersView.Sheets.ViewSheetInterface;
import pl.brilafen.Util.HTMLFormats;

public final class OrdersheadNode extends AbstractNode implements PropertyChangeListener, Lookup.Provider {

    private final Ordershead oh;
    private final ViewSheetInterface sheet;
    private static final Image FINISHED = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-done.png");
    private static final Image UNACTIVE = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-pause.png");
    private static final Image ACTIVE = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails-active.png");
    private static final Image COMMON = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mails.png");

    public OrdersheadNode(Ordershead oh, ViewSheetInterface sheet) throws IntrospectionException {
        // createLazy defers calling MyCallable, so no detail query runs until the children are
        // requested.
        super(Children.createLazy(new MyCallable(oh)), Lookups.singleton(oh));
        this.oh = oh;
        this.sheet = sheet;
        setName(" "+oh);
        oh.addPropertyChangeListener(WeakListeners.propertyChange(this, oh));
    }

    @Override
    public String getHtmlDisplayName() {
        // Blocked for either removal or editing: the whole label gets the warning format instead
        // of the gray id.
        if (oh.isBlockedRemove() || oh.isBlockedEdit()) {
            return HTMLFormats.getWarnningBlocked(" " + Bundle.BUNDLE.getString("task") + " " + HTMLFormats.getItalics("[" + oh.getId() + "]"));
        } else {
            return " " + Bundle.BUNDLE.getString("task") + " " + HTMLFormats.getLightGray(HTMLFormats.getItalics("[" + oh.getId() + "]"));
        }
    }

    // Creates the children lazily, only when the node is expanded
    private static class MyCallable implements Callable<Children> {

        private final Ordershead oh;

        private MyCallable(Ordershead oh) {
            this.oh = oh;
        }

        @Override
        public Children call() throws Exception {
            // Created asynchronously, so details load without blocking the caller.
            return Children.create(new OrdersdetChildFactory(oh), true);
        }
    }

    @Override
    public Image getIcon(int type) {
        // Finished takes precedence over the active and paused states.
        if (oh.isFinished()) {
            return FINISHED;
        } else if (!oh.isActive()) {
            return UNACTIVE;
        } else if (oh.isActive()) {
            return ACTIVE;
        }
        return COMMON;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(0);
    }

    @Override
    public Action getPreferredAction() {
        return Utilities.actionsForPath("Actions/Orders/Edit").get(0);
    }

    @Override
    public Action[] getActions(boolean popup) {
        Action[] actions =
                {
            Utilities.actionsForPath("Actions/Orders/New").get(0),
            Utilities.actionsForPath("Actions/Orders/NewFromTemplate").get(0),
            Utilities.actionsForPath("Actions/Orders/Edit").get(0),
            Utilities.actionsForPath("Actions/Orders/Delete").get(0),
            null,
            null,
            Utilities.actionsForPath("Actions/Orders/SubmitAgainAction").get(0),
            Utilities.actionsForPath("Actions/Orders/SubmitForwardsAction").get(0),
            null,
            Utilities.actionsForPath("Actions/Orders/ExportCSVAction").get(0)

        };
        // Slot 5, between the two separators, gets the repeat action only for unfinished orders
        // with at least one error; otherwise it stays a separator.
        if ((!oh.isFinished()) && (oh.getCounterrors() > 0)) {
            actions[5] = Utilities.actionsForPath("Actions/Orders/RepeatNotSentOhAction").get(0);
        } else {
            actions[5] = null;
        }
        return actions;
    }

    @Override
    protected Sheet createSheet() {
        return sheet.getSheet();
    }

    public final void refreshNode() {
        // Both name and display name use toString, and the property sets change event with a null
        // old value makes views re-read every property.
        setName(oh.toString());
        setDisplayName(oh.toString());
        firePropertySetsChange(null, getPropertySets());
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("ordersdetAmountChange")) {
            // A change in the number of details replaces the children with a new factory; the name
            // and properties refresh below for every event.
            setChildren(Children.create(new OrdersdetChildFactory(oh), true));
        }
        refreshNode();
    }
}
