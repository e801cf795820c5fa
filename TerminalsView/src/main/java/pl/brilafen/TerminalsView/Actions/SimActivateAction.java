/*
 * Switches one terminal to active when a registered button or menu item fires: the terminal comes
 * in through the constructor, and each event calls its setActive(true).
 */
package pl.brilafen.TerminalsView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * Button or menu listener that marks its terminal active. The event's details are ignored.
 */
@ActionID(category = "Terminal", id = "pl.brilafen.TerminalsView.Actions.SimActivateAction")
@ActionRegistration(displayName = "pl.brilafen.TerminalsView.Bundle#CTL_SimActivateAction")
@ActionReference(path = "Actions/Terminals", position = 200)
public class SimActivateAction implements ActionListener 
{
        /**
         * Set once by the constructor and never reassigned here; a null terminal makes
         * actionPerformed throw NullPointerException.
         */
        private ATerminal terminal;
        
        public SimActivateAction(ATerminal terminal)
        {
            this.terminal=terminal;
        }
        
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		terminal.setActive(true);
	}

}
