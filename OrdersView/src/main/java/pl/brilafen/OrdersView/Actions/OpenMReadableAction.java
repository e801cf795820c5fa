/*
 * Builds a CommonPropertyEditor from the item and its current content, takes the editor's custom
 * component and shows it in a dialog through DialogDisplayer. The content is read when the action
 * runs, not when it is constructed, and the dialog's result is not used.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.Jpa.interfaces.MReadable;
import pl.brilafen.OrdersView.Bundle;
import pl.brilafen.OrdersView.PropertyEditors.CommonPropertyEditor;

/**
 * Shows a readable item's content in the common property editor's custom editor.
 */
@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.OpenMReadableAction")
@ActionRegistration(displayName = "#CTL_OpenMReadableAction")
@ActionReference(path = "Actions/Orders/OpenMReadableAction", position = 0)
public class OpenMReadableAction implements ActionListener {

    private final MReadable context;

    public OpenMReadableAction(MReadable context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The same item is passed as the edited object and, through getContent, as the starting
        // value.
        final CommonPropertyEditor cpe = new CommonPropertyEditor(this.context, this.context.getContent());

        Component customEditor = cpe.getCustomEditor();
        // The custom component becomes the dialog body. The title comes from the bundle key
        // content.
        DialogDescriptor dd = new DialogDescriptor(customEditor, Bundle.BUNDLE.getString("content"));
        // Only an OK option is offered, so the dialog serves for viewing.
        dd.setOptions(new Object[]{DialogDescriptor.OK_OPTION});
        DialogDisplayer.getDefault().notify(dd);
    }
}
