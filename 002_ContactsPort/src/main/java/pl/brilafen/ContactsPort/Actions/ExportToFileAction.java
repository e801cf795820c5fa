package pl.brilafen.ContactsPort.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import pl.brilafen.ContactsPort.ExportToFilePanel;
import pl.brilafen.Jpa.contacts.Contactgroup;

/**
 * Opens the export panel for the groups given at construction; the list is held as passed, not
 * copied.
 */
public final class ExportToFileAction implements ActionListener {
    
    private final List<Contactgroup> context;
    
    public ExportToFileAction(List<Contactgroup> context) {
        this.context = context;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        new ExportToFilePanel(context);
    }
    
}
