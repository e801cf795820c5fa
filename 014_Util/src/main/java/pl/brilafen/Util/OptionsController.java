package pl.brilafen.Util;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

public final class OptionsController extends AOptionsPanelController {

    @Override
    public AOptionsPanel getPanel() {
        if (panel == null) {
            panel = new OptionsPanel(this);
        }
        return panel;
    }
}
