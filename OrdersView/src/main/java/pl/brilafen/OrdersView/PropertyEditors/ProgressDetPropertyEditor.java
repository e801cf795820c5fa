/*
 * Shows a detail's send state as a centred tick icon with text, chosen once from an int code. A
 * code of 2 means error and 1 means sent; any other value, including 0 or a negative number, means
 * waiting. getValue returns status, which is never assigned and so stays 0.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

import org.openide.util.ImageUtilities;

import pl.brilafen.OrdersView.Bundle;

public class ProgressDetPropertyEditor extends PropertyEditorSupport {

    private int status;
    private final Image image;
    private final String description;

    public ProgressDetPropertyEditor(int type) {
        super();

        // 2 is tested before 1, so each code maps to exactly one of the three states.
        if (type == 2) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/tick-small-red.png");
            description = Bundle.BUNDLE.getString("error");
        } else if (type == 1) {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/tick-small.png");
            description = Bundle.BUNDLE.getString("sended");
        } else {
            image = ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/tick-small-grey.png");
            description = Bundle.BUNDLE.getString("waiting");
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
        // For example, a box 100 wide draws the 16-pixel icon at x = 42.
        int iconShift = (box.width / 2) - 8;
        g.drawImage(image, iconShift, 0, null);
    }

    @Override
    public String getAsText() {
        return description;
    }

}
