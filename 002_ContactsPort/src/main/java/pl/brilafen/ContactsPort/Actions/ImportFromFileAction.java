package pl.brilafen.ContactsPort.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.brilafen.ContactsPort.ImportFromFilePanel;

public final class ImportFromFileAction implements ActionListener {
    
    public ImportFromFileAction() {}
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Each click opens a new import panel; the action keeps no state.
        new ImportFromFilePanel();
    }
    
}
