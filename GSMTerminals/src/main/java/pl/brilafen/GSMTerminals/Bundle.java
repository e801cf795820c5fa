/*
 * Loads the module's resource bundle once, as a shared constant.
 */
package pl.brilafen.GSMTerminals;

import java.util.ResourceBundle;

public class Bundle {
    public static final ResourceBundle BUNDLE = ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle");
}
