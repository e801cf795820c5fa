package pl.brilafen.MailNotifications.errors;

import org.netbeans.spi.options.OptionsPanelController;

import pl.brilafen.Util.options.AOptionsPanel;
import pl.brilafen.Util.options.AOptionsPanelController;

/**
 * Kontroler służący do wywołania podstawowej opcji. Ta klasa powinna zawierać 
 * tylko metodę {@link getPanel} zwracającą panel {@link AOptionsPanel} z opcjami.
 */
@OptionsPanelController.SubRegistration(location = "Advanced", displayName = "pl.brilafen.MailNotifications.Bundle#OptionsCategory_Name")
public final class OptionsController extends AOptionsPanelController {

    public AOptionsPanel getPanel() {
        if (panel == null) {
            panel = new OptionsPanel(this);
        }
        return panel;
    }
}
