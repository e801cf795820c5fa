/*
 * Supplies a terminal node's children: when they are first needed, the terminal's ports become the
 * keys and each port contributes its own node.
 */
package pl.brilafen.TerminalsView;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

import pl.brilafen.TerminalsManagement.Terminal.APort;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

/**
 * Children Factory for APort interface
 * @use TerminalNode.java
 */
public class APortChildFactory extends Children.Keys {

    private final ATerminal t;

    public APortChildFactory(ATerminal t) {
        this.t = t;
    }

    @Override
    protected void addNotify() {
        // Runs when the children are first requested, not at construction.
        setKeys(t.getPorts());
    }

    @Override
    protected org.openide.nodes.Node[] createNodes(Object o) {
        APort port = (APort) o;
        return new Node[]{port.getNode()};
    }
}
