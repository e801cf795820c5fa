/*
 * Loads the localized strings bundle once, when the class initializes, and shares it.
 */
package pl.brilafen.ContactsManagement;

import java.util.ResourceBundle;

public class Bundle {
    public static final ResourceBundle BUNDLE = 
        ResourceBundle.getBundle("pl/brilafen/ContactsManagement/Bundle");
}
