/*
 * Registers an Advanced options page whose label comes from the bundle key, and builds one
 * DefaultMessagesPanel on the first getPanel call, returning that same panel afterwards.
 */
package pl.brilafen.OrdersManagement;

import org.netbeans.spi.options.OptionsPanelController;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

@OptionsPanelController.SubRegistration(location = "Advanced", displayName = "#AdvancedOption_DisplayName_DefaultMessages")
public final class DefaultMessagesOptionsPanelController extends AOptionsPanelController {   
    @Override
    public AOptionsPanel getPanel() {
        if (panel == null) {
            panel = new DefaultMessagesPanel(this);
        }
        return panel;
    }
}
