/*
 * Finds the contacts window by its id, casts it and calls showAll, so that the selection can also
 * cover contacts not loaded yet. The window must be open under that id and be a
 * ContactsTopComponent.
 */
package pl.brilafen.ContactsView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.WindowManager;

import pl.brilafen.ContactsView.ContactsTopComponent;

/**
 * Selects every contact of the contacts window, the ones not loaded yet included.
 */
@ActionID(category = "ContactsView", id = "pl.brilafen.ContactsView.Actions.SelectAllContactsAction")
@ActionRegistration(displayName = "#CTL_SelectAllContactsAction", iconBase = "pl/brilafen/ContactsView/resources/table-select-all.png")
@ActionReference(path = "Actions/Contact/SelectAll", position = 100)
public final class SelectAllContactsAction implements ActionListener {

    /**
     * The event is not read; the action works on whatever the window currently holds.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ((ContactsTopComponent) WindowManager.getDefault().findTopComponent("ContactsTopComponent")).showAll();
    }
}
