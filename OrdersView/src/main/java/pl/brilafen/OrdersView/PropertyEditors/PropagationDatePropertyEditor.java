/*
 * Builds the text for a propagation's date window as "from dd-MM-yyyy to dd-MM-yyyy" with
 * localised words. A null propagation, or one with both dates missing, gives the localised "no
 * restrictions" text. When only one bound is missing, it is filled with a far past or far future
 * date so the window prints as open at that end.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.brilafen.Jpa.orders.Propagation;
import pl.brilafen.OrdersView.Bundle;
import pl.brilafen.Util.Logger;

public class PropagationDatePropertyEditor extends PropertyEditorSupport {

    private final Propagation propagation;

    public PropagationDatePropertyEditor(Propagation propagation) {
        this.propagation = propagation;
    }

    @Override
    public String getAsText() {
        Date from = null;
        Date to = null;
        // A new formatter is made on each call, because SimpleDateFormat keeps internal state and
        // is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            if (propagation == null) {
                return Bundle.BUNDLE.getString("noRestrictions");
            }
            from = propagation.getPropagationdatefrom();
            to = propagation.getPropagationdateto();

            // The check for both being null comes first, so each later branch fills only the one
            // missing bound as an open end, using the same formatter.
            if (from == null && to == null) {
                return Bundle.BUNDLE.getString("noRestrictions");
            } else if (from == null) {
                from = formatter.parse("01-01-1970");
            } else if (to == null) {
                to = formatter.parse("31-12-9999");
            }

        } catch (ParseException pe) {
            // Parse errors are logged, and the text is still built after them.
            Logger.getInstance().logError("PropagationDatePropertyEditor: ", pe);
        }

        return Bundle.BUNDLE.getString("from") + " " + formatter.format(from) + " " + Bundle.BUNDLE.getString("to") + " " + formatter.format(to);
    }
}
