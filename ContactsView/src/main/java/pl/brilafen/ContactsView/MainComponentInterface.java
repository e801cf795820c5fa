/*
 * Gives callers the main Swing component that a window displays.
 */
package pl.brilafen.ContactsView;

import java.awt.Component;

public interface MainComponentInterface {
    
    public Component getMainComponent();
    
}
