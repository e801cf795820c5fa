/*
 * Registers the module's settings panel under the Advanced options category and builds
 * OptionsPanel lazily on the first getPanel call, passing itself so the panel can report edits
 * through changed().
 */
package pl.brilafen.OrdersManagement;

import org.netbeans.spi.options.OptionsPanelController;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

/**
 * Kontroler panelu modułu ustawień.
 *
 */
@OptionsPanelController.SubRegistration(location = "Advanced", displayName = "#AdvancedOption_DisplayName_OrdersManagement")
public final class OptionsController extends AOptionsPanelController {

    @Override
    public AOptionsPanel getPanel() {
	if (panel == null) {
	    panel = new OptionsPanel(this);
	}
	return panel;
    }

}
