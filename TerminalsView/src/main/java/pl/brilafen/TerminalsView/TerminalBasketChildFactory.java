/*
 * Builds the single top-level basket key for the terminals tree. The constructor gathers every
 * ATerminal registered in the terminals lookup into one basket named from the bundle. createKeys
 * hands out that fixed list, and each key becomes a TerminalBasketNode.
 */
package pl.brilafen.TerminalsView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.TerminalsManagement.TerminalsLookup;

/**
 * Children Factory for terminals.
 *
 * @use TerminalsViewTopComponent.java
 */
public class TerminalBasketChildFactory extends ChildFactory<TerminalBasket> {

    /**
     * Holds exactly one basket once the constructor has run.
     */
    List<TerminalBasket> tbList = new ArrayList<TerminalBasket>();

    public TerminalBasketChildFactory() {
        TerminalBasket basket = new TerminalBasket(ResourceBundle.getBundle(
                "pl/brilafen/TerminalsView/Bundle").getString("availableTerminals"));
        List<ATerminal> terminalList = new ArrayList<ATerminal>();
        Collection<? extends ATerminal> result = TerminalsLookup.getInstance().getLookup().lookupAll(ATerminal.class);
        for (ATerminal spt : result) {
            terminalList.add(spt);
        }
        basket.setTerminalList(terminalList);
        // With no terminals, the basket is replaced by one whose name says none are available. It
        // still carries the empty list so TerminalBasketNode can choose its empty-state icon and
        // label.
        if (terminalList.isEmpty()) {
            basket = new TerminalBasket(ResourceBundle.getBundle("pl/brilafen/TerminalsView/Bundle").getString("thereIsNoAvailableTerminals"));
            basket.setTerminalList(terminalList);
        }
        tbList.add(basket);

    }

    @Override
    protected boolean createKeys(List<TerminalBasket> toPopulate) {
        toPopulate.addAll(tbList);
        return true;
    }

    @Override
    protected Node createNodeForKey(TerminalBasket key) {
        return new TerminalBasketNode(key);
    }
}
