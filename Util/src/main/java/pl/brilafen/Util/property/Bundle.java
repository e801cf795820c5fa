package pl.brilafen.Util.property;

import java.util.ResourceBundle;

/**
 * Klasa przechowująca bundle do internacjonalizacji okien.
 *
 */
public class Bundle {

	/**
	 * The bundle is loaded once, when the class initializes. If it is missing, that initialization
	 * fails.
	 */
	public static final ResourceBundle BUNDLE = ResourceBundle.getBundle(
			"pl/brilafen/Util/property/Bundle");
}
