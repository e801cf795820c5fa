/*
 * Shows one Receiver as a leaf node in the orders tree, with an icon and a bold or plain label
 * chosen from its content and read state. The node's lookup holds the receiver, so actions found
 * by path work on it, and the receiver itself is the drag payload. Dropping another receiver on
 * the node detaches that receiver from its order detail and saves it.
 */
package pl.brilafen.OrdersView;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.Logger;

public class ReceiverNode extends AbstractNode {
    private final Receiver r;
    /**
     * Property sheet built by the caller and returned as is by createSheet.
     */
    private final Sheet sheet;
   
     
    private static final Image MOBILE_PHONE = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mobile-phone-cast.png");
    private static final Image MAIL_BACK = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail-backward.png");
    private static final Image MAIL_REC = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/mail-receive.png");

    public ReceiverNode(Receiver r, Sheet sheet) throws IntrospectionException {
        super(Children.LEAF, Lookups.singleton(r));
        this.r = r;
        this.sheet = sheet;
        setName(" "+r);

    }

    /**
     * Content equal to Receiver.invisibleString picks the phone icon. Otherwise read receivers get
     * the backward mail icon and unread ones the receive icon.
     */
    @Override
    public Image getIcon(int type) {
        if ((r.getContent()).equals(Receiver.invisibleString))
            return MOBILE_PHONE;
        else if (r.isReaded())
            return MAIL_BACK;
        else
            return MAIL_REC;
    }


    /**
     * The label is a fixed word for invisible content and the bundle's answer text otherwise.
     * Unread receivers get it in bold, and the id follows in light gray italics, e.g. [42].
     */
    @Override
    public String getHtmlDisplayName() {
        String name;
        if ((r.getContent()).equals(Receiver.invisibleString))
            name = "Połączenie";
        else
            name = Bundle.BUNDLE.getString("answer");

        if (r != null && r.isReaded())
            return  " "+name+" "+HTMLFormats.getLightGray( HTMLFormats.getItalics("["+r.getId()+"]"));
        else return  " <b>"+name+"</b> "+HTMLFormats.getLightGray( HTMLFormats.getItalics("["+r.getId()+"]"));
    }
    @Override
    protected Sheet createSheet() {

        return sheet;
    }

    /**
     * Double-click runs the first action registered at the OpenMReadableAction path.
     */
    @Override
    public Action getPreferredAction() {
        return Utilities.actionsForPath("Actions/Orders/OpenMReadableAction").get(0);
    }


    @Override
    public Action[] getActions(boolean popup) {
        // Fixed eight slots; nulls become menu separators, and slot 4 is only filled while the
        // receiver is unread. Each path's first registered action is used, e.g. the Delete path
        // holds DeleteRemovableAction.
        Action[] actions = new Action[8];
        actions[0] = Utilities.actionsForPath("Actions/Orders/AnswerToContactsAction").get(0);
        actions[1] = Utilities.actionsForPath("Actions/Orders/SubmitForwardsAction").get(0);
        actions[2] = null;
        actions[3] = Utilities.actionsForPath("Actions/Orders/OpenMReadableAction").get(0);
        if (!r.isReaded())
            actions[4] =  Utilities.actionsForPath("Actions/Orders/SetMReadableToReaded").get(0);
        actions[5] = Utilities.actionsForPath("Actions/Orders/Delete").get(0);
        actions[6] = null;
        actions[7] = Utilities.actionsForPath("Actions/Orders/ExportCSVAction").get(0);

        return actions;
    }

    @Override
    public Transferable drag() throws IOException {
        return r;
    }




    /**
     * A drop is offered only when the data is a Receiver; unreadable data returns null, which
     * refuses the drop.
     */
    @Override
    public PasteType getDropType(Transferable t, int action, int index) {


        try {
            
            Object o = t.getTransferData(Receiver.DATA_FLAVOR);
            if (Class.forName("pl.brilafen.Jpa.orders.Receiver").isInstance(o)) {
                final Receiver r = (Receiver) o;
                return new PasteType() {

                    @Override
                    public Transferable paste() throws IOException {
                        // Pasting unlinks the dropped receiver from its old detail and saves it
                        // with no detail, rather than attaching it to this node's receiver.
                        Ordersdet odOld = r.getOrderdetid();
                        if (odOld != null) {
                            odOld.removeReceiver(r);
                          
                        }
                        r.setOrderdetid(null);
                        OrdersDBManagement.getInstance().saveItem(r);
                        return null;
                    }
                };
            }

        } catch (UnsupportedFlavorException ex) {
        } catch (IOException ex) {
        } catch (ClassNotFoundException cnfe) {
            Logger.getInstance().logError("ReceiverNode: ", cnfe);
        }
        return null;
    }
}
