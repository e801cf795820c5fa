/*
 * Registers a NetBeans platform action under Actions/Terminals that, when fired, asks the terminal
 * it was built with to update its signal level by calling setSignalLevel. It checks whether that
 * terminal is a Device or a GSMTerminal to choose which call to make.
 */
package pl.brilafen.GSMTerminals.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.GSMTerminals.GSMTerminal;
import pl.brilafen.GSMTerminals.Handler.Device;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * The annotations register this listener with the platform's action system in the Terminal
 * category, at position 100 under Actions/Terminals.
 */
@ActionID(category = "Terminal", id = "pl.brilafen.GSMTerminals.Actions.RefreshTerminal")
@ActionRegistration(displayName = "pl.brilafen.GSMTerminals.Bundle#CTL_RefreshTerminal")
@ActionReference(path = "Actions/Terminals", position = 100)
public class RefreshTerminal implements ActionListener {

    /**
     * Set once at construction, so every invocation acts on this same terminal.
     */
    private final ATerminal terminal;

    public RefreshTerminal(ATerminal terminal) {
        this.terminal = terminal;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Device is checked before GSMTerminal, and a terminal that is neither is ignored, so this
        // action does nothing for other terminal types.
        if (this.terminal instanceof Device) {
            Device gsmTerminal = (Device) this.terminal;
            gsmTerminal.setSignalLevel();
        } else {
            if (this.terminal instanceof GSMTerminal) {
                GSMTerminal gsmTerminal = (GSMTerminal) this.terminal;
                gsmTerminal.setSignalLevel();
            }
        }
    }
}
