/*
 * Shows the source of an order head as an icon centred in the property cell, with a matching
 * tooltip-style text. The icon and text are chosen once in the constructor from getFromfile: 1
 * means file, 2 means http and 3 means Autoresponder. Any other value chooses no image and no
 * text. getValue returns status, which is never assigned and so is always 0.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import org.openide.util.ImageUtilities;

import pl.brilafen.Jpa.orders.Ordershead;

public class FromFileOhPropertyEditor extends PropertyEditorSupport {

    private int status;
    private Image image;
    private String description;
    /**
     * The resource bundle is loaded separately for each editor instance.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");

    public FromFileOhPropertyEditor(Ordershead oh) {
        super();
        if (oh.getFromfile() == 1) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/script-text.png");
            description = bundle.getString("source1") + ": " + bundle.getString("file");
        } else if (oh.getFromfile() == 2) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/script-globe.png");
            description = bundle.getString("source1") + ": http";
        } else if (oh.getFromfile() == 3) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/script-attribute.png");
            description = bundle.getString("source1") + ": Autoresponder";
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
        // Centres an image 16 pixels wide; for example, a box 100 wide draws it at x = 42.
        int iconShift = box.width / 2 - 8;
        g.drawImage(image, iconShift, 0, null);
    }

    @Override
    public String getAsText() {
        return description;
    }

}
