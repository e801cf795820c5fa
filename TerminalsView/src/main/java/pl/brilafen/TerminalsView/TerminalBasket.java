package pl.brilafen.TerminalsView;

import java.util.List;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * A named group of terminals, shown as one node of the terminals view.
 */
public class TerminalBasket {

    private final String name;
    private List<ATerminal> terminalList;

    public TerminalBasket(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ATerminal> getTerminalList() {
        return terminalList;
    }

    public void setTerminalList(List<ATerminal> terminalList) {
        this.terminalList = terminalList;
    }
}
