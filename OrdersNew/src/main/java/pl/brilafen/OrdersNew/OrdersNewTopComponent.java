/*
 * Builds the window where a user writes a text message order, picks its recipients and sets its
 * schedule, either as a new order or as an edit of an existing one. The constructors seed a
 * working Ordershead (supportOh) and Propagation (supportPropagation) from module preferences or
 * from a given order. setMainPanel, setMainSettings and setPropagationSettings then copy that
 * state into the controls, and each event handler writes its control's change back into the same
 * two objects. The send button validates the form, saves or updates on a worker thread and closes
 * the window, while canCloseWindow compares the working copy with the original order (oh) to find
 * unsaved edits. A lookup listener closes an edit window once its order no longer exists in the
 * database.
 */
package pl.brilafen.OrdersNew;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Highlighter;

import org.jdesktop.swingx.JXDatePicker;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

import pl.brilafen.ContactsManagement.ContactsValidator;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Propagation;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.OrdersManagement.DefaultMessagesPanel;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersManagement.PredefinedField;
import pl.brilafen.OrdersManagement.interfeces.OutlookChanges;
import pl.brilafen.OrdersNew.Actions.NewOrderActionFromTemplate;
import pl.brilafen.OrdersNew.Actions.SaveOrderAction;
import pl.brilafen.Util.Licence.License;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.MyHighlight;
import pl.brilafen.Util.csv.BrilafenFileFilter;

/**
 * Registers the window with the NetBeans window system. With persistence type never, the window is
 * not restored after a restart, and the properties conversion stores only what writeProperties
 * writes.
 */
