/*
 * Loads this package's localized strings once and shares them through the static BUNDLE field.
 */
package pl.brilafen.ContactsView.Actions;

import java.util.ResourceBundle;

public class Bundle {
    public final static ResourceBundle BUNDLE = ResourceBundle.getBundle("pl/brilafen/ContactsView/Actions/Bundle");
}
