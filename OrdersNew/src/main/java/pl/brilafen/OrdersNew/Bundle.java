/*
 * Loads the module's Bundle resource bundle once into a shared static constant.
 */
package pl.brilafen.OrdersNew;

import java.util.ResourceBundle;

public class Bundle {

    public final static ResourceBundle BUNDLE = ResourceBundle.getBundle("pl/brilafen/OrdersNew/Bundle");
}
