/*
 * Loads the module's translated texts once into one shared ResourceBundle.
 */
package pl.brilafen.MailNotifications;

import java.util.ResourceBundle;

/**
 * Klasa do tłumaczeń.
 */
public class Bundle
{
    public final static ResourceBundle BUNDLE = ResourceBundle.getBundle("pl/brilafen/MailNotifications/Bundle");
}
