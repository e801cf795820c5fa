package pl.brilafen.TerminalsView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * Button or menu listener that marks its terminal active. The event's details are ignored.
 */
public class SimActivateAction implements ActionListener 
{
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
