/*
 * A NetBeans action in the same folder, placed after the export action, which starts an import by
 * opening a new import panel; unlike the export action it takes no group list.
 */
package pl.brilafen.ContactsPort.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.ContactsPort.ImportFromFilePanel;

@ActionID(category = "Contacts", id = "pl.brilafen.ContactsPort.Actions.ImportFromFileAction")
@ActionRegistration(displayName = "pl.brilafen.ContactsPort.Bundle#CTL_ImportFromFileAction")
@ActionReference(path = "Actions/ContactsPort", position = 200)
public final class ImportFromFileAction implements ActionListener {
    
    public ImportFromFileAction() {}
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Each click opens a new import panel; the action keeps no state.
        new ImportFromFilePanel();
    }
    
}
