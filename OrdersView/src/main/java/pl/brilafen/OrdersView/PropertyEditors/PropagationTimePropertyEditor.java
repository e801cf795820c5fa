/*
 * Builds the text for a propagation's daily time window as "from HH:mm:ss to HH:mm:ss" with
 * localised words. A null propagation gives "roundTheClock", while a propagation with both times
 * missing gives "noRestrictions". When only one end is missing, it is filled with 00:00:00 or
 * 23:59:59 so the window covers the rest of the day.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import pl.brilafen.Jpa.orders.Propagation;
import pl.brilafen.Util.Logger;

public class PropagationTimePropertyEditor extends PropertyEditorSupport {

    private Propagation propagation;
    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");

    public PropagationTimePropertyEditor(Propagation propagation) {
        this.propagation = propagation;
    }

    @Override
    public String getAsText() {
        Date from = null;
        Date to = null;
        // HH is the 24-hour clock, so 23:59:59 is the last second of the day.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        try {
            if (propagation == null) {
                return bundle.getString("roundTheClock");
            }
            from = propagation.getPropagationtimefrom();
            to = propagation.getPropagationtimeto();

            if (from == null && to == null) {
                return bundle.getString("noRestrictions");
            } else if (from == null) {
                from = formatter.parse("00:00:00");
            } else if (to == null) {
                to = formatter.parse("23:59:59");
            }

        } catch (ParseException pe) {
            // Parse errors are logged, and the text is still built after them.
            Logger.getInstance().logError("PropagationTimePropertyEditor: ", pe);
        }

        return bundle.getString("from") + " " + formatter.format(from) + " " + bundle.getString("to") + " " + formatter.format(to);
    }
}
