/*
 * Base controller that hands update, applyChanges and isValid to the panel's load, store and
 * valid, and keeps a changed flag that it reports to the dialog through property change events.
 */
package pl.brilafen.Util.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Base controller of the options pages: the panel loads, stores and validates itself, every edit
 * of the panel calls changed().
 */
public abstract class AOptionsPanelController extends OptionsPanelController {

    protected AOptionsPanel panel;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private boolean changed;

    public abstract AOptionsPanel getPanel();

    @Override
    public void update() {
        // The flag is cleared after load because filling the widgets fires their listeners, which
        // call changed() and would otherwise mark an untouched page as modified.
        getPanel().load();
        changed = false;
    }

    @Override
    public void applyChanges() {
        getPanel().store();
        changed = false;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isValid() {
        return getPanel().valid();
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    public void changed() {
        if (!changed) {
            // PROP_CHANGED fires only on the switch from unchanged to changed, and then not again
            // until the next update or applyChanges.
            changed = true;
            pcs.firePropertyChange(OptionsPanelController.PROP_CHANGED, false, true);
        }
        // With null old and new values PropertyChangeSupport does not suppress the event, so every
        // edit prompts the dialog to call isValid again.
        pcs.firePropertyChange(OptionsPanelController.PROP_VALID, null, null);
    }
}
