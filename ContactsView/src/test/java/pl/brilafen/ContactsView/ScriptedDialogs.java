package pl.brilafen.ContactsView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.function.Consumer;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Test dialogs: the next dialog's panel is handed to the script, then the dialog answers OK.
 */
public class ScriptedDialogs extends DialogDisplayer {

    static Consumer<Container> script = panel -> { };

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        script.accept((Container) descriptor.getMessage());
        return NotifyDescriptor.OK_OPTION;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        throw new UnsupportedOperationException();
    }

    /** The first component of this type inside the panel with this text (null: any text). */
    static <T extends Component> T find(Container panel, Class<T> type, String text) {
        for (Component c : panel.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((javax.swing.AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
