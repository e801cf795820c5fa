/*
 * Records the message of every notify call in the static shown list and answers CLOSED_OPTION, so
 * nothing is displayed. It is registered through ServiceProvider under DialogDisplayer. Tests
 * clear the list before each check and then search it for a RegistryPanel.
 */
package pl.brilafen.LicenceManagement;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.lookup.ServiceProvider;

/**
 * Test stand-in for the platform's dialogs: records what would be shown and closes it at once.
 */
@ServiceProvider(service = DialogDisplayer.class)
public class ShownDialogs extends DialogDisplayer {

    static final List<Object> shown = new ArrayList<>();

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        shown.add(descriptor.getMessage());
        return NotifyDescriptor.CLOSED_OPTION;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        throw new UnsupportedOperationException();
    }

    static boolean registryPanelShown() {
        return shown.stream().anyMatch(m -> m instanceof RegistryPanel);
    }
}
