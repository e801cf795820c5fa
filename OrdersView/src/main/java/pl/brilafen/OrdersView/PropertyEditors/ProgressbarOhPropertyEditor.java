/*
 * Implements PropertyEditor directly to draw an order head's progress as a bar in a property cell.
 * The constructor computes two percentages of getCount, one for sent messages and one for errors,
 * each rounded and capped at 100. paintValue fills the bar in proportion to their sum and labels
 * it with the sent percentage. getAsText summarises the id, the sent percentage and all errors,
 * fatal ones included. The editing methods change nothing, and although listeners are stored,
 * nothing in this class fires an event to them.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.ResourceBundle;

import pl.brilafen.Jpa.orders.Ordershead;

public class ProgressbarOhPropertyEditor implements PropertyEditor {

    private Ordershead oh;
    private int progress;
    private int errors;
    private PropertyChangeSupport support;

    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");

    public ProgressbarOhPropertyEditor(Ordershead oh) {
        super();
        support = new PropertyChangeSupport(this);
        this.oh = oh;
        // For example, 13 sent out of 40 gives 32.5, which rounds to 33. With a count of 0, a
        // positive sent count divides to Infinity, which rounds to Integer.MAX_VALUE and is then
        // capped to 100, while 0/0 is NaN, which rounds to 0.
        progress = Math.round((oh.getCountsended() / (float) oh.getCount()) * 100);
        if (progress > 100) {
            progress = 100;
        }

        // Only getCounterrors feeds the bar, while getAsText also adds getCounterrorsfatal to the
        // error count it shows.
        errors = Math.round(((oh.getCounterrors() / (float) oh.getCount()) * 100));
        if (errors > 100) {
            errors = 100;
        }

    }

    @Override
    public void setValue(Object progress) {
        // Only progress is replaced and errors is kept. An argument that is not an Integer throws
        // ClassCastException.
        this.progress = (int) progress;
    }

    @Override
    public Object getValue() {
        // The value is the combined filled share that paintValue draws.
        return progress + errors;
    }

    @Override
    public String getAsText() {
        return bundle.getString("CTL_OrdersheadViewTopComponent") + " [id=" + oh.getId() + "] " + bundle.getString("doneIn") + " " + progress + "%, " + bundle.getString("occured") + " " + (oh.getCounterrors() + oh.getCounterrorsfatal()) + " " + bundle.getString("errors");
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public void paintValue(Graphics g, Rectangle box) {
        // The size comes from the graphics clip bounds rather than from box.
        Rectangle r = g.getClipBounds();

        // The bar is inset 2 pixels on each side. For example, a width of 104 gives maxWidth 100,
        // and with progress 60 and errors 10 the fill is 70 pixels, of which 10 are red.
        int maxWidth = r.width - 4;
        float procentOfMax = (progress + errors) / (float) 100;
        float procentOfMaxE = (errors) / (float) 100;
        int result1 = (int) (maxWidth * procentOfMax);
        int result2 = (int) (maxWidth * procentOfMaxE);

        // The bar is green when nothing is left to send or the head is finished, even if errors
        // occurred.
        if (oh.getCount() - oh.getCountsended() == 0 || oh.isFinished()) {
            g.setColor(new java.awt.Color(150, 210, 150));
            g.fillRect(2, 4, result1, r.height - 8);
        } else {
            g.setColor(new java.awt.Color(160, 180, 240));
            g.fillRect(2, 4, result1, r.height - 8);
            // The red part is drawn after the blue fill, so it covers the leftmost result2 pixels
            // of the blue fill.
            if (oh.getCounterrors() > 0) {
                g.setColor(new java.awt.Color(242, 91, 99));
                g.fillRect(2, 4, result2, r.height - 8);
            }
        }
        g.setColor(Color.BLACK);
        g.drawRect(2, 4, r.width - 4, r.height - 8);
        // The label is placed at a fixed baseline of 15, just left of the bar's middle.
        g.drawString("" + progress + "%", (maxWidth / 2) - 8, 15);
    }

    @Override
    public String getJavaInitializationString() {
        return "";
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {

    }

    @Override
    public String[] getTags() {
        return null;
    }

    @Override
    public Component getCustomEditor() {
        return null;
    }

    @Override
    public boolean supportsCustomEditor() {
        return false;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

}
