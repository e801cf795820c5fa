/*
 * Looks up the orders view by its registered id and iterates over the nodes currently selected in
 * its explorer.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.OrdersView.OrdersViewTopComponent;

public final class NodesCollapseAction implements ActionListener {

    /**
     * Nodes handed over by the caller; actionPerformed works from the explorer's own selection
     * instead.
     */
    private final List<Node> context;

    public NodesCollapseAction(List<Node> context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast requires the component registered under this id to be an
        // OrdersViewTopComponent.
        final TopComponent tc = WindowManager.getDefault().findTopComponent("OrdersViewTopComponent");
        final OrdersViewTopComponent ovtc = (OrdersViewTopComponent) tc;
        final Node[] selectedNodes = ovtc.getExplorerManager().getSelectedNodes();

        for (final Node n : selectedNodes) {
        }
    }
}
