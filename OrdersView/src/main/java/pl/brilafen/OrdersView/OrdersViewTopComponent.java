/*
 * A NetBeans window that lists the orders of the OutlookClass currently in the global selection,
 * one page at a time, in an OutlineView whose rows come from an OrdersheadChildFactory. The
 * constructor builds the toolbar and the table and restores column widths, visibility and sorting
 * from module preferences; writeProperties saves them back. componentOpened subscribes to the
 * global lookup, and resultChanged takes the first OutlookClass on the event thread, renames the
 * window and calls manageButtons. manageButtons computes the page count from the class's counter,
 * clamps the current page, asks the factory for that page and sets the navigation buttons. The
 * page size is edited in the toolbar field and kept in preferences.
 */
package pl.brilafen.OrdersView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.netbeans.api.settings.ConvertAsProperties;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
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

import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.orders.OutlookClass;
import pl.brilafen.Jpa.orders.Receiver;

/**
 * Window state goes through writeProperties and readProperties, and the registration places the
 * window in the editor mode without opening it at startup.
 */
@ConvertAsProperties(dtd = "-//pl.brilafen.OrdersView//OrdersView//EN", autostore = false)
@TopComponent.Description(
        preferredID = "OrdersViewTopComponent",
        iconBase = "pl/brilafen/OrdersView/resources/mails.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = false)
public final class OrdersViewTopComponent extends TopComponent implements ExplorerManager.Provider, LookupListener {

    private final ExplorerManager em = new ExplorerManager();
    /**
     * Live only between componentOpened and componentClosed, and null otherwise.
     */
    private Lookup.Result<OutlookClass> result1 = null;

    /**
     * Taken from the outline after the property columns are added, so that columns can be hidden
     * and sorted by the ETable API.
     */
    private final ETableColumnModel etcm;
    /**
     * Entry 0 is skipped when property columns are added; every later entry becomes a property
     * column in array order.
     */
    private final OutlineViewColumn[] columns = OutlineViewColumn.getColumns();
    /**
     * After construction this holds the lowest-index column whose stored sort flag was true,
     * because the restore loop counts down and keeps the last match.
     */
    private ETableColumn etc;
    private JToolBar toolbar;
    private OutlineView outlineView1;
    /**
     * Stays null until resultChanged picks a class; while it is null, manageButtons counts zero
     * rows and loads no page.
     */
    private OutlookClass oc;
    private OrdersheadChildFactory ocf = null;

    private final int currentlySorted = 0;
    private final boolean asc = false;

    private JButton toFirstButton = null;
    private JButton prevButton = null;
    private JButton nextButton = null;
    private JButton toLastButton = null;
    private JLabel navigationLabel = null;
    private JTextField rowsOnPageTF = null;
    private JButton exportCSV = null;

    /**
     * currentPage is zero-based and pagesCount is at least 1 after any manageButtons call; the
     * navigation handlers rely on both.
     */
    private int currentPage = 0;
    private int pageSize = 100;
    private int pagesCount;

    public OrdersViewTopComponent() {
        // A stored size below 0 or above 1000 is replaced by the default of 100; the size is read
        // before initComponents2 so the toolbar field shows it.
        pageSize = NbPreferences.forModule(OrdersViewTopComponent.class).getInt("pageSize", 100);
        if (pageSize < 0 || pageSize > 1000) {
            pageSize = 100;
        }
        // Creates outlineView1, the toolbar and its buttons, so it must run before any line below
        // touches them.
        initComponents2();
        setName(NbBundle.getMessage(OrdersViewTopComponent.class, "CTL_OrdersheadViewTopComponent"));
        this.setToolTipText(NbBundle.getMessage(OrdersViewTopComponent.class, "HINT_OrdersheadViewTopComponent"));
        // The export button takes the first action registered under this path; if none is
        // registered, get(0) throws and the window is not built.
        Actions.connect(exportCSV, Utilities.actionsForPath("Actions/Orders/ExportCSVAction").get(0));
        outlineView1.getOutline().setRootVisible(false);
        outlineView1.getOutline().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        outlineView1.getOutline().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        outlineView1.getOutline().getSelectionModel().addListSelectionListener(new OutlineSelectionListener());
        // The window's lookup exposes the explorer manager's selected nodes together with the
        // action map.
        associateLookup(ExplorerUtils.createLookup(em, getActionMap()));
        for (int i = 1; i < columns.length; i++) {
            outlineView1.addPropertyColumn(columns[i].getName(), columns[i].getDisplayName());
        }

        ocf = new OrdersheadChildFactory();
        // The root is an invisible AbstractNode, and the true flag makes Children.create compute
        // the factory's keys asynchronously instead of on the calling thread.
        em.setRootContext(new AbstractNode(Children.create(ocf, true)));
        etcm = (ETableColumnModel) outlineView1.getOutline().getColumnModel();
        // Columns from index 7 upward default to width 100, and columns 0 to 6 have their own
        // defaults below. All widths are keyed as colWidth_ plus the column identifier, so at
        // least seven columns must exist here.
        for (int i = etcm.getColumnCount() - 1; i >= 7; i--) {
            etcm.getColumn(i).setPreferredWidth(NbPreferences.forModule(OrdersViewTopComponent.class).getInt("colWidth_" + etcm.getColumn(i).getIdentifier(), 100));
        }
        etcm.getColumn(0).setPreferredWidth(NbPreferences.forModule(OrdersViewTopComponent.class).getInt("colWidth_" + etcm.getColumn(0).getIdentifier(), 110));
        etcm.getColumn(1).setPreferredWidth(NbPreferences.forModule(OrdersViewTopComponent.class).getInt("colWidth_" + etcm.getColumn(1).getIdentifier(), 140));
        etcm.getColumn(2).setPreferredWidth(NbPreferences.forModule(OrdersViewTopComponent.class).getInt("colWidth_" + etcm.getColumn(2).getIdentifier(), 75));
        etcm.getColumn(3).setPreferredWidth(NbPreferences.forModule(OrdersViewTopComponent.class).getInt("colWidth_" + etcm.getColumn(3).getIdentifier(), 75));
        etcm.getColumn(4).setPreferredWidth(NbPreferences.forModule(OrdersViewTopComponent.class).getInt("colWidth_" + etcm.getColumn(4).getIdentifier(), 200));
        etcm.getColumn(5).setPreferredWidth(NbPreferences.forModule(OrdersViewTopComponent.class).getInt("colWidth_" + etcm.getColumn(5).getIdentifier(), 80));
        etcm.getColumn(6).setPreferredWidth(NbPreferences.forModule(OrdersViewTopComponent.class).getInt("colWidth_" + etcm.getColumn(6).getIdentifier(), 40));
        // Columns from index 7 upward default to hidden. Counting down means that a hidden column
        // leaving the model does not shift the indexes still to be visited.
        for (int i = etcm.getColumnCount() - 1; i >= 7; i--) {
            etcm.setColumnHidden(etcm.getColumn(i), NbPreferences.forModule(OrdersViewTopComponent.class).getBoolean("colHide_" + etcm.getColumn(i).getIdentifier(), true));
        }
        // Only columns still in the model are visited here, with default false, so with no stored
        // flags columns 0 to 6 stay visible and the later ones stay hidden.
        for (int i = etcm.getColumnCount() - 1; i >= 0; i--) {
            etcm.setColumnHidden(etcm.getColumn(i), NbPreferences.forModule(OrdersViewTopComponent.class).getBoolean("colHide_" + etcm.getColumn(i).getIdentifier(), false));
        }
        // Each column whose stored colSort_ flag is true is sorted in its stored direction, always
        // with rank 1.
        for (int i = etcm.getColumnCount() - 1; i >= 0; i--) {
            if (NbPreferences.forModule(OrdersViewTopComponent.class).getBoolean("colSort_" + etcm.getColumn(i).getIdentifier(), false)) {
                etc = (ETableColumn) etcm.getColumn(i);
                etcm.setColumnSorted((ETableColumn) etcm.getColumn(i), NbPreferences.forModule(OrdersViewTopComponent.class).getBoolean("colSortAsc_" + etcm.getColumn(i).getIdentifier(), false), 1);
            }
        }
        // On first call oc is null, so the count is 0: one page, all four navigation buttons
        // disabled, and the label reads page 1 of 1.
        manageButtons();
    }

    /**
     * On every selection change, puts the selected and total row counts in the status bar with
     * importance 10. The total is the outline's row count, which covers only the rows loaded for
     * the current page.
     */
    class OutlineSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            StatusDisplayer.getDefault().setStatusText(Bundle.BUNDLE.getString("selected") + ": "
                    + OrdersViewTopComponent.this.outlineView1.getOutline().getSelectedRowCount() + "  |  "
                    + Bundle.BUNDLE.getString("all") + ": " + outlineView1.getOutline().getRowCount(), 10);
        }
    }

    /**
     * The toolbar field must exist before createToolbar fills it, and the toolbar goes north with
     * the outline in the center of a BorderLayout.
     */
    private void initComponents2() {
        setLayout(new BorderLayout());
        toolbar = new JToolBar();

        createToolbar();
        outlineView1 = new OutlineView("");
        outlineView1.getOutline().setRootVisible(false);
        add(toolbar, BorderLayout.NORTH);
        add(outlineView1, BorderLayout.CENTER);
    }

    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 203, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 168, Short.MAX_VALUE)
        );
    }

    /**
     * The immediate resultChanged(null) picks up an OutlookClass that was already selected before
     * the window opened.
     */
    @Override
    public void componentOpened() {
        result1 = Utilities.actionsGlobalContext().lookupResult(OutlookClass.class);
        result1.addLookupListener(this);
        resultChanged(null);
    }

    /**
     * Expects componentOpened to have run first; once the listener is removed, selection changes
     * no longer reach this window.
     */
    @Override
    public void componentClosed() {
        result1.removeLookupListener(this);
        result1 = null;
    }

    /**
     * Stores width, sort flag and sort direction for each column still in the model to module
     * preferences, keyed by column identifier. The Properties object receives only the version.
     */
    void writeProperties(java.util.Properties p
    ) {
        p.setProperty("version", "1.0");
        Enumeration<TableColumn> tcE = etcm.getColumns();
        while (tcE.hasMoreElements()) {
            ETableColumn etcTemp = (ETableColumn) tcE.nextElement();
            NbPreferences.forModule(OrdersViewTopComponent.class).putInt("colWidth_" + etcTemp.getIdentifier(), etcTemp.getWidth());
            NbPreferences.forModule(OrdersViewTopComponent.class).putBoolean("colSort_" + etcTemp.getIdentifier(), etcTemp.isSorted());
            NbPreferences.forModule(OrdersViewTopComponent.class).putBoolean("colSortAsc_" + etcTemp.getIdentifier(), etcTemp.isAscending());
        }

        for (OutlineViewColumn ovc : columns) {
            Enumeration<TableColumn> tcE1 = etcm.getColumns();
            while (tcE1.hasMoreElements()) {
                ETableColumn etcTemp = (ETableColumn) tcE1.nextElement();
                NbPreferences.forModule(OrdersViewTopComponent.class).putInt("colWidth_" + etcTemp.getIdentifier(), etcTemp.getWidth());
                NbPreferences.forModule(OrdersViewTopComponent.class).putBoolean("colSort_" + etcTemp.getIdentifier(), etcTemp.isSorted());
                NbPreferences.forModule(OrdersViewTopComponent.class).putBoolean("colSortAsc_" + etcTemp.getIdentifier(), etcTemp.isAscending());
            }
        }
        // Every descriptor is first marked hidden by display name. A column the user hid is absent
        // from the model, so its flag stays true after the next loop.
        for (OutlineViewColumn ovc : columns) {
            NbPreferences.forModule(OrdersViewTopComponent.class).putBoolean("colHide_" + ovc.getDisplayName(), true);
        }

        // columns still present in the model are stored as visible
        for (OutlineViewColumn ovc : columns) {
            Enumeration<TableColumn> tcE1 = etcm.getColumns();
            while (tcE1.hasMoreElements()) {
                ETableColumn etcTemp = (ETableColumn) tcE1.nextElement();
                if (ovc.getDisplayName().equals(etcTemp.getIdentifier())) {
                    NbPreferences.forModule(OrdersViewTopComponent.class).putBoolean("colHide_" + etcTemp.getIdentifier(), false);
                }
            }
        }
    }

    /**
     * The version is read and ignored; column layout comes back from preferences in the
     * constructor instead.
     */
    void readProperties(java.util.Properties p
    ) {
        p.getProperty("version");
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return em;
    }

    List<Receiver> rList = new ArrayList<Receiver>();

    /**
     * Forwards the filter object to the child factory; this window keeps no copy of it.
     */
    void setSearching(OrderRemovable or) {
        ocf.setSearching(or);
    }

    /**
     * The event argument is not read: the global context is queried again, so the null from
     * componentOpened works. An empty result leaves the current class and window title unchanged.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void resultChanged(LookupEvent le
    ) {
        Collection<? extends OutlookClass> ocLocalList = Utilities.actionsGlobalContext().lookupAll(OutlookClass.class);
        if (ocLocalList.size() > 0) {
            // Lookup events can arrive off the event thread, so the window and buttons are updated
            // through invokeLater.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    OrdersViewTopComponent.this.requestVisible();
                    // When several OutlookClass objects are selected, only the first one returned
                    // is shown.
                    OrdersViewTopComponent.this.oc = ocLocalList.iterator().next();
                    OrdersViewTopComponent.this.setName(Bundle.BUNDLE.getString("messages") + " (" + OrdersViewTopComponent.this.oc.getName() + ")");
                    OrdersViewTopComponent.this.setIcon(oc.getIcon());
                    // currentPage is not reset for a new class, only clamped. For example, on page
                    // index 4 with 250 rows at size 100 there are 3 pages, so the index becomes 2.
                    manageButtons();
                }
            });
        }
    }

    /**
     * Lays out, left to right, a separator, the page-size field, its caption, the four navigation
     * buttons, the page label, a wider separator and the export button.
     */
    private void createToolbar() {
        toolbar.setFloatable(false);
        JToolBar.Separator jSeparator1 = new JToolBar.Separator();
        jSeparator1.setSeparatorSize(new Dimension(1, 1));
        toolbar.add(jSeparator1);

        rowsOnPageTF = new JTextField();
        rowsOnPageTF.setText(pageSize + "");
        rowsOnPageTF.setMinimumSize(new Dimension(35, 18));
        rowsOnPageTF.setMaximumSize(new Dimension(35, 18));
        rowsOnPageTF.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                JTextField jtf = (JTextField) e.getSource();
                // Enter hands focus to the toolbar, which fires focusLost and commits the value.
                if (c == KeyEvent.VK_ENTER) {
                    jtf.getParent().requestFocus();
                    e.consume();
                } else if ((c < '0') || (c > '9')) {
                    // Backspace and Delete pass through so that the text can be shortened.
                    if (((c != KeyEvent.VK_BACK_SPACE) && (c != KeyEvent.VK_DELETE))) {
                        OrdersViewTopComponent.this.getToolkit().beep();
                        e.consume();
                    }
                }
                // Text already longer than three characters, with nothing selected to be typed
                // over, is reset to the cap of 1000 and the key is dropped; for example, typing
                // after 1234 yields 1000.
                if (jtf.getText().length() > 3 && jtf.getSelectedText() == null) {
                    jtf.setText("1000");
                    OrdersViewTopComponent.this.getToolkit().beep();
                    e.consume();
                }
            }
        });
        // Commits only an integer from 1 to 1000, then stores it and refreshes the page. Empty
        // text is ignored, while any other text beeps and takes focus back.
        rowsOnPageTF.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                JTextField textField = (JTextField) e.getSource();
                String content = textField.getText();
                if (content.length() != 0) {
                    try {
                        int result = Integer.parseInt(content);
                        if (result > 0 && result <= 1000) {
                            pageSize = result;
                            // Stored so the next window opens with this size. Then manageButtons
                            // recomputes the pages, so with 250 rows on page index 2 at size 100,
                            // a size of 200 gives 2 pages and index 1.
                            NbPreferences.forModule(OrdersViewTopComponent.class).putInt("pageSize", pageSize);
                            manageButtons();
                        } else {
                            OrdersViewTopComponent.this.getToolkit().beep();
                            textField.requestFocus();
                        }
                    } catch (NumberFormatException nfe) {
                        OrdersViewTopComponent.this.getToolkit().beep();
                        textField.requestFocus();
                    }
                }
            }
        });
        toolbar.add(rowsOnPageTF);
        // This caption label is replaced in navigationLabel further down, so only the later page
        // label is updated by manageButtons.
        navigationLabel = new JLabel(" " + Bundle.BUNDLE.getString("rowsOnPage") + " ");
        navigationLabel.setForeground(java.awt.Color.GRAY);
        toolbar.add(navigationLabel);

        toFirstButton = new JButton();
        toFirstButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                currentPage = 0;
                manageButtons();
            }
        });
        toFirstButton.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/control-double-180.png")));
        toolbar.add(toFirstButton);
        prevButton = new JButton();
        prevButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // There is no lower bound here: the button is disabled on the first page, and
                // manageButtons floors the index at 0.
                currentPage--;
                manageButtons();
            }
        });
        prevButton.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/control-180.png")));
        toolbar.add(prevButton);
        nextButton = new JButton();
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                currentPage++;
                manageButtons();
            }
        });
        nextButton.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/control.png")));
        toolbar.add(nextButton);

        toLastButton = new JButton();
        toLastButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Uses pagesCount from the last manageButtons call, which the row count or page
                // size may since have made stale until the call below recomputes it.
                currentPage = pagesCount - 1;
                manageButtons();
            }
        });
        toLastButton.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/control-double.png")));
        toolbar.add(toLastButton);
        navigationLabel = new JLabel();
        navigationLabel.setForeground(java.awt.Color.GRAY);
        toolbar.add(navigationLabel);
        JToolBar.Separator jSeparator2 = new JToolBar.Separator();
        jSeparator2.setSeparatorSize(new Dimension(20, 10));
        toolbar.add(jSeparator2);
        // Only the icon is set here; the action is connected in the constructor after the toolbar
        // exists.
        exportCSV = new JButton();
        exportCSV.setIcon(ImageUtilities.image2Icon(ImageUtilities.loadImage("pl/brilafen/OrdersView/resources/document-excel-csv.png")));
        toolbar.add(exportCSV);
    }

    /**
     * Every change of class, page or page size ends here. The page count is the row count divided
     * by the page size, rounded up and at least 1, so pageSize must not be 0.
     */
    void manageButtons() {
        int odsCount = 0;
        if (oc != null) {
            odsCount = oc.getCounterAll();
        }
        // For example, 250 rows at 100 per page give 2 with remainder 50, so 3 pages; 200 rows
        // give exactly 2; 0 rows still count as 1 page.
        pagesCount = odsCount / pageSize;
        if (((odsCount % pageSize) > 0) || (odsCount == 0)) {
            pagesCount++;
        }
        // An index past the end moves to the last page, and the next check floors anything below
        // 0; with pagesCount 3 and index 5, the index becomes 2.
        if (pagesCount < currentPage + 1) {
            currentPage = pagesCount - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }

        if (oc != null) {
            // The factory is asked for the chosen page using the class's status; without a class
            // no page is requested and the outline keeps its rows.
            ocf.setPage(pageSize, currentPage, oc.getStatus(), 0, false);
        }

        // One page disables all four buttons, the first page allows only forward moves, the last
        // allows only backward moves, and any middle page enables all of them.
        if (pagesCount == 1) {
            toFirstButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            toLastButton.setEnabled(false);
        } else if (currentPage == 0) {
            toFirstButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(true);
            toLastButton.setEnabled(true);
        } else if (currentPage == pagesCount - 1) {
            toFirstButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(false);
            toLastButton.setEnabled(false);
        } else {
            toFirstButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            toLastButton.setEnabled(true);
        }
        // The label shows the 1-based page number, so index 2 of 3 pages reads as page 3 of 3.
        navigationLabel.setText(" " + Bundle.BUNDLE.getString("page") + " " + (currentPage + 1) + " " + Bundle.BUNDLE.getString("from1") + " " + pagesCount + " ");

    }

}
