/*
 * Base for options panels that keep their controller and implement load, store and valid.
 */
package pl.brilafen.Util.options;

import javax.swing.JPanel;

public abstract class AOptionsPanel extends JPanel {

    protected final AOptionsPanelController controller;

    protected AOptionsPanel(AOptionsPanelController controller) {
        this.controller = controller;
    }

    public abstract void load();

    public abstract void store();

    public abstract boolean valid();
}
