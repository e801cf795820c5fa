/*
 * Loads the module's resource bundle once so every class shares the same localized strings.
 */
package pl.brilafen.OrdersView;

import java.util.ResourceBundle;

public class Bundle {
    public static final ResourceBundle BUNDLE = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");
}
