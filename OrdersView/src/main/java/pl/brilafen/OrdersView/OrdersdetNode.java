/*
 * Shows one order detail as a tree node: its icon reflects the error and sent state, its menu
 * comes from actions registered under Actions/Orders, and its property sheet comes from the
 * supplied ViewSheetInterface. The node weakly listens either to the detail or, when the parent
 * order has exactly one detail, to that order. When they fire, it rebuilds its name, its sheet and
 * its receiver children. Dropping a Receiver on the node moves that receiver here when its ids
 * match the detail's, saves it and reports an outlook change.
 */
package pl.brilafen.OrdersView;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.Action;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersView.Sheets.ViewSheetInterface;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.Logger;

public class OrdersdetNode extends AbstractNode implements PropertyChangeListener {

    private final Ordersdet od;
    private final ViewSheetInterface sheet;
    /**
     * Icons are loaded once for all nodes; getIcon picks one per call from the current state of
     * the detail.
     */
    private static final Image MAIL_ERROR = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail-error.png");
    private static final Image MAIL_EXC = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail-exclamation.png");
    private static final Image MAIL_SND_REC = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail-send-receive.png");
    private static final Image MAIL_SND = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail-send.png");
    private static final Image MAIL = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail.png");

    /**
     * Builds a leaf node with no receiver children; the detail is the only object in the node's
     * lookup.
     */
    public OrdersdetNode(Ordersdet od, ViewSheetInterface sheet) throws IntrospectionException {
        super(Children.LEAF, Lookups.fixed(od));
        this.od = od;
        this.sheet = sheet;

        // A single-detail order is shown by its order id, so the user sees the order rather than
        // the detail; otherwise the detail's own toString is used.
        if (od.getOrderid().getCount() ==1)
            setName(" "+od.getOrderid().getId());
        else
            setName(" "+od);

        // The listener follows the same choice as the name. WeakListeners lets the model object
        // hold this node only weakly, so the node can be collected without unregistering.
        if (od.getOrderid().getCount()==1)
            od.getOrderid().addPropertyChangeListener(WeakListeners.propertyChange(this, od.getOrderid()));
        else
            od.addPropertyChangeListener(WeakListeners.propertyChange(this, od));

    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("pl.brilafen.OrdersView.462");
    }

    /**
     * Builds a node whose children are the detail's receivers, created asynchronously by
     * ReceiverChildFactory.
     */
    public OrdersdetNode(Ordersdet od, ViewSheetInterface sheet, boolean child) throws IntrospectionException {
        super(Children.create(new ReceiverChildFactory(od), true), Lookups.singleton(od));
        this.od = od;
        this.sheet = sheet;


        setName(" "+od);
        // A detail flagged with an error or a fatal error shows its error reason as the tooltip.
        if (od.isError() || od.isErrorfatal()) {
            setShortDescription(od.getErrorreason());
        }
        od.addPropertyChangeListener(WeakListeners.propertyChange(this, od));
    }

    @Override
    public String getHtmlDisplayName() {
        // A localized message label followed by the id in light gray italics, for example id 42
        // gives the label then "[42]".
        return " "+ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle").getString("message")+" "+HTMLFormats.getLightGray(HTMLFormats.getItalics("[" + od.getId() + "]"));
    }

    @Override
    public Image getIcon(int type) {
        // Priority is fatal error, then error, then sent. A sent detail with at least one receiver
        // gets the send-receive icon, and with zero receivers the plain send icon.
        if (od.isErrorfatal()) {
            return MAIL_ERROR;
        } else if (od.isError()) {
            return MAIL_EXC;
        } else if (od.isSent()) {
            if (od.getReceiversListCount() > 0) {
                return MAIL_SND_REC;
            } else {
                return MAIL_SND;
            }
        } else {
            return MAIL;
        }
    }

    @Override
    public Action getPreferredAction() {
        // Double-click runs the first action registered under Actions/Orders/Edit.
        return Utilities.actionsForPath("Actions/Orders/Edit").get(0);
    }

