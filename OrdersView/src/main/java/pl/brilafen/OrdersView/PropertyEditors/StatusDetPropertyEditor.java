/*
 * Shows whether a detail has been acknowledged, as a centred tick icon plus text. isAck is read
 * once in the constructor, giving either a coloured tick with "confirmed" or a grey tick with
 * "noConfirmed". A later change to the acknowledgement shows only in a newly created editor.
 * getValue returns status, which is never assigned and so stays 0.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import org.openide.util.ImageUtilities;

import pl.brilafen.Jpa.orders.Ordersdet;

public class StatusDetPropertyEditor extends PropertyEditorSupport {

    private int status;
    private Image image;
    private String description;
    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");

    public StatusDetPropertyEditor(Ordersdet od) {
        super();
        if (od.isAck()) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/tick-small.png");
            description = bundle.getString("confirmed");
        } else {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/tick-small-grey.png");
            description = bundle.getString("noConfirmed");
        }

    }

    @Override
    public Object getValue() {
        return status;
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public void paintValue(Graphics g, Rectangle box) {
        // For example, a box 100 wide draws the 16-pixel tick at x = 42.
        int iconShift = (box.width / 2) - 8;
        g.drawImage(image, iconShift, 0, null);
    }

    @Override
    public String getAsText() {
        return description;
    }

}
