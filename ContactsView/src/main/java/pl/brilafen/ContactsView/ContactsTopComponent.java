/*
 * Shows the contacts of the contact groups currently selected elsewhere in the application in an
 * OutlineView table whose rows come from a ContactsChildFactory fed with a database cursor. A
 * change of Contactgroup selection in the global lookup reaches resultChanged(LookupEvent), which
 * recounts totals, stores the groups in cgList and reloads the cursor. Typing a search, clicking a
 * header, removing a column and scrolling also reload or extend the rows. Every reload goes
 * through getContactCursor, which reads the shared searchString, the sort column etc and the
 * columns present in etcm. Column widths, sort state and visibility are written to module
 * preferences by writeProperties and read back in the constructor.
 */
package pl.brilafen.ContactsView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.Actions;
import org.openide.awt.StatusDisplayer;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;
import org.openide.windows.TopComponentGroup;
import org.openide.windows.WindowManager;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.Jpa.contacts.Contactgroup;

/**
 * Top component which displays the contacts of the selected contact groups.
 */
@ConvertAsProperties(dtd = "-//pl.brilafen.ContactsView//Contacts//EN", autostore = false)
@TopComponent.Description(
		preferredID = "ContactsTopComponent",
		persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = true)
@ActionID(category = "Window", id = "pl.brilafen.ContactsView.ContactsTopComponent")
@ActionReference(path = "Menu/Window", position = 210)
@TopComponent.OpenActionRegistration(displayName = "#CTL_ContactsAction", preferredID = "ContactsTopComponent")
public final class ContactsTopComponent extends TopComponent implements ExplorerManager.Provider, LookupListener, MainComponentInterface {

    /**
     * Supplies the "selected" and "all" labels for the status bar text.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/ContactsView/Bundle");

    /**
     * Its root node's children come from ccf, and its selected nodes become this window's lookup
     * through associateLookup.
     */
    private ExplorerManager em = new ExplorerManager();
    /**
     * Kept in a field so the result stays reachable for as long as this component listens to it.
     */
    private Lookup.Result<Contactgroup> result = null;
    /**
     * Groups whose contacts are shown; resultChanged(LookupEvent) and setEmpty replace the list
     * rather than changing it.
     */
    public List<Contactgroup> cgList = new ArrayList<Contactgroup>();
    /**
     * Static, so every instance shares the same search text; the empty string means no filter.
     */
    static String searchString = "";
    /**
     * Static and rebuilt by each getContactCursor call from the visible columns.
     */
    static List<String> columnToSearch = new ArrayList<String>();
    private ContactsChildFactory ccf = null;
    /**
     * Set in the constructor; getContactCursor and writeProperties read it, so they need the
     * constructor to have finished.
     */
    private ETableColumnModel etcm;
    private ContactViewColumn[] columns = ContactViewColumn.getColumns();
    /**
     * Column the rows are ordered by in the database query, or null for the query's default order.
     */
    private ETableColumn etc;
    private JToolBar jToolBar1;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private OutlineView outlineView1;
    /**
     * Created with the field so it already exists when calculateTotals calls it.
     */
    private ListSelectionListener lsl = new OutlineSelectionListener();