    @Override
    public Action[] getActions(boolean popup) {
        // Null entries appear as separators in the popup menu; slot 5 is kept free for the repeat
        // action.
        Action [] actions =
        {
            Utilities.actionsForPath("Actions/Orders/New").get(0),
            Utilities.actionsForPath("Actions/Orders/NewFromTemplate").get(0),
            Utilities.actionsForPath("Actions/Orders/Edit").get(0),
            Utilities.actionsForPath("Actions/Orders/Delete").get(0),
            null,
            null,
            Utilities.actionsForPath("Actions/Orders/SubmitForwardsAction").get(0),
            null,
            Utilities.actionsForPath("Actions/Orders/ExportCSVAction").get(0)
        };
        // Only failed details offer resending; for the rest, slot 5 stays a separator.
        if (od.isError() || od.isErrorfatal())
            actions[5] = Utilities.actionsForPath("Actions/Orders/RepeatNotSentOdAction").get(0);
        return actions;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(0);
    }

    @Override
    protected Sheet createSheet() {
        // Each call asks the sheet object for a freshly built sheet.
        return sheet.getSheet();
    }
    // Drag'n'drop dla node
    @Override
    public PasteType getDropType(Transferable t, int action, int index) {
        try {
            // Throws when the drag does not carry the receiver flavor; the catch blocks log it,
            // and null is returned, which accepts no drop.
            final Object o = t.getTransferData(Receiver.DATA_FLAVOR);
            if (Class.forName("pl.brilafen.Jpa.orders.Receiver").isInstance(o)) {
                final Receiver r = (Receiver) o;
                return new PasteType() {

                    @Override
                    public Transferable paste() throws IOException {
                        // The move is allowed only when the receiver's source id equals this
                        // detail's destination id and its simid equals this detail's source id.
                        if ((r.getSourceid().equals(od.getDestinationid())) && (r.getSimid().equals(od.getSourceid()))) {
                            //All ok here that we can move this
                            Ordersdet odOld = r.getOrderdetid();
                            // Detach from the previous detail first, so the receiver is not listed
                            // under two details.
                            if (odOld != null) {
                                odOld.removeReceiver(r);
                            }
                            od.addReceiver(r);
                            r.setOrderdetid(od);
                            // The receiver is saved after both sides are relinked in memory; then
                            // a change is registered with OrdersLookupManagement.
                            OrdersDBManagement.getInstance().saveItem(r);
                            OrdersLookupManagement.getInstance().registerOutlookChanges();
                            return null;
                        } else {
                            // On mismatch nothing moves, and a localized message is shown instead.
                            NotifyDescriptor nd = new NotifyDescriptor.Message(ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle").getString("canNotRemoveReceiver"), NotifyDescriptor.PLAIN_MESSAGE);
                            DialogDisplayer.getDefault().notify(nd);
                            return null;
                        }

                    }
                };
            }

        } catch (UnsupportedFlavorException ufe) {
            Logger.getInstance().logError("OrdersdetNode: ", ufe);
        } catch (IOException ex) {
            Logger.getInstance().logError("OrdersdetNode: ", ex);
        } catch (ClassNotFoundException cnfe) {
            Logger.getInstance().logError("OrdersdetNode: ", cnfe);
        }

        return null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Swaps children between a receiver factory and a leaf, so the expand handle appears only
        // while at least one receiver exists.
        if (e.getPropertyName().equals("receiverAmountChange")) {
            if (od.getReceiversListCount() > 0) {
                setChildren(Children.create(new ReceiverChildFactory(od), true));
            } else {
                setChildren(Children.LEAF);
            }
        } else if (e.getPropertyName().equals("active")) {
        } else if (e.getPropertyName().equals("finished")) {
        }
        // Every event, whatever its name, refreshes the name and replaces the property sheet.
        setName(" "+od);
        setSheet(sheet.getSheet());
    }
}
