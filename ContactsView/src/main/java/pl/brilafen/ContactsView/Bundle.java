/*
 * Loads the module's localized string bundle once into a shared constant.
 */
package pl.brilafen.ContactsView;

import java.util.ResourceBundle;

public class Bundle {
    public final static ResourceBundle BUNDLE = ResourceBundle.getBundle("pl/brilafen/ContactsView/Bundle");
}
