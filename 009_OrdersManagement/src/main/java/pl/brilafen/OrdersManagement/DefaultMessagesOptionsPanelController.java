package pl.brilafen.OrdersManagement;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

public final class DefaultMessagesOptionsPanelController extends AOptionsPanelController {   
    @Override
    public AOptionsPanel getPanel() {
        // Built on first request and then reused, so every later call returns the same panel with
        // any unsaved edits.
        if (panel == null) {
            panel = new DefaultMessagesPanel(this);
        }
        return panel;
    }
}
