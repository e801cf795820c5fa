package pl.brilafen.TerminalsView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * Counterpart of the activate action. It marks its terminal inactive whatever event triggers it.
 */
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
		terminal.setActive(false);
	}

}
