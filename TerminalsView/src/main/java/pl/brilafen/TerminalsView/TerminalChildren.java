/*
 * Supplies a basket's child nodes: when they are first needed, the basket's terminal list becomes
 * the keys and each terminal contributes its own node.
 */
package pl.brilafen.TerminalsView;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * Children Factory for ATerminal interface
 * @use TerminalBasketNode.java
 */
public class TerminalChildren extends Children.Keys {

    private final TerminalBasket tb;

    public TerminalChildren(TerminalBasket tb) {
        this.tb = tb;
    }

    @Override
    protected void addNotify() {
        
        setKeys(tb.getTerminalList());
    }

    @Override
    protected org.openide.nodes.Node[] createNodes(Object o) {
        // Keys come only from the terminal list, so each one is an ATerminal.
        ATerminal terminal = (ATerminal) o;
        return new Node[]{terminal.getNode()};
    }
}
