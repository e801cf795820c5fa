/*
 * Provides the explorer window that shows all registered terminals as a tree table. The shared
 * ExplorerManager gets a new root from TerminalBasketChildFactory on construction and again
 * whenever the terminal lookup result changes while the window is open. Opening the window also
 * opens the terminals window group and, later on the event thread, the properties window, so the
 * selected node's sheet is visible.
 */
package pl.brilafen.TerminalsView;

import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.TreeTableView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.TopComponentGroup;
import org.openide.windows.WindowManager;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.TerminalsManagement.TerminalsLookup;

/**
 * 
 * Explorer view for ATerminal based objects
 * 
 * 
 */
@ConvertAsProperties(dtd = "-//pl.brilafen.TerminalsView//TerminalsView//EN", autostore = false)
@TopComponent.Description(
        preferredID = "TerminalsViewTopComponent",
        iconBase = "pl/brilafen/TerminalsView/resources/mobile-phone.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "explorer", openAtStartup = true)
@ActionID(category = "Window", id = "pl.brilafen.TerminalsView.TerminalsViewTopComponent")
@ActionReference(path = "Menu/Window", position = 300)
@TopComponent.OpenActionRegistration(displayName = "#CTL_TerminalsViewAction", preferredID = "TerminalsViewTopComponent")
public final class TerminalsViewTopComponent extends TopComponent implements ExplorerManager.Provider, LookupListener {

    /**
     * Static, so every instance of this window shares one manager and one root context.
     */
    final static private ExplorerManager em = new ExplorerManager();
    /**
     * Non-null only between componentOpened and componentClosed.
     */
    private Lookup.Result result = null;
    private TreeTableView treeTableView1;

    public TerminalsViewTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(TerminalsViewTopComponent.class, "CTL_TerminalsViewTopComponent"));
        setToolTipText(NbBundle.getMessage(TerminalsViewTopComponent.class, "HINT_TerminalsViewTopComponent"));

        setContext();
        // Publishes the manager's selected nodes through this window's lookup, so the current
        // selection reaches the global context.
        associateLookup(ExplorerUtils.createLookup(em, getActionMap()));
    }
    /**
     * Creates and lays out the tree table view shown in this top component
     */
    private void initComponents() {
        treeTableView1 = new TreeTableView();
        treeTableView1.setDoubleBuffered(true);
        // Hiding the root makes the baskets appear as top-level rows.
        treeTableView1.setRootVisible(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(treeTableView1, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(treeTableView1, javax.swing.GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE));
    }
    @Override
    public void componentOpened() {
        //Somebody opened component, we need to start listening to the terminals lookup.
        result = TerminalsLookup.getInstance().getLookup().lookupResult(ATerminal.class);
        result.addLookupListener(this);
        // Fired once by hand so the tree is rebuilt now, not only on the next lookup change.
        resultChanged(new LookupEvent(result));
        /*
         * Add property sheet info
         */
        TopComponentGroup tcg =
     WindowManager.getDefault().findTopComponentGroup("TerminalsGroup");
        if (tcg != null) {
          tcg.open();
        }
         // postpone the opening of the property sheet until later on the event thread
            javax.swing.SwingUtilities.invokeLater(new Runnable () {
                public void run () {
                    TopComponent winProperties = WindowManager.getDefault().findTopComponent("properties");
                    // Opens it only if the window manager knows a component with that ID and it is
                    // currently closed.
                    if (winProperties != null) {
                        if (!winProperties.isOpened()) {
                            winProperties.open();
                        }
                    }
                }

            });
    }

    @Override
    public void componentClosed() {
    // After this, lookup changes no longer rebuild the tree while the window is closed;
    // componentOpened creates a new result.
    result.removeLookupListener(this);
    result = null;
    }

    void writeProperties(java.util.Properties p) {
        // Only a version marker is stored; no view state is persisted.
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        p.getProperty("version");
    }
    // create terminal "basket" node and set it to the ExplorerManager root node
    private void setContext() {
        // Passing true makes the factory's keys be computed on a background thread, so the baskets
        // may not exist right away.
        final Children kids = Children.create(new TerminalBasketChildFactory(), true);
        final org.openide.nodes.Node rootNode = new AbstractNode(kids);
        em.setRootContext(rootNode);
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    // The short pause gives the asynchronous children a moment to appear before
                    // expanding; expansion then uses whichever basket nodes exist at that point.
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
                // Expands the root and then each basket, so terminals are visible without any
                // clicks.
                treeTableView1.expandNode(rootNode);

                org.openide.nodes.Node[] nodes = rootNode.getChildren().getNodes();
                for (int i = 0; i < nodes.length; i++) {
                    treeTableView1.expandNode(nodes[i]);
                }
            }
        });
    }
    public ExplorerManager getExplorerManager() {
        return em;
    }
    /**
     * called after the lookup has changed
     */
    public void resultChanged(LookupEvent le) {

        // Any lookup change replaces the whole tree rather than patching it, so the expansion is
        // redone as well.
        setContext();

    }
}