@ConvertAsProperties(dtd = "-//pl.brilafen.OrdersNew//OrdersNew//EN", autostore = false)
@TopComponent.Description(
        preferredID = "OrdersNewTopComponent",
iconBase = "pl/brilafen/OrdersNew/resources/mail--plus.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER)

public final class OrdersNewTopComponent extends TopComponent implements LookupListener {

    /**
     * Original order passed to the editing constructor, or null for a new order. canCloseWindow,
     * updateTask, componentClosed and resultChanged read it, and its blockedEdit flag is set while
     * the window edits it in update mode.
     */
    private Ordershead oh;
    /**
     * Working order that all handlers edit. For a new order it starts from
     * Ordershead.getDefaultOrdershead. In update mode it is a separate instance built from oh, so
     * oh keeps the values that canCloseWindow compares against.
     */
    private Ordershead supportOh;
    /**
     * Schedule of the working order: date range, daily time window and weekend exclusions. The
     * editing constructor reassigns it to supportOh's own propagation after the base constructor
     * has added its spinner listeners, and because those listeners read the field, they follow the
     * new object.
     */
    private Propagation supportPropagation;
    /**
     * True only when the editing constructor was given update=true. It switches the send button to
     * update mode, makes the send handler call updateTask instead of saveTask, and turns on the
     * unsaved-change check.
     */
    private boolean update = false;
    /**
     * Set by a single click on the recipient area to start manual number entry;
     * taContactsListFocusLost parses the typed text only while this is true.
     */
    private boolean taEdited = false;
    /**
     * These four defaults are read from module preferences and applied to supportOh in the base
     * constructor as the report, PDU, flash and receivable flags.
     */
    private boolean deliveryReport;
    private boolean nationalSigns;
    private boolean flash;
    private boolean matchRecievers;
    /**
     * Holds the result of SaveOrderAction.saveTask or updateTask. While it is true, canCloseWindow
     * reports no unsaved edits, so closing after a successful save does not prompt.
     */
    private boolean saved = false;
    /**
     * Lookup subscription created in componentOpened and released in componentClosed; null while
     * the window is closed.
     */
    private Lookup.Result<OutlookChanges> result = null;
    /**
     * Weekend preferences are kept here as "allowed" and written inverted into the exclude flags
     * of supportPropagation.
     */
    private boolean saturday;
    private boolean sunday;
    /**
     * Number of extra message parts computed by textCountLabel: 0 means the text fits one message
     * and 1 means two parts. validateFormBeforeSent asks for confirmation when it is above 0.
     */
    private int messagesQty = 0;
    /**
     * Localized strings. The priority combo items and the comparisons in jComboBox1ActionPerformed
     * and setMainSettings all come from this bundle, so they must use the same keys.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersNew/Bundle");
    /**
     * Spinner model that starts at the current time, has no bounds and uses the hour as its step
     * field. With the HH:mm editor only the time of day is visible, and the change listener copies
     * the model's date into supportPropagation as the daily start time.
     */
    private SpinnerDateModel sdm1 = new SpinnerDateModel(new Date(), null, null, Calendar.HOUR);
    private SpinnerDateModel sdm2 = new SpinnerDateModel(new Date(), null, null, Calendar.HOUR);
	/**
	 * Chooser and target file for exporting the message text; both are set again on each click of
	 * jButton2.
	 */
	private JFileChooser jFileChooser;
	private File destinationFile;

    /**
     * Base constructor that every other constructor calls through this(). It builds the controls,
     * loads preferences into a fresh default order and schedule, and then fills the form.
     * supportOh and supportPropagation must be assigned before setMainPanel and
     * setPropagationSettings read them.
     */
    public OrdersNewTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(OrdersNewTopComponent.class, "CTL_OrdersNewTopComponent"));
        setToolTipText(NbBundle.getMessage(OrdersNewTopComponent.class, "HINT_OrdersNewTopComponent"));
		// Replaces the fixed items set in initComponents with localized strings, because
		// jComboBox1ActionPerformed and setMainSettings compare the selection against the same
		// bundle values.
		jComboBox1.setModel(new DefaultComboBoxModel(new String[] {bundle.getString("high"), bundle.getString("normal"), bundle.getString("low")}));
		
		// Fills the sending-SIM list once, from the database, when the window is built.
		jComboBox2.setModel(new SimComboBoxModel(OrdersDBManagement.getInstance().getSimsFromDB()));

		jComboBox2.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value != null && value instanceof Sim) {
					Sim sim = (Sim) value;
					if (sim.getId() > 1) {
						setText(sim.toString() + "- id: " + sim.getId());
					}

				}
				return this;
			}
		});
		// Installs the shared date models again and sets an hour:minute editor, so users edit only
		// the time of day and the date part of the model value is left as it is.
		jSpinner1.setModel(sdm1);
		jSpinner1.setEditor(new JSpinner.DateEditor(jSpinner1, "HH:mm"));

		jSpinner2.setModel(sdm2);
		jSpinner2.setEditor(new JSpinner.DateEditor(jSpinner2, "HH:mm"));

		// The listener reads the supportPropagation field when it fires, so it writes into
		// whichever schedule is current, including the one the editing constructor assigns. The
		// field is null until the default schedule is assigned below, and the first value change
		// comes from setPropagationSettings after that.
		jSpinner1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				supportPropagation.setPropagationtimefrom(sdm1.getDate());
			}
		});

		jSpinner2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				supportPropagation.setPropagationtimeto(sdm2.getDate());
			}
		});


		// Defaults come from the preferences of the module that owns DefaultMessagesPanel. A key
		// missing there falls back to the default given here; for example, delivery reports start
		// on and flash starts off.
		Preferences pref = NbPreferences.forModule(DefaultMessagesPanel.class);
		deliveryReport = pref.getBoolean("deliveryReport", true);
		nationalSigns = pref.getBoolean("nationalSigns", false);
		flash = pref.getBoolean("flash", false);
		matchRecievers = pref.getBoolean("matchRecievers", true);


		// Fresh default order and schedule. The editing constructor replaces both after this
		// constructor returns.
		supportOh = Ordershead.getDefaultOrdershead();
		supportPropagation = Propagation.getDefaultPropagation();


		// The end date is today plus daysLimit days, or 7 if that preference is unset. Adding to
		// DAY_OF_WEEK moves the date forward like adding days, so with 7 the range ends on the
		// same weekday next week.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_WEEK, pref.getInt("daysLimit", 7));

		supportPropagation.setPropagationdateto(calendar.getTime());

		// Parses the stored "HH:mm" strings, such as "08:30", into Dates that carry only a time of
		// day. A malformed preference is only reported, and the default schedule keeps its own
		// value for that bound.
		try {
			supportPropagation.setPropagationtimefrom(new SimpleDateFormat("HH:mm").parse(pref.get("timeFrom", "00:00")));
			supportPropagation.setPropagationtimeto(new SimpleDateFormat("HH:mm").parse(pref.get("timeTo", "23:59")));
		} catch (ParseException ex) {
			Exceptions.printStackTrace(ex);
		}

		// Preferences say which weekend days are allowed while the schedule stores which days are
		// excluded, hence the negation. When unset, both days are allowed.
		saturday = pref.getBoolean("saturday", true);
		sunday = pref.getBoolean("sunday", true);
		supportPropagation.setSaturdayexclude(!saturday);
		supportPropagation.setSundayexclude(!sunday);
		supportOh.setReportable(deliveryReport);
		supportOh.setPdu(nationalSigns);
		supportOh.setFlash(flash);
		supportOh.setReceivable(matchRecievers);
		// The default source is the SIM with id 1, which the renderer above shows without an id
		// suffix.
		supportOh.setSourceId(OrdersDBManagement.getInstance().findSimById(1));
		// setMainPanel fills the recipients and the message text, setMainSettings syncs the flags,
		// priority and SIM, and setPropagationSettings fills the dates and times. The recount runs
		// last so that the label and the export button match the text now in the area.
		setMainPanel();
		setMainSettings();
		setPropagationSettings();
		textCountLabel();
    }

    /**
     * Prefills the message text. The content is also stored in supportOh and recounted here,
     * because no key event fires to do it.
     */
    public OrdersNewTopComponent(String content) {
        this();

        taMessage.setText(content);
        supportOh.setContent(content);
        textCountLabel();
    }

    /**
     * Adds one detail row per chosen contact to the default order and sets the recipient count to
     * the list size, so three contacts give a count of 3. A null set leaves the order without
     * recipients. setMainPanel runs again so the recipient area shows the new list.
     */
    public OrdersNewTopComponent(Set<Contact> choosenContacts) {
        this();
        if (choosenContacts != null) {
            for (Contact c : choosenContacts) {
                supportOh.getOrdersdetList().add(new Ordersdet(c));
            }
            supportOh.setCount(supportOh.getOrdersdetList().size());
        }
		setMainPanel();

    }

    /**
     * Opens an existing order and puts the original into the window's lookup. With update true,
     * the original is marked blockedEdit until componentClosed clears it. The form edits a
     * separate Ordershead built from ohIn, and that order's schedule replaces the default one, so
     * the fill methods run again to show stored values instead of preference defaults.
     */
    public OrdersNewTopComponent(Ordershead ohIn, boolean update) {
        this();

		associateLookup(Lookups.singleton(ohIn));

		this.update = update;

		if (update) {
			ohIn.setBlockedEdit(true);
		}

		supportOh = new Ordershead(ohIn, true);
		supportPropagation = supportOh.getPropagationid();
		oh = ohIn;

        setMainPanel();
        setMainSettings();

        setPropagationSettings();
    }

    /**
     * Counts characters outside {…} placeholders and splits them into message parts of 70 with PDU
     * set and 160 otherwise. Everything from an opening brace through the next closing brace is
     * skipped, braces included, so "Hi {name}!" counts 4. The same count enables the export button
     * only when there is text outside placeholders.
     */
    private void textCountLabel() {
        int maxLength;
        if (supportOh.isPdu()) {
            maxLength = 70;
        } else {
            maxLength = 160;
        }
		int textLengthFull = 0;
		boolean stopCounter = false;
		boolean hasPredefinedFields = false;
		String text = this.taMessage.getText();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '{') {
				stopCounter = true;
				hasPredefinedFields = true;
			}
			if (!stopCounter) {
				textLengthFull++;
			}
			if (text.charAt(i) == '}') {
				stopCounter = false;
			}
		}

		// Parts are numbered from 0: messagesQty = (n-1)/max, and textLength is what is left in
		// the last part. With max 160, 161 characters give messagesQty 1 and textLength 1, shown
		// as 1 of 160 and 2 messages, while 160 characters give 0 and 160. An empty text gives
		// (0-1)/160 = 0 in integer division, so the label shows 0 of 160 and 1 message.
		int textLength = 0;
		if (textLengthFull > 0) {
			jButton2.setEnabled(true);
		} else {
			jButton2.setEnabled(false);
		}
		// In demo mode each part holds max minus the bundle's thisIsDemoVersionLen characters, so
		// the same formula runs with that smaller size, and the label shows the reduced size in
		// red.
		int thisIsDemoVersionLen = Integer.parseInt(bundle.getString("thisIsDemoVersionLen"));
		if (License.getInstance().isDemo()) {
            messagesQty = (textLengthFull - 1) / (maxLength - thisIsDemoVersionLen);
            textLength = textLengthFull - (maxLength - thisIsDemoVersionLen) * messagesQty;
        } else {
            messagesQty = (textLengthFull - 1) / maxLength;
            textLength = textLengthFull - maxLength * messagesQty;
        }



		// Builds an HTML label from bundle words. The placeholder note appears only when the text
		// contains an opening brace, to say that the count leaves out contact fields.
		String labelText = "<html>"+bundle.getString("used")+" " + textLength + " " + bundle.getString("from") + " " + maxLength + " ";
		if (hasPredefinedFields) {
			labelText += " ("+bundle.getString("whitoutContactsFields")+") ";
		}
		if (License.getInstance().isDemo()) {
			labelText += " <font color=red>(" + (maxLength - thisIsDemoVersionLen) + " " +bundle.getString("inDemoVersion")+")</font> ";
		}



        labelText += bundle.getString("signs") + ", " + (messagesQty + 1) + " " + bundle.getString("message") + "</html>";

		jLabel15.setText(labelText);
    }

    /**
     * Applies the update-mode look, meaning the icon, the button text and the window name, and
     * then shows the recipients and message text from supportOh. A finished order cannot be
     * updated, so its action button is disabled. Because this overwrites the message area, text
     * must be set after the call or stored in supportOh first.
     */
    private void setMainPanel() {
		if (update) {
			this.setIcon(ImageUtilities.loadImage("pl/brilafen/OrdersNew/resources/mail--pencil.png"));

			jButton1.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/disk--arrow.png")));
			jButton1.setText(" " + bundle.getString("actualize"));
			setName(bundle.getString("editedTask"));
			if (supportOh.isFinished()) {
				jButton1.setEnabled(false);
}
		}
		fillTextArea(supportOh.getOrdersdetList());
		this.taMessage.setText(supportOh.getContent());



    }

    /**
     * Pushes the priority, the five flag icons and the SIM selection from supportOh into the
     * controls, then recounts because the PDU flag changes the part size. Each flag toggle handler
     * calls this after flipping its flag. Priority 1 shows high, 2 shows normal, and any other
     * value shows low.
     */
    private void setMainSettings() {
		if (supportOh.getPriority() == 1) {
			this.jComboBox1.getModel().setSelectedItem(bundle.getString("high"));
		} else if (supportOh.getPriority() == 2) {
			this.jComboBox1.getModel().setSelectedItem(bundle.getString("normal"));
        } else {
			this.jComboBox1.getModel().setSelectedItem(bundle.getString("low"));
        }


        if (supportOh.isActive()) {
            jLabel9.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        } else {
            jLabel9.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button-disabled.png")));
        }

        if (supportOh.isPdu()) {
			jLabel19.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        } else {
			jLabel19.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button-disabled.png")));
        }

        if (supportOh.isReceivable()) {
			jLabel21.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        } else {
			jLabel21.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button-disabled.png")));
        }

        if (supportOh.isReportable()) {
			jLabel23.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        } else {
			jLabel23.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button-disabled.png")));
        }
        if (supportOh.isFlash()) {
			jLabel25.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        } else {
			jLabel25.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button-disabled.png")));
        }

		jComboBox2.getModel().setSelectedItem(supportOh.getSourceid());

		textCountLabel();

    }

    /**
     * Copies the schedule into the pickers and spinners; a null date or time leaves that control's
     * current value. Each weekend label shows a ticked icon when its day is allowed, that is, when
     * its exclude flag is false.
     */
    private void setPropagationSettings() {

        Date dateFrom = supportPropagation.getPropagationdatefrom();
        Date dateTo = supportPropagation.getPropagationdateto();

        Date timeFrom = supportPropagation.getPropagationtimefrom();
        Date timeTo = supportPropagation.getPropagationtimeto();

		if (dateFrom != null) {
			jXDatePicker1.setDate(dateFrom);
		}

		if (dateTo != null) {
			jXDatePicker3.setDate(dateTo);
		}

		if (timeFrom != null) {
			// Setting a spinner value can fire the change listeners, which write the same time
			// back into supportPropagation.
			jSpinner1.setValue(timeFrom);
		}

		if (timeTo != null) {
			jSpinner2.setValue(timeTo);
		}

        if (supportPropagation.isSaturdayexclude()) {
            jLabel12.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button-disabled.png")));
        } else {
            jLabel12.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        }
        if (supportPropagation.isSundayexclude()) {
            jLabel13.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button-disabled.png")));
        } else {
            jLabel13.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        }

    }

    /**
     * Builds the Swing controls and layouts and wires each control to its handler. The constructor
     * replaces several values set here: the priority items, the spinner editors, and the tick
     * icons, which setMainSettings and setPropagationSettings recompute from the order.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jButton1 = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jXDatePicker1 = new JXDatePicker();
        jXDatePicker3 = new JXDatePicker();
        jSpinner1 = new JSpinner();
        jSpinner2 = new JSpinner();
        jPanel3 = new JPanel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jLabel9 = new JLabel();
        jLabel22 = new JLabel();
        jLabel23 = new JLabel();
        jPanel2 = new JPanel();
        lTo = new JLabel();
        jScrollPane2 = new JScrollPane();
        taContactsList = new JTextArea();
        lMessage = new JLabel();
        jScrollPane1 = new JScrollPane();
        taMessage = new JTextArea();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        bShowList = new JButton();
        jLabel26 = new JLabel();
        jPanel4 = new JPanel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        jComboBox2 = new JComboBox<>();
        jLabel19 = new JLabel();
        jLabel20 = new JLabel();
        jLabel21 = new JLabel();
        jLabel24 = new JLabel();
        jLabel25 = new JLabel();
        jButton2 = new JButton();

        jButton1.setFont(new Font("Tahoma", 1, 11));
        jButton1.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/mail-send.png")));
        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jButton1.text"));
        jButton1.setMargin(new Insets(2, 7, 2, 7));
        // Send or update button. Its handler validates on the event thread and saves on a worker
        // thread.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.setBackground(new Color(235, 235, 235));
        jPanel1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        jPanel1.setPreferredSize(new Dimension(365, 150));

        jLabel1.setFont(new Font("Tahoma", 1, 12));
        jLabel1.setForeground(new Color(51, 51, 51));
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel1.text"));

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel2.text"));

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel3.text"));

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel4.text"));

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel5.text"));

        Mnemonics.setLocalizedText(jLabel10, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel10.text"));

        Mnemonics.setLocalizedText(jLabel11, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel11.text"));

        jLabel12.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        Mnemonics.setLocalizedText(jLabel12, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel12.text"));
        jLabel12.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel12.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel12MouseClicked(evt);
            }
        });

        jLabel13.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        Mnemonics.setLocalizedText(jLabel13, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel13.text"));
        jLabel13.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel13.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel13MouseClicked(evt);
            }
        });

        // Dates show the weekday plus dd-MM-yyyy. Picking a date fires the action that writes it
        // into supportPropagation.
        jXDatePicker1.setFormats(new DateFormat[] {new SimpleDateFormat("EE dd-MM-yyyy")});
        jXDatePicker1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jXDatePicker1ActionPerformed(evt);
            }
        });

        jXDatePicker3.setFormats(new DateFormat[] {new SimpleDateFormat("EE dd-MM-yyyy")});
        jXDatePicker3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jXDatePicker3ActionPerformed(evt);
            }
        });

        jSpinner1.setModel(sdm1);

        jSpinner2.setModel(sdm2);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(175, 175, 175)
                                .addComponent(jLabel11)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel13))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel10)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel12))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel4)
                                    .addComponent(jLabel2))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jXDatePicker1, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jLabel5)
                                    .addComponent(jLabel3, GroupLayout.Alignment.TRAILING))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jXDatePicker3, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))))))
                .addContainerGap(19, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jXDatePicker1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel5)
                                .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel4)
                                .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jXDatePicker3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel11)
                    .addComponent(jLabel13)
                    .addComponent(jLabel10)
                    .addComponent(jLabel12))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3.setBackground(new Color(235, 235, 235));
        jPanel3.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        jPanel3.setPreferredSize(new Dimension(365, 90));

        jLabel6.setFont(new Font("Tahoma", 1, 12));
        jLabel6.setForeground(new Color(51, 51, 51));
        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel6.text"));

        Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel7.text"));

        Mnemonics.setLocalizedText(jLabel8, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel8.text"));

        // Placeholder items; the constructor installs localized ones as soon as this method
        // returns.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "wysoki", "normalny", "niski" }));
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jLabel9.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel9.text"));
        jLabel9.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel9.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel9MouseClicked(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel22, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel22.text"));

        jLabel23.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        Mnemonics.setLocalizedText(jLabel23, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel23.text"));
        jLabel23.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel23.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel23MouseClicked(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(jLabel8)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel9)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel7)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(jLabel22)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel23))))
                    .addComponent(jLabel6))
                .addContainerGap(64, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel7)
                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabel8)
                        .addComponent(jLabel9)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel22)
                    .addComponent(jLabel23))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBackground(new Color(235, 235, 235));
        jPanel2.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        jPanel2.setMinimumSize(new Dimension(10, 10));

        lTo.setFont(new Font("Tahoma", 1, 11));
        // This local bundle hides the field of the same name; both load the same resource.
        ResourceBundle bundle = ResourceBundle . getBundle ("pl/brilafen/OrdersNew/Bundle");
        Mnemonics.setLocalizedText(lTo, bundle.getString("OrdersNewTopComponent.lTo.text"));

        // The recipient area starts read-only and disabled. It only shows the list built by
        // fillTextArea until a click switches it to manual number entry.
        taContactsList.setColumns(20);
        taContactsList.setEditable(false);
        taContactsList.setFont(new Font("Tahoma", 0, 10));
        taContactsList.setLineWrap(true);
        taContactsList.setRows(2);
        taContactsList.setTabSize(3);
        taContactsList.setEnabled(false);
        taContactsList.setMinimumSize(new Dimension(1, 1));
        taContactsList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                taContactsListMouseClicked(evt);
            }
        });
        taContactsList.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                taContactsListFocusLost(evt);
            }
        });
        taContactsList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                taContactsListKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(taContactsList);
        lMessage.setFont(new Font("Tahoma", 1, 11));
        Mnemonics.setLocalizedText(lMessage, bundle.getString("OrdersNewTopComponent.lMessage.text"));


        taMessage.setColumns(20);
        taMessage.setFont(new Font("Tahoma", 0, 14));
        taMessage.setLineWrap(true);
        taMessage.setRows(4);
        taMessage.setTabSize(3);
        taMessage.setWrapStyleWord(true);
        taMessage.setAutoscrolls(false);
        taMessage.setMinimumSize(new Dimension(1, 1));
        // Key pressed and key released both recount the label, key released also stores the text
        // in supportOh, and key typed refreshes the highlighting of non-ASCII characters.
        taMessage.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                taMessageKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                taMessageKeyReleased(evt);
            }
            public void keyTyped(KeyEvent evt) {
                taMessageKeyTyped(evt);
            }
        });
        jScrollPane1.setViewportView(taMessage);

        jLabel14.setFont(new Font("Tahoma", 1, 12));
        jLabel14.setForeground(new Color(51, 51, 51));
        Mnemonics.setLocalizedText(jLabel14, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel14.text"));

        jLabel15.setForeground(new Color(102, 102, 102));
        Mnemonics.setLocalizedText(jLabel15, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel15.text"));

        Mnemonics.setLocalizedText(bShowList, bundle.getString("OrdersNewTopComponent.bShowList.text"));
        bShowList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bShowListActionPerformed(evt);
            }
        });

        jLabel26.setForeground(new Color(0, 0, 255));
        Mnemonics.setLocalizedText(jLabel26, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel26.text"));
        jLabel26.setToolTipText(NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel26.toolTipText"));
        jLabel26.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel26.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel26MouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel14)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lTo)
                            .addComponent(lMessage))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(bShowList)
                                    .addComponent(jLabel26, GroupLayout.Alignment.TRAILING))))))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel14)
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(lTo)
                        .addGap(74, 74, 74))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addComponent(bShowList)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel26))
                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel15)
                        .addGap(10, 10, 10))
                    .addComponent(lMessage))
                .addContainerGap())
        );

        jPanel4.setBackground(new Color(235, 235, 235));
        jPanel4.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        jPanel4.setPreferredSize(new Dimension(365, 90));

        jLabel16.setFont(new Font("Tahoma", 1, 12));
        jLabel16.setForeground(new Color(51, 51, 51));
        Mnemonics.setLocalizedText(jLabel16, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel16.text"));

        Mnemonics.setLocalizedText(jLabel17, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel17.text"));

        Mnemonics.setLocalizedText(jLabel18, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel18.text"));

        jComboBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });

        jLabel19.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        Mnemonics.setLocalizedText(jLabel19, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel19.text"));
        jLabel19.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel19.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel19MouseClicked(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel20, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel20.text"));

        jLabel21.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        Mnemonics.setLocalizedText(jLabel21, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel21.text"));
        jLabel21.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel21.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel21MouseClicked(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel24, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel24.text"));

        jLabel25.setIcon(new ImageIcon(getClass().getResource("/pl/brilafen/OrdersNew/resources/tick-button.png")));
        Mnemonics.setLocalizedText(jLabel25, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jLabel25.text"));
        jLabel25.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel25.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel25MouseClicked(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel16)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel4Layout.createSequentialGroup()
                                .addComponent(jLabel18)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel19)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel24)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel25))
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel4Layout.createSequentialGroup()
                                .addComponent(jLabel20)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel21))
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel4Layout.createSequentialGroup()
                                .addComponent(jLabel17)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(28, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel24)
                    .addComponent(jLabel25)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel16)
                        .addGap(7, 7, 7)
                        .addComponent(jLabel18))
                    .addComponent(jLabel19))
                .addGap(8, 8, 8)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel20, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel21, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel17)
                    .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The export button starts disabled; textCountLabel enables it once there is text outside
        // placeholders.
        jButton2.setFont(new Font("Tahoma", 0, 9));
        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(OrdersNewTopComponent.class, "OrdersNewTopComponent.jButton2.text"));
        jButton2.setEnabled(false);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanel4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButton1)
                            .addComponent(jButton2)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)))
                .addGap(16, 16, 16))
        );
    }//GEN-END:initComponents

    /**
     * Validation and its dialogs run on the event thread, and the save runs on a separate thread
     * while the progress handle and wait cursor are shown. The finally block restores the cursor
     * and posts close to the event thread whether or not the save succeeded; close runs only if
     * the window is still open by then.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        if (validateFormBeforeSent()) {
            Thread worker = new Thread() {

                @Override
                public void run() {
                    OrdersNewTopComponent.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    ProgressHandle progress = ProgressHandleFactory.createHandle(bundle.getString("taskIsActualized")+"...");
                    progress.start();
                    try {
                        OrdersNewTopComponent.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // In update mode, updateTask may ask about splitting the order and may
                        // return without saving, in which case saved stays false.
                        if (update) {
                            updateTask();
                        } else {
                            saved = SaveOrderAction.saveTask(supportOh, supportPropagation);
                        }

                    } finally {
                        progress.finish();
                        OrdersNewTopComponent.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                if (isOpened()) {
                                    close();
                                }
                            }
                        });
                    }
                }
            };
            worker.start();
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Opens the contact chooser on supportOh. A null result keeps the current recipients, and any
     * other result replaces them with its list. Either way the text area is rebuilt from
     * supportOh.
     */
    private void bShowListActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bShowListActionPerformed

        Ordershead localOh = ContactChoosePanel.getContacts(supportOh);
        if (localOh != null) {
            supportOh.setOrdersdetList(localOh.getOrdersdetList());
        }
        fillTextArea(supportOh.getOrdersdetList());
    }//GEN-LAST:event_bShowListActionPerformed

    /**
     * A single click replaces the shown list with the input prompt and selects it, so typing
     * overwrites it, and flags manual entry. Recipients already chosen stay in supportOh, and
     * typed numbers are added to them on focus loss.
     */
    private void taContactsListMouseClicked(MouseEvent evt) {//GEN-FIRST:event_taContactsListMouseClicked
        if (evt.getClickCount() == 1) {
            taContactsList.setEnabled(true);
            taContactsList.setEditable(true);
            taContactsList.setFont(new Font("Tahoma", 0, 12));
            taContactsList.setBackground(new Color(225, 235, 245));
            taContactsList.setText(bundle.getString("getNumberInFormat"));
            taContactsList.requestFocus();
            taContactsList.selectAll();
            taEdited = true;
        }
        evt.consume();
    }//GEN-LAST:event_taContactsListMouseClicked

    /**
     * Turns line breaks and semicolons into commas, so "111;222" and one number per line both
     * split into separate numbers. Each piece goes through ContactsValidator.validatePhoneNumber;
     * a piece it maps to null is skipped, and each other piece becomes a default contact appended
     * as a detail row. An unchanged prompt adds nothing. The area then returns to its read-only
     * look and shows the full list again.
     */
    private void taContactsListFocusLost(FocusEvent evt) {//GEN-FIRST:event_taContactsListFocusLost

        if (taEdited) {
            String phoneNumbers = this.taContactsList.getText().trim();
            phoneNumbers = phoneNumbers.replace('\r', ',');
            phoneNumbers = phoneNumbers.replace('\n', ',');
            phoneNumbers = phoneNumbers.replace(';', ',');
            if (!phoneNumbers.equals(bundle.getString("getNumberInFormat"))) {
                String[] phoneNumbersArr = phoneNumbers.split(",");
                for (String phoneNumber : phoneNumbersArr) {
                    phoneNumber = ContactsValidator.validatePhoneNumber(phoneNumber);
                    if (phoneNumber != null) {
                        Contact c = ContactsValidator.getDefaultContact(phoneNumber);
                        supportOh.getOrdersdetList().add(new Ordersdet(c));
                    }
                }
            }
            taContactsList.setEnabled(false);
            taContactsList.setEditable(false);
            taContactsList.setFont(new Font("Tahoma", 0, 10));
            taContactsList.setBackground(Color.WHITE);
            fillTextArea(supportOh.getOrdersdetList());
        }
    }//GEN-LAST:event_taContactsListFocusLost

    /**
     * Tab moves focus to the message area; leaving the recipient area this way also triggers the
     * focus-lost parsing.
     */
    private void taContactsListKeyPressed(KeyEvent evt) {//GEN-FIRST:event_taContactsListKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            taMessage.requestFocus();
        }
    }//GEN-LAST:event_taContactsListKeyPressed

    /**
     * Each tick label flips one flag and redraws through setMainSettings or
     * setPropagationSettings; this one flips the active flag.
     */
    private void jLabel9MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel9MouseClicked
        supportOh.setActive(!supportOh.isActive());
        setMainSettings();
    }//GEN-LAST:event_jLabel9MouseClicked

    /**
     * Toggles the exclusion of Saturdays from the schedule. The icon shows ticked when Saturdays
     * are allowed.
     */
    private void jLabel12MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel12MouseClicked
        supportPropagation.setSaturdayexclude(!supportPropagation.isSaturdayexclude());
        setPropagationSettings();
    }//GEN-LAST:event_jLabel12MouseClicked

    private void jLabel13MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel13MouseClicked
        supportPropagation.setSundayexclude(!supportPropagation.isSundayexclude());
        setPropagationSettings();
    }//GEN-LAST:event_jLabel13MouseClicked

    /**
     * Outside PDU mode, every character above U+007F, such as an accented letter, is highlighted
     * and a tooltip with instructions about national characters is set. In PDU mode all highlights
     * and the tooltip are cleared. Highlights are rebuilt from scratch on each keystroke, and a
     * highlight that cannot be added is ignored.
     */
    private void taMessageKeyTyped(KeyEvent evt) {//GEN-FIRST:event_taMessageKeyTyped

        Highlighter highlighter = taMessage.getHighlighter();
        if (!supportOh.isPdu()) {
            highlighter.removeAllHighlights();
            String text = taMessage.getText();
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch > '\u007F') {
                    try {
                        highlighter.addHighlight(i, i + 1, new MyHighlight());
                    } catch (Exception ble) {
                    }
                    taMessage.setToolTipText("<html>" + bundle.getString("instructionNational") + "<br><br>" + bundle.getString("instructionNational2") + "</html>");
                }
            }

        } else {
            highlighter.removeAllHighlights();
            taMessage.setToolTipText("");
        }

    }//GEN-LAST:event_taMessageKeyTyped

    /**
     * Maps the selected localized label back to the stored short: high gives 1, normal gives 2 and
     * anything else gives 3. setMainSettings does the reverse.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
        if (jComboBox1.getModel().getSelectedItem().equals(bundle.getString("high"))) {
            supportOh.setPriority((short) 1);
        } else if (jComboBox1.getModel().getSelectedItem().equals(bundle.getString("normal"))) {
            supportOh.setPriority((short) 2);
        } else {
            supportOh.setPriority((short) 3);
        }
    }//GEN-LAST:event_jComboBox1ActionPerformed

    /**
     * Key release is where the typed text reaches supportOh. canCloseWindow reads the text area
     * directly, while the save calls receive supportOh.
     */
    private void taMessageKeyReleased(KeyEvent evt) {//GEN-FIRST:event_taMessageKeyReleased

        textCountLabel();
        supportOh.setContent(taMessage.getText());
    }//GEN-LAST:event_taMessageKeyReleased

    /**
     * Stores the picked start date; a cleared picker stores its null date.
     */
    private void jXDatePicker1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jXDatePicker1ActionPerformed
        supportPropagation.setPropagationdatefrom(jXDatePicker1.getDate());
    }//GEN-LAST:event_jXDatePicker1ActionPerformed

    private void jXDatePicker3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jXDatePicker3ActionPerformed
        supportPropagation.setPropagationdateto(jXDatePicker3.getDate());
    }//GEN-LAST:event_jXDatePicker3ActionPerformed

    /**
     * The combo items are SIMs from SimComboBoxModel, so the selected item is cast to Sim.
     */
    private void jComboBox2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBox2ActionPerformed
        supportOh.setSourceId((Sim) jComboBox2.getModel().getSelectedItem());
    }//GEN-LAST:event_jComboBox2ActionPerformed

    /**
     * PDU toggle. setMainSettings recounts, so the part size switches between 160 and 70 at once.
     */
    private void jLabel19MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel19MouseClicked
        supportOh.setPdu(!supportOh.isPdu());
        setMainSettings();
    }//GEN-LAST:event_jLabel19MouseClicked

    private void jLabel21MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel21MouseClicked
        supportOh.setReceivable(!supportOh.isReceivable());
        setMainSettings();
    }//GEN-LAST:event_jLabel21MouseClicked

    private void jLabel23MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel23MouseClicked
        supportOh.setReportable(!supportOh.isReportable());
        setMainSettings();
    }//GEN-LAST:event_jLabel23MouseClicked

    private void jLabel25MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel25MouseClicked
        supportOh.setFlash(!supportOh.isFlash());
        setMainSettings();
    }//GEN-LAST:event_jLabel25MouseClicked

    /**
     * Runs textCountLabel on every press, including repeated presses while a key is held, before
     * the release handler stores the text.
     */
    private void taMessageKeyPressed(KeyEvent evt) {//GEN-FIRST:event_taMessageKeyPressed
        textCountLabel();
    }//GEN-LAST:event_taMessageKeyPressed

	/**
	 * Asks PredefinedPanel for a contact field and inserts its key in braces at the caret: text
	 * "Hello " with the caret at 6 and key name becomes "Hello {name}". The text is stored and
	 * recounted at once, and the inserted placeholder does not count toward the length. A null
	 * field leaves the text untouched.
	 */
	private void jLabel26MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel26MouseClicked

		PredefinedField field = PredefinedPanel.getContactField();
		if (field != null) {

			String content = this.taMessage.getText();
			int caret = this.taMessage.getCaretPosition();

			this.taMessage.setText(content.substring(0, caret) + "{" + field.getKey() + "}" + content.substring(caret, content.length()));
			this.supportOh.setContent(taMessage.getText());
			textCountLabel();
		}
	}//GEN-LAST:event_jLabel26MouseClicked

	/**
	 * Exports the message text to a file the user chooses, starting in the sourceDir folder stored
	 * in the preferences of NewOrderActionFromTemplate's module.
	 */
	private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed

    String sourceDir = NbPreferences.forModule(NewOrderActionFromTemplate.class).get("sourceDir", "");

		jFileChooser = new JFileChooser(sourceDir);
		jFileChooser.addChoosableFileFilter(new BrilafenFileFilter(".txt", bundle.getString("txt")));
		jFileChooser.addChoosableFileFilter(null);
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);



		int ret = jFileChooser.showDialog(null, bundle.getString("save"));
		if (ret == JFileChooser.APPROVE_OPTION) {
			File file = jFileChooser.getSelectedFile();
			FileFilter ff = jFileChooser.getFileFilter();
			// Adds an extension only when the chosen name has none. "notes" becomes "notes.txt"
			// from the filter's extension, or from ".txt" when another filter is active, and
			// "notes.csv" is kept as it is. Only the file name is checked for a dot, so a dot in a
			// folder name does not count.
			if (ff != null) {
				if (ff != null) {
					String fileName = file.getAbsolutePath();
					String extension = "";
					if (file.getName().lastIndexOf(".") != -1) {
						extension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
						fileName = fileName.substring(0, fileName.length() - extension.length());
					}
					if (extension.equals("")) {
						if (ff instanceof BrilafenFileFilter) {
							BrilafenFileFilter sff = (BrilafenFileFilter) ff;
							extension = sff.getExtension();
						} else {
							extension = ".txt";
						}
					}
					file = new File(fileName + extension);
				}
			}
			destinationFile = file;
			try {
				if (!destinationFile.exists()) {
					destinationFile.createNewFile();
				}
				// Writes the text line by line, replacing any existing content. Empty lines are
				// dropped, and a separator follows each written line except one at the last index,
				// so the three lines "a", "" and "b" are saved as "a", a separator, then "b".
				BufferedReader reader = new BufferedReader(new StringReader(taMessage.getText()));
				PrintWriter out = new PrintWriter(new FileWriter(destinationFile));

				for (int i = 0; i < taMessage.getLineCount(); i++) {

							String line = reader.readLine();
							if (line != null && line.length() > 0) {
								out.write(line);
								if (i < taMessage.getLineCount() - 1) {
									out.write(System.getProperty("line.separator"));
								}
							}
				}

				out.close();
				// PrintWriter keeps write errors to itself; checkError reports them.
				if (out.checkError()) {
					throw new IOException(destinationFile.getPath());
				}
				NotifyDescriptor.Message message = new NotifyDescriptor.Message(bundle.getString("fileSavedSuccesfully"), NotifyDescriptor.INFORMATION_MESSAGE);
				DialogDisplayer.getDefault().notify(message);

			} catch (IOException ioe) {
				// A failure creating, opening or writing the file lands here and shows an error
				// dialog; the success dialog appears only when no IOException was thrown.
				Logger.getInstance().logError("", ioe);
				NotifyDescriptor.Message message = new NotifyDescriptor.Message(bundle.getString("problemToSaveFile"), NotifyDescriptor.ERROR_MESSAGE);
				DialogDisplayer.getDefault().notify(message);
			}
		}



	}//GEN-LAST:event_jButton2ActionPerformed

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JButton bShowList;
   private JButton jButton1;
   private JButton jButton2;
   private JComboBox jComboBox1;
   private JComboBox jComboBox2;
   private JLabel jLabel1;
   private JLabel jLabel10;
   private JLabel jLabel11;
   private JLabel jLabel12;
   private JLabel jLabel13;
   private JLabel jLabel14;
   private JLabel jLabel15;
   private JLabel jLabel16;
   private JLabel jLabel17;
   private JLabel jLabel18;
   private JLabel jLabel19;
   private JLabel jLabel2;
   private JLabel jLabel20;
   private JLabel jLabel21;
   private JLabel jLabel22;
   private JLabel jLabel23;
   private JLabel jLabel24;
   private JLabel jLabel25;
   private JLabel jLabel26;
   private JLabel jLabel3;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JLabel jLabel6;
   private JLabel jLabel7;
   private JLabel jLabel8;
   private JLabel jLabel9;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private JPanel jPanel3;
   private JPanel jPanel4;
   private JScrollPane jScrollPane1;
   private JScrollPane jScrollPane2;
   private JSpinner jSpinner1;
   private JSpinner jSpinner2;
   private JXDatePicker jXDatePicker1;
   private JXDatePicker jXDatePicker3;
   private JLabel lMessage;
   private JLabel lTo;
   /**
    * validateFormBeforeSent checks this area's text for emptiness, not the recipient list itself.
    */
   public JTextArea taContactsList;
   public JTextArea taMessage;
   // End of variables declaration//GEN-END:variables
    @Override
    public void componentOpened() {
		// Subscribes to OutlookChanges results in the orders lookup, so resultChanged can close an
		// edit window whose order was deleted.
		result = OrdersLookupManagement.getInstance().getLookup().lookupResult(OutlookChanges.class);
		result.addLookupListener(this);

    }

    @Override
    public void componentClosed() {
		// Releases the edit lock set by the editing constructor and drops the lookup subscription;
		// a reopened window subscribes again in componentOpened.
		if (oh != null) {
			if (oh.isBlockedEdit()) {
				oh.setBlockedEdit(false);
			}
		}
		if (result != null) {
			result.removeLookupListener(this);
			result = null;
		}

    }

    /**
     * Writes only a version marker and none of the form state.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    /**
     * Reads the marker but restores nothing from it.
     */
    void readProperties(Properties p) {
        p.getProperty("version");
    }

    /**
     * Asks only when canCloseWindow reports edits, which happens only in update mode, so oh is set
     * whenever updateTask runs here. Yes saves, No discards and Cancel keeps the window. Closing
     * the dialog any other way also keeps the window. updateTask can return without saving if
     * the split is declined, and the window still closes.
     */
    @Override
    public boolean canClose() {
		if (!this.canCloseWindow()) {

			NotifyDescriptor.Confirmation message = new NotifyDescriptor.Confirmation(bundle.getString("taskWasChanged"),
					NotifyDescriptor.YES_NO_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE);
			Object answer = DialogDisplayer.getDefault().notify(message);
			if (NotifyDescriptor.YES_OPTION.equals(answer)) {
				updateTask();
			} else if (!NotifyDescriptor.NO_OPTION.equals(answer)) {
				return false;
			}

		}

		return true;
    }

    /**
     * Returns true when the form was saved, when it is not in update mode, or when the order is
     * finished. Otherwise it returns false on the first difference between supportOh and the
     * original. Recipients are compared with containsAll both ways, so their order is ignored.
     * Content is compared with the text area, not with supportOh. Source SIMs and dates are
     * compared null-safely.
     */
    public boolean canCloseWindow() {
		if (this.saved == false) {
			if (update) {
				if (!supportOh.isFinished()) {
					// The two containsAll checks together catch added and removed recipients but
					// not order or repeats: an original [A, B] and an edited [B, A, A] pass both,
					// as long as the entries compare equal.
					if (!supportOh.getOrdersdetList().containsAll(oh.getOrdersdetList())) {
						return false;
					} else if (!oh.getOrdersdetList().containsAll(supportOh.getOrdersdetList())) {
						return false;
					} else if (!oh.getContent().equals(this.taMessage.getText())) {
						return false;
					} else if (supportOh.isActive() != oh.isActive()) {
						return false;
					} else if (!supportOh.getPriority().equals(oh.getPriority())) {
						return false;
					} else if (supportOh.isReportable() != oh.isReportable()) {
						return false;
					} else if (!supportOh.getPropagationid().equals(oh.getPropagationid())) {
						return false;
					} else if (supportPropagation.isSaturdayexclude() != oh.getPropagationid().isSaturdayexclude()) {
						return false;
					} else if (supportPropagation.isSundayexclude() != oh.getPropagationid().isSundayexclude()) {
						return false;
					} else if (!Objects.equals(supportPropagation.getPropagationdatefrom(), oh.getPropagationid().getPropagationdatefrom())) {
						return false;
					} else if (!Objects.equals(supportPropagation.getPropagationdateto(), oh.getPropagationid().getPropagationdateto())) {
						return false;
					} else if (!supportPropagation.getPropagationtimefrom().equals(oh.getPropagationid().getPropagationtimefrom())) {
						return false;
					} else if (!supportPropagation.getPropagationtimeto().equals(oh.getPropagationid().getPropagationtimeto())) {
						return false;
					} else if (supportOh.isPdu() != oh.isPdu()) {
						return false;
					} else if (supportOh.isFlash() != oh.isFlash()) {
						return false;
					} else if (supportOh.isReceivable() != oh.isReceivable()) {
						return false;
					} else if (supportOh.getSourceid() == null && oh.getSourceid() != null) {
						return false;
					} else if (supportOh.getSourceid() != null && oh.getSourceid() == null) {
						return false;
					} else if (supportOh.getSourceid() != null && oh.getSourceid() != null && !supportOh.getSourceid().equals(oh.getSourceid())) {
						return false;
					}
				}
			}
		}
		return true;
    }

	/**
	 * Runs its checks in this order: recipient text not empty, message not empty, multi-part
	 * confirmation, then the demo notice. A failed emptiness check shows a dialog, marks its field
	 * with a thick red border and returns false, and a passed check resets the border to thin
	 * grey. Cancelling the split confirmation returns false without marking anything, and the demo
	 * notice never blocks.
	 */
	public boolean validateFormBeforeSent() {
		if (taContactsList.getText().equals("")) {
			NotifyDescriptor msg = new NotifyDescriptor.Confirmation(bundle.getString("chooseContactsFromList"), bundle.getString("information")); // NOI18N
			msg.setOptions(new Object[]{NotifyDescriptor.OK_OPTION});
			DialogDisplayer.getDefault().notify(msg);
			taContactsList.setBorder(BorderFactory.createLineBorder(new Color(204, 51, 0), 2));
			return false;
		} else {
			taContactsList.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204), 1));
		}
		if (taMessage.getText().equals("")) { // NOI18N
			NotifyDescriptor msg = new NotifyDescriptor.Confirmation(bundle.getString("getContent"), bundle.getString("information")); // NOI18N
			msg.setOptions(new Object[]{NotifyDescriptor.OK_OPTION});
			DialogDisplayer.getDefault().notify(msg);

			taMessage.setBorder(BorderFactory.createLineBorder(new Color(204, 51, 0), 2));
			taMessage.requestFocus();
			return false;
		} else {
			// messagesQty + 1 is the part count from textCountLabel, so 161 characters outside
			// placeholders give 2 parts and a confirmation that the message will be divided.
			if (messagesQty + 1 > 1) {
				NotifyDescriptor msg = new NotifyDescriptor.Confirmation(bundle.getString("massageWillBeDevided160"), bundle.getString("information")); // NOI18N
				msg.setOptionType(NotifyDescriptor.OK_CANCEL_OPTION);
				if (DialogDisplayer.getDefault().notify(msg) == NotifyDescriptor.OK_OPTION) {
					// do nothing with message
				} else {
					return false;
				}
			} else {
				taMessage.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204), 1));
			}
		}
		if (License.getInstance().isDemo()) {
			NotifyDescriptor msg = new NotifyDescriptor.Confirmation(bundle.getString("thisIsDemoVersion"), bundle.getString("information")); // NOI18N
			msg.setOptions(new Object[]{NotifyDescriptor.OK_OPTION});
			DialogDisplayer.getDefault().notify(msg);
		}

		return true;
	}

    /**
     * Renders recipients as a comma-separated list. A row with a contact is shown by the contact's
     * string form. A row without one shows its number when sent and an erased marker otherwise.
     * The trailing ", " is cut, so two entries give "A, B". From a count of 1000, read from
     * supportOh rather than from the list size, only a long-list text is shown. A null list leaves
     * the area unchanged, and an empty list empties it, which validateFormBeforeSent then rejects.
     */
    public void fillTextArea(List<Ordersdet> odList) {
		if (odList != null) {

			String contactsString = "";
			if (supportOh.getCount() < 1000) {//very long lists are not listed, as filling them is very slow
				for (Ordersdet od : odList) {
					if (od.getDestinationid() == null) {
						if (od.isSent()) {
							contactsString += od.getDestinationNumber() + ", ";
						} else {
							contactsString += "[" + bundle.getString("erased") + "], ";
						}
					} else {
						contactsString += od.getDestinationid() + ", ";
					}
				}

				if (contactsString.length() >= 2) {
					contactsString = contactsString.substring(0, contactsString.length() - 2);
				}
			} else {
				contactsString = bundle.getString("listLong");
			}
			taContactsList.setText(contactsString);
			taContactsList.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204), 1));
		}
    }

    /**
     * Saves the edits into the original order. When the text changed and the order is partly sent,
     * judged by the original's or the working copy's sent count, the user chooses between
     * splitting the order (Yes) and dropping the update (No). A count of 10 with 4 sent leaves 6
     * pending and asks; when both report 10 of 10 sent, or none sent, nothing is asked and no
     * split happens.
     */
    private void updateTask() {
		boolean splitOrder = false;
		//check if has same content with previous one

		if (!taMessage.getText().equals(oh.getContent())) {
			if (oh.getCountsended() > 0 && oh.getCount() - oh.getCountsended() > 0
					|| supportOh.getCountsended() > 0 && oh.getCount() - supportOh.getCountsended() > 0) {
				// this make sense if at least one message hasnt been sent
				NotifyDescriptor msg = new NotifyDescriptor.Confirmation(bundle.getString("newContentWarning"), bundle.getString("information"));
				msg.setOptionType(NotifyDescriptor.YES_NO_OPTION);
				if (DialogDisplayer.getDefault().notify(msg) == DialogDescriptor.YES_OPTION) {
					splitOrder = true;
				} else {
					return;
				}
			}
		}



		// The split decision goes to SaveOrderAction.updateTask, and its result sets saved, which
		// canCloseWindow checks.
		saved = SaveOrderAction.updateTask(oh, supportOh, supportPropagation, splitOrder);
    }

    /**
     * Ignores changes while a new order is being written. In edit mode it closes the window when
     * the database no longer has the order and the order has an id; close is posted to the event
     * thread with invokeLater.
     */
    @Override
    public void resultChanged(LookupEvent event) {
		if (oh == null) {//when not in edit mode
			return;
		}
		if (!OrdersDBManagement.getInstance().exists(oh)) {
			if (oh.getId() != null) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						OrdersNewTopComponent.this.close();
					}
				});
			}
		}


    }
}
