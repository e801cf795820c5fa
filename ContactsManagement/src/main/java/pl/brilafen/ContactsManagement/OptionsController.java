/*
 * Registers the Contacts options page and gives the options framework one OptionsPanel, bound to
 * this controller, however often getPanel is called.
 */
package pl.brilafen.ContactsManagement;

import org.netbeans.spi.options.OptionsPanelController;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

/**
 * Places the page under the Advanced category; the leading # makes the display name a bundle key.
 */
@OptionsPanelController.SubRegistration(location = "Advanced", displayName = "#AdvancedOption_DisplayName_ContactsManagement")
public final class OptionsController extends AOptionsPanelController {

    @Override
    public AOptionsPanel getPanel() {
        // The panel is built on the first request and reused afterwards.
        if (panel == null) {
            panel = new OptionsPanel(this);
        }
        return panel;
    }    
}
