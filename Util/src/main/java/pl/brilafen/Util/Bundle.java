/*
 * Exposes one shared resource bundle, loaded once at class initialization.
 */
package pl.brilafen.Util;

import java.util.ResourceBundle;

public class Bundle {

    public final static ResourceBundle BUNDLE = ResourceBundle.getBundle("pl/brilafen/Util/Bundle");
}
