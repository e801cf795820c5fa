/*
 * Shows a terminal basket as a tree node whose children are the basket's terminals, supplied
 * through TerminalChildren. Whether the basket's terminal list is empty decides both the icon and
 * whether a count follows the bold name. The property sheet comes from BasketViewSheet.
 */
package pl.brilafen.TerminalsView;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Sheet;
import org.openide.util.lookup.Lookups;

import pl.brilafen.TerminalsView.Sheets.BasketViewSheet;

/**
 * Simple nodes for displaying available terminals class
 *
 * @see This nodes display available terminals basket and its subnodes - all
 * available terminals
 */
public class TerminalBasketNode extends AbstractNode {

    TerminalBasket key;

    public TerminalBasketNode(TerminalBasket key) {
        super(new TerminalChildren(key), Lookups.singleton(key));
        this.key = key;
        setDisplayName(key.getName());
        setShortDescription(key.getName());
        if (key.getTerminalList().isEmpty()) {
            setIconBaseWithExtension("pl/brilafen/TerminalsView/resources/mobiles_black.png");
        } else {
            setIconBaseWithExtension("pl/brilafen/TerminalsView/resources/mobiles.png");
        }

    }

    @Override
    public java.awt.Image getIcon(int type) {
        // Checked on every call, so the icon follows the list's current emptiness rather than its
        // state when the node was built.
        if (key.getTerminalList().isEmpty()) {
            return org.openide.util.ImageUtilities.loadImage("pl/brilafen/TerminalsView/resources/mobiles_black.png");
        } else {
            return org.openide.util.ImageUtilities.loadImage("pl/brilafen/TerminalsView/resources/mobiles.png");
        }

    }

    @Override
    public String getHtmlDisplayName() {
        if (key.getTerminalList().isEmpty()) {
            return "<b>" + key.getName() + "</b>";
        } else {
            // For example, a basket named Terminals that holds three terminals shows as bold
            // Terminals followed by (3).
            return "<b>" + key.getName() + "</b> (" + key.getTerminalList().size() + ")";
        }
    }

    protected Sheet createSheet() {
        return new BasketViewSheet(key).getSheet();
    }
}
