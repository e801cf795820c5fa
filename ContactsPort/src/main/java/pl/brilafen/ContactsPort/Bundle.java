/*
 * Loads the module's shared resource bundle once for all localized texts.
 */
package pl.brilafen.ContactsPort;

import java.util.ResourceBundle;

public class Bundle {

	public static final ResourceBundle BUNDLE = ResourceBundle.getBundle("pl/brilafen/ContactsPort/Bundle");
	
}
