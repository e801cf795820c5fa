/*
 * Defines the explorer window that shows contact group baskets and their groups as a tree table
 * with a hidden root. The constructor builds the view, then sets the root from
 * ContactgroupBasketChildFactory and expands it. It then exposes the explorer selection through
 * the window's lookup, so selected nodes reach actions and the properties window. Opening the
 * window also opens the ContactsGroup window group and the properties window; closing it closes
 * the group.
 */
package pl.brilafen.ContactsView;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.SwingUtilities;

import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.TreeTableView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.TopComponentGroup;
import org.openide.windows.WindowManager;

@ConvertAsProperties(dtd = "-//pl.brilafen.ContactsView//Contactgroup//EN", autostore = false)
@TopComponent.Description(
        preferredID = "ContactgroupTopComponent",
        iconBase = "pl/brilafen/ContactsView/resources/users.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "explorer", openAtStartup = true)
@ActionID(category = "Window", id = "pl.brilafen.ContactsView.ContactgroupTopComponent")
@ActionReference(path = "Menu/Window", position = 200)
@TopComponent.OpenActionRegistration(displayName = "#CTL_ContactgroupAction", preferredID = "ContactgroupTopComponent")
public final class ContactgroupTopComponent extends TopComponent implements ExplorerManager.Provider,MainComponentInterface {

    /**
     * This is static, so every instance of this window shares one explorer manager along with its
     * root and selection.
     */
    private static ExplorerManager em = new ExplorerManager();
    private TreeTableView treeTableView1;
    private AbstractNode rootNode;

    public ContactgroupTopComponent() {
        // initComponents must run before setContext, which expands nodes in the view that
        // initComponents creates.
        initComponents();
        setName(NbBundle.getMessage(ContactgroupTopComponent.class, "CTL_ContactgroupTopComponent"));
        setToolTipText(NbBundle.getMessage(ContactgroupTopComponent.class, "HINT_ContactgroupTopComponent"));
        setContext();
        // The window's lookup follows the manager's selected nodes and carries the window's action
        // map.
        associateLookup(ExplorerUtils.createLookup(em, getActionMap()));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        treeTableView1 = new TreeTableView();
        treeTableView1.setRootVisible(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(treeTableView1, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(treeTableView1, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
        );
    }

    @Override
    public void componentOpened() {
        final TopComponentGroup tcg = WindowManager.getDefault().findTopComponentGroup("ContactsGroup");
        if (tcg != null) {
            tcg.open();
        }
        // The properties window is opened on a later event-queue turn, and only if it exists and
        // is not already open.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                TopComponent winProperties = WindowManager.getDefault().findTopComponent("properties");
                if ((winProperties != null) && !winProperties.isOpened()) {
                    winProperties.open();
                }
            }
        });

    }

    @Override
    public void componentClosed() {
        final TopComponentGroup tcg = WindowManager.getDefault().findTopComponentGroup("ContactsGroup");
        if (tcg != null) {
            tcg.close();
        }

    }

    /**
     * Only a version key is stored for the window persistence declared by ConvertAsProperties.
     */
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");
    }

    private void setContext() {
        // The children are created synchronously, so the basket node already exists when expandAll
        // runs just below.
        Children kids = Children.create(new ContactgroupBasketChildFactory(), false);
        rootNode = new AbstractNode(kids);
        em.setRootContext(rootNode);
        treeTableView1.expandNode(rootNode);
        expandAll();
    }

    public void expandAll() {

        // Only the root's direct children, the baskets, are expanded; deeper levels are left as
        // they are.
        Node[] nodes = rootNode.getChildren().getNodes();
        for (Node node : nodes) {
            treeTableView1.expandNode(node);
        }
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return em;
    }

    /**
     * Gives callers the tree table itself as the window's main component.
     */
    @Override
    public Component getMainComponent() {
        return treeTableView1;
    }

}
