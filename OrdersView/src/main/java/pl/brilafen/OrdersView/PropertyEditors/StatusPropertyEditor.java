/*
 * Shows an order's state in a property sheet as a coloured flag icon with a localized description.
 * The constructor reduces the order to one status code, with finished taking precedence over
 * inactive and inactive over priority, and loads the matching icon and text. The getters and
 * painting only read those fields afterwards, so the editor reflects the order as it was when it
 * was built.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import org.openide.util.ImageUtilities;

import pl.brilafen.Jpa.orders.Ordershead;

public class StatusPropertyEditor extends PropertyEditorSupport {

    private final int status;
    private Image image;
    private String description;

    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");
    
    /**
     * A finished order gives 4 even if it is inactive, and an active unfinished order with
     * priority 2 gives 2 and the blue flag. A priority outside 1 to 3 matches no branch below,
     * which leaves image and description null.
     */
    public StatusPropertyEditor(Ordershead oh) {
        if (oh.isFinished()) {
            status = 4;
        } else if (!oh.isActive()) {
            status = 0;
        } else {
            status = oh.getPriority();
        }
        if (status == 0) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/flag-white.png");
            description = bundle.getString("unactive");
        } else if (status == 1) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/flag.png");
            description = bundle.getString("high");
        } else if (status == 2) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/flag-blue.png");
            description = bundle.getString("normal");
        } else if (status == 3) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/flag-green.png");
            description = bundle.getString("low");
        } else if (status == 4) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/flag-black.png");
            description = bundle.getString("finished");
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
        // center the 16px flag icon horizontally
        int iconShift = box.width / 2 - 8; 
        // For a 40px box the shift is 40/2-8 = 12; box.x and box.y are not added, so the icon is
        // placed relative to the graphics origin.
        g.drawImage(image, iconShift, 0, null);
    }

    @Override
    public String getAsText(){
        // The description is followed by closing bold and html tags.
        return new StringBuilder().append(bundle.getString("statusComment"))
                .append(description).append("</b>").append("</html>").toString();
    }
}
