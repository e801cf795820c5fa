/*
 * Shows whether a message has been read, as an icon plus text. When the message is linked to an
 * order detail, a second icon and the order and detail ids are added. The icons and text are
 * chosen once in the constructor. paintValue checks the link again on each paint to decide between
 * one icon and two.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

import org.openide.util.ImageUtilities;

import pl.brilafen.Jpa.interfaces.MReadable;
import pl.brilafen.OrdersView.Bundle;

public class MReadablePropertyEditor extends PropertyEditorSupport {

    private final Image image;
    /**
     * Set only when the message has an order detail, which is the same case in which paintValue
     * draws it.
     */
    private Image image2;
    private String description;
    private final MReadable mr;

    public MReadablePropertyEditor(MReadable mr) {
        super();
        this.mr = mr;
        if (!mr.isReaded()) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/control-record-small.png");
            description = Bundle.BUNDLE.getString("notReaded");
        } else {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/control-small.png");
            description = Bundle.BUNDLE.getString("readed");
        }
        if (mr.getOrderdetid() != null) {
            image2 = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/balloon-small-left.png");
            // For example, a detail with id 34 in order 12 gives "<read text>/<assignToTask>: 12,
            // <messages>: 34".
            description += "/" + Bundle.BUNDLE.getString("assignToTask") + ": " + mr.getOrderdetid().getOrderid().getId() + ", " + Bundle.BUNDLE.getString("messages") + ": " + mr.getOrderdetid().getId();
        }

    }

    @Override
    public Object getValue() {
        return mr;
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public void paintValue(Graphics g, Rectangle box) {
        if (mr.getOrderdetid() != null) {
            // The two icons sit side by side around the centre. For a box 100 wide, the first icon
            // is drawn at x = 34 and the second at x = 50.
            int iconShift = (box.width / 2) - 16;
            g.drawImage(image, iconShift, 0, null);
            iconShift = (box.width / 2);
            g.drawImage(image2, iconShift, 0, null);
        } else {
            // A single icon is centred; for example, a box 100 wide draws it at x = 42.
            int iconShift = (box.width / 2) - 8;
            g.drawImage(image, iconShift, 0, null);
        }

    }

    @Override
    public String getAsText() {
        return description;
    }

}
