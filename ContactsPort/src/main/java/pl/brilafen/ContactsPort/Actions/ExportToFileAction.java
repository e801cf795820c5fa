/*
 * A NetBeans platform action, listed in the Contacts category at position 100 (ahead of the import
 * action at 200), which hands the group list from its constructor to a new export panel on each
 * invocation.
 */
package pl.brilafen.ContactsPort.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.ContactsPort.ExportToFilePanel;
import pl.brilafen.Jpa.contacts.Contactgroup;

/**
 * Opens the export panel for the groups given at construction; the list is held as passed, not
 * copied.
 */
@ActionID(category = "Contacts", id = "pl.brilafen.ContactsPort.Actions.ExportToFileAction")
@ActionRegistration(displayName = "pl.brilafen.ContactsPort.Bundle#CTL_ExportToFileAction")
@ActionReference(path = "Actions/ContactsPort", position = 100)
public final class ExportToFileAction implements ActionListener {
    
    /**
     * Never reassigned, so every event passes this same list to the panel.
     */
    private final List<Contactgroup> context;
    
    public ExportToFileAction(List<Contactgroup> context) {
        this.context = context;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // A fresh panel is built per event and no reference to it is kept here.
        new ExportToFilePanel(context);
    }
    
}