    public ContactsTopComponent() {

        // Must run first, because it creates the buttons and outlineView1 used in the rest of the
        // constructor.
        initComponents2();
        setName(NbBundle.getMessage(ContactsTopComponent.class, "CTL_ContactsTopComponent"));
        setToolTipText(NbBundle.getMessage(ContactsTopComponent.class, "HINT_ContactsTopComponent"));
        // Each button takes the first action registered under its layer path; a path with no
        // action makes get(0) throw, so the window cannot be built.
        Actions.connect(jButton1,
                Utilities.actionsForPath("Actions/Contact/New/").get(0));

        Actions.connect(jButton2,
                Utilities.actionsForPath("Actions/Contact/Edit/").get(0));
        Actions.connect(jButton3,
                Utilities.actionsForPath("Actions/Contact/Delete/").get(0));
        Actions.connect(jButton4,
                Utilities.actionsForPath("Actions/Orders/NewFromContacts").get(0));

        Actions.connect(jButton5,
                Utilities.actionsForPath("Actions/Contact/Change/").get(0));

        // jButton6 is not bound to an action here; it gets its own listener in createToolbar.
        Actions.connect(jButton7,
                Utilities.actionsForPath("Actions/Contact/SelectAll/").get(0));

        outlineView1.getOutline().setRootVisible(false);
        outlineView1.getOutline().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        outlineView1.getOutline().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Makes the nodes selected in em, with this window's action map, visible to the global
        // context so the connected actions can see the selected contacts.
        associateLookup(ExplorerUtils.createLookup(em, getActionMap()));

        // column 0 is the node column, the rest are property columns
        for (int i = 1; i < columns.length; i++) {
            // Property columns follow the order of the columns array, so array index i is also
            // column i of the table until a column is hidden.
            outlineView1.addPropertyColumn(columns[i].getName(), columns[i].getDisplayName());
        }
        ccf = new ContactsChildFactory();

        // ccf must exist before this line; passing false makes the children be created
        // synchronously.
        em.setRootContext(new AbstractNode(Children.create(ccf, false)));

        // restore the stored column widths
        etcm = (ETableColumnModel) outlineView1.getOutline().getColumnModel();
        // Columns from index 6 on share a default width of 100; the first six get their own
        // defaults below. Each key is built from the column identifier, for example "colWidth_"
        // followed by that identifier.
        for (int i = etcm.getColumnCount() - 1; i >= 6; i--) {
            etcm.getColumn(i).setPreferredWidth(NbPreferences.forModule(ContactsTopComponent.class).
                    getInt("colWidth_" + etcm.getColumn(i).getIdentifier(), 100));
        }

        etcm.getColumn(0).setPreferredWidth(NbPreferences.forModule(ContactsTopComponent.class).
                getInt("colWidth_" + etcm.getColumn(0).getIdentifier(), 40));
        etcm.getColumn(1).setPreferredWidth(NbPreferences.forModule(ContactsTopComponent.class).
                getInt("colWidth_" + etcm.getColumn(1).getIdentifier(), 140));
        etcm.getColumn(2).setPreferredWidth(NbPreferences.forModule(ContactsTopComponent.class).
                getInt("colWidth_" + etcm.getColumn(2).getIdentifier(), 140));
        etcm.getColumn(3).setPreferredWidth(NbPreferences.forModule(ContactsTopComponent.class).
                getInt("colWidth_" + etcm.getColumn(3).getIdentifier(), 80));
        etcm.getColumn(4).setPreferredWidth(NbPreferences.forModule(ContactsTopComponent.class).
                getInt("colWidth_" + etcm.getColumn(4).getIdentifier(), 200));
        etcm.getColumn(5).setPreferredWidth(NbPreferences.forModule(ContactsTopComponent.class).
                getInt("colWidth_" + etcm.getColumn(5).getIdentifier(), 200));

        // restore the stored column visibility
        for (int i = etcm.getColumnCount() - 1; i >= 6; i--) {
            // Hiding a column takes it out of the model's column list, so these loops walk from
            // the last index downward and the indices not yet visited stay valid.
            etcm.setColumnHidden(etcm.getColumn(i), NbPreferences.forModule(ContactsTopComponent.class).
                    getBoolean("colHide_" + etcm.getColumn(i).getIdentifier(), true));
        }

        for (int i = etcm.getColumnCount() - 1; i >= 0; i--) {
            etcm.setColumnHidden(etcm.getColumn(i), NbPreferences.forModule(ContactsTopComponent.class).
                    getBoolean("colHide_" + etcm.getColumn(i).getIdentifier(), false));

        }

        // restore the stored sort column and direction
        for (int i = etcm.getColumnCount() - 1; i >= 0; i--) {

            // When several columns are stored as sorted, the one with the lowest index is visited
            // last and becomes etc, which orders the database query.
            if (NbPreferences.forModule(ContactsTopComponent.class).getBoolean("colSort_" + etcm.getColumn(i).getIdentifier(), false)) {
                etc = (ETableColumn) etcm.getColumn(i);
                etcm.setColumnSorted((ETableColumn) etcm.getColumn(i), NbPreferences.forModule(ContactsTopComponent.class).getBoolean("colSortAsc_" + etcm.getColumn(i).getIdentifier(), false), 1);
            }
        }

        // compares strings by Polish collation and integers numerically
        Comparator<Object> myComparator = new Comparator<Object>() {
            // Compares text with Polish alphabet rules instead of raw character codes.
            private final Collator collator = Collator.getInstance(new Locale("pl", "PL"));

            @Override
            public int compare(Object o1, Object o2) {
                // The type is checked on o1 only, so o2 must be the same type; values of any other
                // type compare as equal.
                if (o1 instanceof String) {
                    return collator.compare((String) o1, (String) o2);
                } else if (o1 instanceof java.lang.Integer) {
                    java.lang.Integer i1 = (java.lang.Integer) o1;
                    java.lang.Integer i2 = (java.lang.Integer) o2;
                    // Numbers compare by value, so 9 sorts before 10, which a text comparison
                    // would reverse.
                    return java.lang.Integer.compare(i1, i2);
                }

                return 0;
            }
        };

        // Applies the comparator to every column present in the model at this point.
        for (int i = etcm.getColumnCount() - 1; i >= 0; i--) {
            ((ETableColumn) outlineView1.getOutline().getColumnModel().getColumn(i)).setNestedComparator(myComparator);
        }

        // Updates the status bar each time the row selection changes.
        outlineView1.getOutline().getSelectionModel().addListSelectionListener(lsl);
        outlineView1.getOutline().getColumnModel().addColumnModelListener(new TableColumnModelListener() {

            @Override
            public void columnAdded(TableColumnModelEvent e) {

                // an added column changes the set of searched columns
                if (!searchString.equals("")) {
                    ScrollableCursor sc = getContactCursor(cgList, searchString);
                    ccf.loadContacts(sc);
                }

            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {

                // When the sort column has been hidden, the order falls back to the query default
                // and the rows are reloaded.
                if (etc != null && !Collections.list(etcm.getColumns()).contains(etc)) {
                    etc = null;
                    ScrollableCursor sc = getContactCursor(cgList, searchString);
                    ccf.loadContacts(sc);
                }
                if (!searchString.equals("")) {
                    ScrollableCursor sc = getContactCursor(cgList, searchString);
                    ccf.loadContacts(sc);
                }
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
        outlineView1.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                // Only thumb-drag adjustments load more rows.
                if (e.getAdjustmentType() == AdjustmentEvent.TRACK) {
                    // load further rows once the visible area reaches the end of the loaded ones
                    int rowHeight = 22;
                    int firstLine = e.getValue() / rowHeight;
                    Rectangle r = outlineView1.getVisibleRect();
                    double h = r.getHeight();
                    int lastLine = (int) Math.round(h / rowHeight);

                    // While the thumb is still being dragged, rows load whatever the position is,
                    // 500 at a time; otherwise 100 are added.
                    if (ccf.current() <= firstLine + lastLine + 1 || e.getValueIsAdjusting()) {
                        if (e.getValueIsAdjusting()) {
                            ccf.next(500);

                        } else {
                            ccf.next(100);
                        }

                    }
                }
            }
        });
        outlineView1.getOutline().getTableHeader().addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // The column under the pointer becomes etc, and the cursor is rebuilt ordered by
                // it, using the column's current ascending flag.
                Point mousePoint = new Point(e.getX(), e.getY());
                int s = outlineView1.getOutline().getTableHeader().columnAtPoint(mousePoint);
                etc = (ETableColumn) etcm.getColumn(s);
                ScrollableCursor sc = getContactCursor(cgList, searchString);
                ccf.loadContacts(sc);
                outlineView1.updateUI();

            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });

        // Listens for Contactgroup objects in the global selection context; changes arrive in
        // resultChanged(LookupEvent).
        result = Utilities.actionsGlobalContext().lookupResult(Contactgroup.class);
        result.addLookupListener(this);
    }

    /**
     * Ignores its event argument, which lets calculateTotals call it with null just to refresh the
     * text.
     */
    class OutlineSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {

            // Shows the selected row count and total with importance 10; total is the last value
            // from calculateTotals.
            StatusDisplayer.getDefault().setStatusText(bundle.getString("selected") + ": " + outlineView1.getOutline().getSelectedRowCount() + "  |  " + bundle.getString("all") + ": " + total, 10);
        }
    }

    /**
     * Loads every row not yet fetched before selecting all of them; for example, with current 100
     * and maxPosition 349, 250 more rows are requested.
     */
    public void showAll() {
        ccf.next(ccf.maxPosition() - ccf.current() + 1);
        outlineView1.updateUI();
        outlineView1.getOutline().selectAll();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents2() {
        // The toolbar goes above the outline view, which takes the rest of the space.
        this.setLayout(new BorderLayout());
        jToolBar1 = new JToolBar();
        createToolbar();
        // The empty string leaves the tree column header without a title.
        outlineView1 = new OutlineView("");

        outlineView1.getOutline().setRootVisible(false);
        outlineView1.setDragSource(true);
        outlineView1.setDropTarget(true);
        add(jToolBar1, BorderLayout.NORTH);
        add(outlineView1, BorderLayout.CENTER);

    }

    /**
     * Only creates the buttons and their icons; the constructor binds most of them to actions
     * afterwards.
     */
    private void createToolbar() {
        jToolBar1.setFloatable(false);
        JToolBar.Separator jSeparator6 = new JToolBar.Separator();
        jSeparator6.setSeparatorSize(new Dimension(3, 1));
        jToolBar1.add(jSeparator6);

        //new
        jButton1 = new JButton();
        jButton1.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/user--plus.png")));
        jToolBar1.add(jButton1);

        //edit
        jButton2 = new JButton();
        jButton2.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/user--pencil.png")));
        jToolBar1.add(jButton2);

        //delete
        jButton3 = new JButton();
        jButton3.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/user--minus.png")));
        jToolBar1.add(jButton3);

        JToolBar.Separator jSeparator1 = new JToolBar.Separator();
        jSeparator1.setSeparatorSize(new Dimension(20, 10));

        jToolBar1.add(jSeparator1);

        jButton4 = new JButton();
        jButton4.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/user--send.png")));
        jToolBar1.add(jButton4);

        jButton5 = new JButton();
        jButton5.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/user-pin.png")));
        jToolBar1.add(jButton5);

        JToolBar.Separator jSeparator3 = new JToolBar.Separator();
        jSeparator3.setSeparatorSize(new Dimension(20, 10));

        jToolBar1.add(jSeparator3);

        //select all
        jButton7 = new JButton();
        jButton7.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/table-select-all.png")));
        jToolBar1.add(jButton7);

        JLabel l1 = new JLabel(ResourceBundle.getBundle("pl/brilafen/ContactsView/Bundle").
                getString("searchInVisibleColumns") + ": ", JLabel.RIGHT);

        l1.setMaximumSize(new Dimension(2000, 20));
        Font f = new Font("Dialog", Font.PLAIN, 10);
        l1.setFont(f);
        // Disabled so the label is drawn greyed out as a hint.
        l1.setEnabled(false);
        jToolBar1.add(l1);
        //search
        final JTextField jTextField1 = new JTextField();
        jTextField1.setMinimumSize(new Dimension(140, 18));
        jTextField1.setMaximumSize(new Dimension(140, 18));
        jTextField1.setPreferredSize(new Dimension(140, 18));
        // Every key release reloads the rows with the whole field text, including keys that do not
        // change it.
        jTextField1.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                searchString = jTextField1.getText();
                ScrollableCursor sc = getContactCursor(cgList, searchString);
                ccf.loadContacts(sc);
                repaint();
                // The properties window is repainted only when it exists, so values shown for the
                // selection there follow the reloaded rows.
                TopComponent top = WindowManager.getDefault().findTopComponent("properties");
                if (top != null) {
                    top.repaint();
                }

            }
        });
        jToolBar1.add(jTextField1);
        JToolBar.Separator jSeparator4 = new JToolBar.Separator();
        jSeparator4.setSeparatorSize(new Dimension(3, 0));
        jToolBar1.add(jSeparator4);
        jButton6 = new JButton();
        // Loaded as a class resource; the leading slash makes the path start at the classpath
        // root.
        jButton6.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/ContactsView/resources/broom.png")));
        jButton6.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Clears both the shared search text and the field, then reloads the unfiltered
                // rows.
                searchString = "";
                jTextField1.setText(searchString);
                ScrollableCursor sc = getContactCursor(cgList, searchString);
                ccf.loadContacts(sc);
                repaint();
                TopComponent top = WindowManager.getDefault().findTopComponent("properties");
                if (top != null) {
                    top.repaint();
                }
            }
        });
        jToolBar1.add(jButton6);
        JToolBar.Separator jSeparator5 = new JToolBar.Separator();
        jSeparator5.setSeparatorSize(new Dimension(10, 0));
        jToolBar1.add(jSeparator5);
    }

    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 409, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 178, Short.MAX_VALUE));
    }

    @Override
    public void componentOpened() {
        // Opening this window also opens the ContactsGroup window group when it is defined.
        TopComponentGroup tcg = WindowManager.getDefault().findTopComponentGroup("ContactsGroup");

        if (tcg != null) {
            tcg.open();
        }
    }

    /**
     * Only the version goes into p; column widths, sort state and visibility are stored in module
     * preferences, which the constructor reads.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");

        Enumeration<TableColumn> tcE = etcm.getColumns();
        while (tcE.hasMoreElements()) {
            ETableColumn etcTemp = (ETableColumn) tcE.nextElement();
            NbPreferences.forModule(ContactsTopComponent.class).putInt("colWidth_" + etcTemp.getIdentifier(), etcTemp.getWidth());
            NbPreferences.forModule(ContactsTopComponent.class).putBoolean("colSort_" + etcTemp.getIdentifier(), etcTemp.isSorted());
            NbPreferences.forModule(ContactsTopComponent.class).putBoolean("colSortAsc_" + etcTemp.getIdentifier(), etcTemp.isAscending());
        }
        for (ContactViewColumn ovc : columns) {
            Enumeration<TableColumn> tcE1 = etcm.getColumns();
            while (tcE1.hasMoreElements()) {
                ETableColumn etcTemp = (ETableColumn) tcE1.nextElement();
                NbPreferences.forModule(ContactsTopComponent.class).putInt("colWidth_" + etcTemp.getIdentifier(), etcTemp.getWidth());
                NbPreferences.forModule(ContactsTopComponent.class).putBoolean("colSort_" + etcTemp.getIdentifier(), etcTemp.isSorted());
                NbPreferences.forModule(ContactsTopComponent.class).putBoolean("colSortAsc_" + etcTemp.getIdentifier(), etcTemp.isAscending());
            }
        }
        // mark every column hidden, then unhide the ones still in the model
        for (ContactViewColumn ovc : columns) {
           NbPreferences.forModule(ContactsTopComponent.class).putBoolean("colHide_" + ovc.getDisplayName() , true);
        }
        for (ContactViewColumn ovc : columns) {
            Enumeration<TableColumn> tcE1 = etcm.getColumns();
            while (tcE1.hasMoreElements()) {
                ETableColumn etcTemp = (ETableColumn) tcE1.nextElement();
                if (ovc.getDisplayName().equals(etcTemp.getIdentifier())) {
                    NbPreferences.forModule(ContactsTopComponent.class).putBoolean("colHide_" + etcTemp.getIdentifier(), false);
                }
            }
        }
    }

    /**
     * Nothing is restored from p; the column state comes back in the constructor from preferences.
     */
    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }

    public ExplorerManager getExplorerManager() {
        return em;
    }

    /**
     * Swaps in an empty group list and reloads, which also recounts the totals for no groups.
     */
    public void setEmpty() {
        if (cgList != null) {
            cgList = new ArrayList<Contactgroup>();
        }

        resultChanged();
    }

    /**
     * total is the number shown in the status bar; total11 and total12 hold the counts of the
     * groups with id -11 and -12.
     */
    private int total = 0, total11 = 0, total12 = 0;

    /**
     * Reloads with the current groups and search text, then recounts totals and refreshes the
     * status bar.
     */
    public void resultChanged() {
        ScrollableCursor sc = getContactCursor(cgList, searchString);
        ccf.loadContacts(sc);

        calculateTotals(cgList);
    }

    @Override
    public void resultChanged(LookupEvent le) {
        // Reads the selected groups again rather than using result. An empty selection is ignored,
        // so the previous groups stay shown when focus moves to something without groups.
        final Collection<? extends Contactgroup> cgLocalList = Utilities.actionsGlobalContext().lookupAll(Contactgroup.class);

        if (cgLocalList.size() > 0) {
            // Totals are counted on the calling thread; opening the window and reloading rows are
            // deferred to the event thread.
            calculateTotals(cgLocalList);

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (!isOpened()) {
                        open();
                    }
                    requestVisible();

                    if (cgLocalList.size() > 0) {
                        cgList = (List<Contactgroup>) cgLocalList;
                    }
                    ScrollableCursor sc = getContactCursor(cgList, searchString);
                    ccf.loadContacts(sc);
                }
            });
        }
    }

    /**
     * Each group gets its contact count stored on its own object. For example, with group 3
     * holding 10 contacts, group 5 holding 4 and group -12 holding 2, the loop sum of 14 is
     * replaced by getCountCgs for the whole list and then 2 is added.
     */
    private void calculateTotals(final Collection<? extends Contactgroup> cgLocalList) {
        total = 0;
        total11 = 0;
        total12 = 0;
        // positive ids are real groups, -11 and -12 are special groups
        for (Contactgroup cgTemp : cgLocalList) {
            // Positive ids are counted per group; the negative ids -11 and -12 have their own
            // count queries.
            if (cgTemp.getId() > 0) {
                cgTemp.setContactsListCount(ContactsDBManagement.getInstance().getCountCg(cgTemp));
                total += cgTemp.getContactsListCount();
            } else if (cgTemp.getId() == (-11)) {
                cgTemp.setContactsListCount(ContactsDBManagement.getInstance().getCount11());
                total11 = cgTemp.getContactsListCount();
            } else if (cgTemp.getId() == (-12)) {
                cgTemp.setContactsListCount(ContactsDBManagement.getInstance().getCount12());
                total12 = cgTemp.getContactsListCount();
            }

        }

        // When group -11 is selected its count becomes the total; otherwise one query counts
        // across all selected groups and replaces the loop's sum.
        if (total11 > 0) {
            total = total11;
        } else {
            total = ContactsDBManagement.getInstance().getCountCgs(cgLocalList);
        }
        if (total12 > 0) {
            total += total12;
        }

        // Passes null because the listener only refreshes the status text from total.
        if (lsl != null) {
            lsl.valueChanged(null);
        }
    }

    /**
     * The search is lowercased only inside this method, so the shared searchString keeps the
     * user's case.
     */
    private ScrollableCursor getContactCursor(List<Contactgroup> cgList, String searchString) {
        if (!searchString.equals("")) {
            searchString = searchString.toLowerCase();
        }

        // search only in the visible columns, except gender
        this.columnToSearch.clear();
        for (ContactViewColumn ovc : columns) {
            Enumeration<TableColumn> tcE1 = etcm.getColumns();
            while (tcE1.hasMoreElements()) {
                ETableColumn etcTemp = (ETableColumn) tcE1.nextElement();
                // A column is searched when one in the model has its display name as identifier,
                // which means it is visible, and its name is neither empty nor "gender".
                if (ovc.getDisplayName().equals(etcTemp.getIdentifier()) && !ovc.getName().equals("") && !ovc.getName().equals("gender")) {
                    this.columnToSearch.add(ovc.getName());
                }
            }
        }
        ScrollableCursor sc;
        // With no sort column the query uses its default order; otherwise it orders by the field
        // found from the column's display name, in the column's current direction.
        if (this.etc == null) {
            sc = ContactsDBManagement.getInstance().findContactsCursor(cgList, columnToSearch, searchString);
        } else {
            sc = ContactsDBManagement.getInstance().findContactsCursor(cgList, columnToSearch, searchString, ContactViewColumn.findNameByDisplayName(this.etc.getIdentifier() + ""), this.etc.isAscending());
        }

        return sc;
    }

    @Override
    public Component getMainComponent() {
        // Returns the outline view as the main component required by MainComponentInterface.
        return outlineView1;
    }
}
