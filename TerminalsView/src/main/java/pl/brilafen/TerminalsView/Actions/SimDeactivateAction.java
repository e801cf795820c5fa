/*
 * Switches one terminal to inactive when a registered button or menu item fires; it sits in the
 * same Terminals actions folder as the activate action, after it at position 300 against 200.
 */
package pl.brilafen.TerminalsView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * Counterpart of the activate action. It marks its terminal inactive whatever event triggers it.
 */
@ActionID(category = "Terminal", id = "pl.brilafen.TerminalsView.Actions.SimDeactivateAction")
@ActionRegistration(displayName = "pl.brilafen.TerminalsView.Bundle#CTL_SimDeactivateAction")
@ActionReference(path = "Actions/Terminals", position = 300)
public class SimDeactivateAction implements ActionListener 
{
        private ATerminal terminal;
        
        public SimDeactivateAction(ATerminal context)
        {
            this.terminal=context;
        }
        
	@Override
	public void actionPerformed(ActionEvent e) 
        {
		// Passes false unconditionally, so this method does not check whether the terminal is
		// already inactive.
		terminal.setActive(false);
	}

}
