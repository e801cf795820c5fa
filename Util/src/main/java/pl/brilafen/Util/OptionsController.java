/*
 * Registers the general options page under the Advanced tab and creates its panel on first use.
 */
package pl.brilafen.Util;

import org.netbeans.spi.options.OptionsPanelController;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

@OptionsPanelController.SubRegistration(location = "Advanced", displayName = "#AdvancedOption_DisplayName_Util")
public final class OptionsController extends AOptionsPanelController {

    @Override
    public AOptionsPanel getPanel() {
        // The panel is created once and kept in the inherited field, so every controller call
        // reaches the same panel.
        if (panel == null) {
            panel = new OptionsPanel(this);
        }
        return panel;
    }
}
