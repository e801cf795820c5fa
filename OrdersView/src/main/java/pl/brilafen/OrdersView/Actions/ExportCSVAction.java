/*
 * Exports the selected orders, incoming messages, USSD entries or single order details to a
 * semicolon-separated CSV file. actionPerformed proposes a file name from the selection, asks
 * ExportCSV for a destination and, if one is returned, starts a new thread that calls run on this
 * same instance. run shows a wait cursor on the orders view, writes a header and one row per
 * outgoing detail, incoming message or USSD entry, then restores the cursor and reports the
 * outcome in a dialog. Both methods share the exportCSV, destinationFile and message fields, so
 * run depends on actionPerformed having set them first.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.OrdersView.Bundle;
import pl.brilafen.OrdersView.OrdersViewTopComponent;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.csv.ExportCSV;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.ExportCSVAction")
@ActionRegistration(displayName = "#CTL_ExportCSVAction", iconBase = "pl/brilafen/OrdersView/resources/document-excel-csv.png")
@ActionReference(path = "Actions/Orders/ExportCSVAction", position = 0)
public final class ExportCSVAction implements ActionListener, Runnable {

    /**
     * Items to export, which may mix kinds; a single item also decides the proposed file name.
     */
    private final List<OrderRemovable> hList;
    /**
     * Created anew on each actionPerformed and then used by the worker thread for start, writeLine
     * and finish.
     */
    private ExportCSV exportCSV;
    private File destinationFile = null;
    /**
     * Both messages hold bundle keys rather than text; an empty string means "nothing to report",
     * and the error key wins over the info key.
     */
    private String errorMessage = "";
    private String infoMessage = "";
    /**
     * Formats send and entry dates as year-month-day followed by 24-hour time.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ExportCSVAction(List<OrderRemovable> hList) {
        this.hList = hList;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String nameProposition = "";

        // A single head, message or detail gives a prefix plus its id; a single item of any other
        // kind, such as Ussd, leaves the proposal empty, and an empty or multi-item list uses the
        // collection name.
        if (hList.size() == 1) {
            final OrderRemovable hTemp = this.hList.get(0);

            if (hTemp instanceof Ordershead) {
                nameProposition = Bundle.BUNDLE.getString("sendingTaskId") + hTemp.getId();
            } else if (hTemp instanceof Receiver) {
                nameProposition = Bundle.BUNDLE.getString("responseId") + hTemp.getId();
            } else if (hTemp instanceof Ordersdet) {
                nameProposition = Bundle.BUNDLE.getString("smsId") + hTemp.getId();
            }

        } else {
            nameProposition = Bundle.BUNDLE.getString("collection");
        }

        this.exportCSV = new ExportCSV();
        this.destinationFile = this.exportCSV.getDestinationFile(nameProposition);

        // A null destination ends the action here, with no thread, no file and no dialog.
        if (destinationFile != null) {
            // Writing runs off the Swing event thread, so the event thread is not held up by the
            // file output.
            Thread thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public void run() {
        // The cursor change is posted to the event thread because Swing components belong to it;
        // the cast requires the component registered under this id to be an
        // OrdersViewTopComponent.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                TopComponent win = WindowManager.getDefault().findTopComponent("OrdersViewTopComponent");
                OrdersViewTopComponent tc = (OrdersViewTopComponent) win;

                tc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        });

        try {
            // The header defines eight columns; every data row below fills them in the same order,
            // leaving unused ones empty.
            this.exportCSV.start(this.destinationFile, Bundle.BUNDLE.getString("export1"));
            this.exportCSV.writeLine(Bundle.BUNDLE.getString("msgId") + ";" + Bundle.BUNDLE.getString("type") + ";"
                    + Bundle.BUNDLE.getString("content") + ";" + Bundle.BUNDLE.getString("sender") + ";"
                    + Bundle.BUNDLE.getString("recipient") + ";" + Bundle.BUNDLE.getString("sent") + ";"
                    + Bundle.BUNDLE.getString("sentDate") + ";" + Bundle.BUNDLE.getString("report"));


            for (final OrderRemovable hTemp : this.hList) {
                if (hTemp instanceof Ordershead) {
                    final Ordershead ohTemp = (Ordershead) hTemp;

                    // A head produces one row per detail, with the head's content repeated on
                    // each; a head with no details writes nothing.
                    for (final Ordersdet odTemp : ohTemp.getOrdersdetList()) {
                        String date = "";

                        if (odTemp.getSenttime() != null) {
                            date = this.sdf.format(odTemp.getSenttime());
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append(odTemp.getId());
                        sb.append(";");
                        sb.append(Bundle.BUNDLE.getString("outbound"));
                        sb.append(";");
                        sb.append(ohTemp.getContent());
                        sb.append(";");
                        // A null source id is written as an empty field instead of the word null.
                        sb.append(odTemp.getSourceid() == null ? "" : odTemp.getSourceid());
                        sb.append(";");
                        sb.append(odTemp.getDestinationid());
                        sb.append(";");
                        sb.append(odTemp.isSent());
                        sb.append(";");
                        sb.append(date);
                        sb.append(";");
                        sb.append(odTemp.isAck());

                        this.exportCSV.writeLine(sb.toString());
                    }
                } else if (hTemp instanceof Receiver) {
                    final Receiver rTemp = (Receiver) hTemp;

                    // Incoming rows put the source id under sender and the SIM id under recipient,
                    // leave sent and report empty, and pass entrydate straight to format, so a
                    // null date throws the NullPointerException handled below.
                    this.exportCSV.writeLine(rTemp.getId() + ";" + Bundle.BUNDLE.getString("incomming") + ";" + rTemp.getContent() + ";"
                            + rTemp.getSourceid() + ";" + rTemp.getSimid() + ";;" + this.sdf.format(rTemp.getEntrydate()) + ";");
                } else if (hTemp instanceof Ussd) {
                    final Ussd uTemp = (Ussd) hTemp;

                    // USSD rows put the SIM id under sender, leave recipient and report empty and
                    // always mark the entry as sent.
                    this.exportCSV.writeLine(uTemp.getId() + ";" + "ussd" + ";" + uTemp.getContent() + ";" + uTemp.getSimid() + ";;true;" + this.sdf.format(uTemp.getEntrydate()) + ";");
                } else if (hTemp instanceof Ordersdet) {
                    final Ordersdet odTemp = (Ordersdet) hTemp;
                    String date = "";

                    if (odTemp.getSenttime() != null) {
                        date = this.sdf.format(odTemp.getSenttime());
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append(odTemp.getId());
                    sb.append(";");
                    sb.append(Bundle.BUNDLE.getString("outbound"));
                    sb.append(";");
                    // A detail exported on its own takes its content from its parent head.
                    sb.append(odTemp.getOrderid().getContent());
                    sb.append(";");
                    sb.append(odTemp.getSourceid() == null ? "" : odTemp.getSourceid());
                    sb.append(";");
                    sb.append(odTemp.getDestinationid());
                    sb.append(";");
                    sb.append(odTemp.isSent());
                    sb.append(";");
                    sb.append(date);
                    sb.append(";");
                    sb.append(odTemp.isAck());

                    this.exportCSV.writeLine(sb.toString());
                }
            }
            this.exportCSV.finish();

            // Reached only when every row and finish succeeded, so a partial export never reports
            // success.
            this.infoMessage = "succesfullyExported";
        } catch (FileNotFoundException fnfe) {
            Logger.getInstance().logError("Error: " + fnfe.getMessage(), fnfe);
            this.errorMessage = "fnfe";
        } catch (IOException ioe) {
            Logger.getInstance().logError("Error: " + ioe.getMessage(), ioe);
            this.errorMessage = "ioe";
        } catch (NullPointerException npe) {
            Logger.getInstance().logError("Error: " + npe.getMessage(), npe);
            this.errorMessage = "npe";
        } finally {
            // Runs whether or not writing failed, so the wait cursor is always reset.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    final TopComponent win = WindowManager.getDefault().findTopComponent("OrdersViewTopComponent");
                    final OrdersViewTopComponent tc = (OrdersViewTopComponent) win;

                    tc.setCursor(Cursor.getDefaultCursor());
                }
            });
        }

        // The dialog is raised from the worker thread after the cursor reset has been posted; the
        // stored key is looked up in the bundle for its text.
        if (!this.errorMessage.equals("")) {
            final NotifyDescriptor.Confirmation message = new NotifyDescriptor.Confirmation(Bundle.BUNDLE.getString(this.errorMessage),
                    Bundle.BUNDLE.getString("error"), NotifyDescriptor.YES_NO_OPTION);
            DialogDisplayer.getDefault().notify(message);
        } else if (!this.infoMessage.equals("")) {
            final NotifyDescriptor.Confirmation message = new NotifyDescriptor.Confirmation(Bundle.BUNDLE.getString(this.infoMessage),
                    Bundle.BUNDLE.getString("information"), NotifyDescriptor.DEFAULT_OPTION);
            DialogDisplayer.getDefault().notify(message);
        }
    }
}
