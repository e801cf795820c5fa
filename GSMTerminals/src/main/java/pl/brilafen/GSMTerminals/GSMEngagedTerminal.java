/*
 * Runs a background worker that ties one GSM modem terminal to an order queue. It sends each
 * queued order detail as an SMS through the smslib Service, records the outcome on the detail and
 * its order, and reads incoming messages and delivery reports from the same modem. The constructor
 * reads the delay preferences, registers a listener that updates them, and starts the worker
 * thread, so run begins as soon as the object exists. Each pass of run checks service, gateway,
 * licence and error state, takes at most one detail, calls sendSMS, may wait a random delay while
 * polling readAllSMS, and then reads inbound messages. interrupt only clears the running flag; the
 * loop then removes the listener and marks the task finished.
 */
package pl.brilafen.GSMTerminals;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openide.nodes.PropertySupport;
import org.openide.util.NbPreferences;
import org.smslib.AGateway;
import org.smslib.InboundMessage;
import org.smslib.Message;
import org.smslib.OutboundMessage;
import org.smslib.Service;
import org.smslib.StatusReportMessage;

import pl.brilafen.ContactsManagement.ContactsValidator;
import pl.brilafen.ContactsManagement.models.Country;
import pl.brilafen.ContactsManagement.models.LocaleModel;
import pl.brilafen.GSMTerminals.Utils.GSMError;
import pl.brilafen.GSMTerminals.Utils.GSMErrors;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersManagement.OptionsPanel;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.TerminalsManagement.EngagedTerminal;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.Util.Licence.License;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.TextSMS;
import pl.brilafen.Util.events.EventsManagement;
import pl.brilafen.Util.events.SMSTaskFinished;
import pl.brilafen.Util.events.TerminalCriticalError;

public class GSMEngagedTerminal extends EngagedTerminal implements Runnable {

    /**
     * The same object passed to the superclass, kept with its GSM type so the gateway, SIM and
     * counters are reachable without casts.
     */
    private final GSMTerminal terminal;
    /**
     * Delay settings in whole seconds, read from the module preferences and updated by
     * delayListener while the worker runs.
     */
    private boolean delaySending;
    private int delayFrom;
    private int delayTo;
    /**
     * Set by delayListener on any preference change; the delay loop checks it between chunks,
     * stops waiting and resets it.
     */
    private boolean breakDelay = false;
    /**
     * Removes the date part: the order's end time and the current time are both formatted to
     * HH:mm:ss and parsed back, so only times of day are compared.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    private final Random rand;
    private final PreferenceChangeListener delayListener;
    /**
     * Captures the error family and the numeric code, e.g. "CMS ERROR 305" gives group 1 "CMS" and
     * group 2 "305"; getGSMError uppercases the text before matching.
     */
    private static final String rxErrorWithCode = "(CMS|CME) ERROR (\\d+)";

    public GSMEngagedTerminal(BlockingQueue<Ordersdet> queue, GSMTerminal spt) {
        super(queue, spt);
        terminal = spt;
        // Detail queue served before the shared queue on each pass of run.
        queueDedicated = new LinkedBlockingQueue<>();
        rand = new Random();
        Preferences pref = NbPreferences.forModule(OptionsPanel.class);
        delaySending = pref.getBoolean("delaySending", false);
        delayFrom = pref.getInt("delayFrom", 0);
        delayTo = pref.getInt("delayTo", 0);

        // The listener reference is kept so run can remove it when the loop ends. Any key,
        // including unrelated ones, sets breakDelay and cuts a running delay short. A removed key
        // passes a null new value, which parseBoolean reads as false.
        pref.addPreferenceChangeListener(delayListener = new PreferenceChangeListener() {
            @Override
            public void preferenceChange(PreferenceChangeEvent evt) {
                if (evt.getKey().equals("delaySending")) {
                    delaySending = Boolean.parseBoolean(evt.getNewValue());
                } else if (evt.getKey().equals("delayFrom")) {
                    delayFrom = Integer.parseInt(evt.getNewValue());
                } else if (evt.getKey().equals("delayTo")) {
                    delayTo = Integer.parseInt(evt.getNewValue());
                }
                breakDelay = true;
            }
        });

        // The worker starts as the last step of construction, after every field it reads has been
        // set.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public GSMTerminal getTerminal() {
        return terminal;
    }

    @Override
    public void interrupt() {
        // Only clears the flag: a sleeping or sending pass finishes first, and the loop exits at
        // its next condition check.
        running = false;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            try {
                // Nothing is sent or read until both the smslib service and this terminal's first
                // gateway report STARTED; otherwise the pass waits one second and retries.
                AGateway.GatewayStatuses gatewayStatus = terminal.getGateway1().getStatus();
                Service.ServiceStatus serviceStatus = Service.getInstance().getServiceStatus();
                if (serviceStatus != Service.ServiceStatus.STARTED) {
                    Thread.sleep(1000);
                } else if (gatewayStatus != AGateway.GatewayStatuses.STARTED) {
                    Thread.sleep(1000);
                } else if (gatewayStatus == AGateway.GatewayStatuses.FAILURE) {
                    Thread.sleep(1000);
                } else {
                    // An expired demo licence parks the terminal in NOLICENSE, a full licence
                    // lifts NOLICENSE back to STARTED, and a running demo leaves the status
                    // unchanged.
                    if (License.getInstance().isDemo() && License.getInstance().isExpired()) {
                        if (terminal.getStatus() != ATerminal.TerminalStatuses.NOLICENSE) {
                            terminal.setStatus(ATerminal.TerminalStatuses.NOLICENSE);
                        }
                    } else if (!License.getInstance().isDemo()) {
                        if (terminal.getStatus() == ATerminal.TerminalStatuses.NOLICENSE) {
                            terminal.setStatus(ATerminal.TerminalStatuses.STARTED);
                        }
                    }

                    if (terminal.getStatus() == ATerminal.TerminalStatuses.STOPPED
                            || terminal.getStatus() == ATerminal.TerminalStatuses.NOLICENSE) {
                        Thread.sleep(1000);
                    } else {
                        // errorsTemp counts failed sends since the last success. At ERROR_LIMIT
                        // (20) the terminal is marked FAILURE, and the critical-error event fires
                        // only on the move into FAILURE. Later passes sleep 10 seconds and skip
                        // sending while errorsTemp stays at or above the limit.
                        if (terminal.getErrorsTemp() >= GSMTerminal.ERROR_LIMIT) {
                            if (terminal.getStatus() != ATerminal.TerminalStatuses.FAILURE) {
                                EventsManagement.getInstance().setObject(new TerminalCriticalError(terminal));
                            }
                            terminal.setStatus(ATerminal.TerminalStatuses.FAILURE);
                            Thread.sleep(10000);
                            continue;
                        }
                        if (pl.brilafen.TerminalsManagement.TasksProcess.isSendingEnabled() && terminal.isActive()) {
                            // The dedicated queue wins, so the shared queue is polled only when it
                            // is empty. poll never blocks, so a pass with nothing to send sleeps
                            // one second.
                            Ordersdet od = queueDedicated.poll();
                            if (od == null) {
                                od = queue.poll();
                            }
                            if (od == null) {
                                Thread.sleep(1000);
                            } else {
                                sendSMS(od);
                                //Sleep
                                delay:
                                if (delaySending) {
                                    int randInt = 0;
                                    // With delayFrom 3 and delayTo 7, nextInt(4000) gives 0 to
                                    // 3999 and the sum is 3000 to 6999 ms. When delayTo is not
                                    // greater than delayFrom the wait is exactly delayTo seconds,
                                    // and a value of zero or less skips the wait.
                                    if (delayTo > delayFrom) {
                                        randInt = rand.nextInt((delayTo * 1000) - (delayFrom * 1000));
                                        randInt += delayFrom * 1000;
                                    } else {
                                        randInt = delayTo * 1000;
                                    }
                                    // The wait is split into 2000 ms chunks, the remainder first.
                                    // Inbound messages are read before each chunk, and a preference
                                    // change can end the wait between chunks.
                                    int counter = 2000;
                                    try {
                                        // For 5500 ms: 5500 % 2000 = 1500 is slept first, leaving
                                        // 4000, then two chunks of 2000 ms. readAllSMS runs before
                                        // each of the three sleeps, and the next iteration sees 0
                                        // and leaves through break delay.
                                        do {
                                            if (randInt > 0) {
                                                readAllSMS();
                                                if (randInt % counter == 0) {
                                                    Thread.sleep(counter);
                                                    randInt -= counter;
                                                } else {
                                                    Thread.sleep(randInt % counter);
                                                    randInt -= randInt % counter;
                                                }
                                            } else {
                                                // an elapsed delay leaves breakDelay as it is
                                                break delay;
                                            }
                                        } while (!breakDelay);
                                        // Reached only when a preference change ended the wait, so
                                        // the flag is consumed before the next delay.
                                        breakDelay = false;
                                    } catch (InterruptedException ie) {
                                    }
                                }

                            }

                        } else {
                            Thread.sleep(1000);
                        }
                        // Inbound messages are read once per pass whenever the terminal is not
                        // stopped, unlicensed or failed, whether or not anything was sent.
                        readAllSMS();
                    }
                }
            } catch (InterruptedException ie) {
                // Exceptions are logged and the loop continues, so one bad detail or modem error
                // does not end the worker.
                Logger.getInstance().logError("EngagedTerminal: ", ie);
            } catch (Exception e) {
                Logger.getInstance().logError("EngagedTerminal: ", e);
            }
        }
        // After the loop the listener is detached so preference changes no longer reach this
        // object, and taskFinished signals that the worker has ended.
        running = false;
        NbPreferences.forModule(OptionsPanel.class).removePreferenceChangeListener(delayListener);
        taskFinished = true;
    }

    /**
     * Sends one order detail and records the result. The checks run and blockedSend is set under
     * the detail's monitor, so another thread entering with the same detail sees blockedSend and
     * returns; the finally block clears it after the attempt. Details are skipped with no change
     * when their order is inactive or blocked, when they are already sent or in error, or when the
     * order's end time of day has passed.
     */
    public void sendSMS(Ordersdet od) {
        synchronized (od) {
            if (od.getOrderid().isActive() == false) {
                return;
            } else if (od.isSent() == true) {
                return;
            } else if (od.isError() == true || od.isErrorfatal() == true) {
                return;
            } else if (od.getOrderid().isBlockedRemove() == true) {
                return;
            } else if (od.getOrderid().isBlockedEdit() == true) {
                return;
            } else if (od.isBlockedSend() == true) {
                return;
            }

            try {
                // Example: an end time of 18:00:00 and a current time of 18:00:01 return here,
                // whatever the dates. A parse failure is only printed, and sending goes on.
                Date one = sdf.parse(sdf.format(od.getOrderid().getPropagationid().getPropagationtimeto()));
                Date two = sdf.parse(sdf.format(new Date()));
                if (two.after(one)) {
                    return;
                }
            } catch (ParseException e) {
                System.out.println("" + e);
            }

            od.setBlockedSend(true);
        }

        // The global send switch is read again here, after the detail was reserved.
        if (!pl.brilafen.TerminalsManagement.TasksProcess.isSendingEnabled()) {
            return;
        }

        // A detail without a destination is deleted from the database instead of sent, unless its
        // order is being removed.
        if (od.getDestinationid() == null && od.getOrderid().isBlockedRemove() == false) {
            OrdersDBManagement.getInstance().deleteItem(od);
            return;
        }

        try {
            terminal.setProcess(ATerminal.TerminalProcesses.SEND);
            String phoneNumber = od.getDestinationid().getPhonenumber();
            String message = od.getOrderid().getContent();
            OutboundMessage msg = new OutboundMessage(phoneNumber, message);
            if (od.getOrderid().isReportable() == true) {
                msg.setStatusReport(true);
            }
            if (od.getOrderid().isFlash() == true) {
                msg.setFlashSms(true);
            }

            // Placeholders are filled from the destination contact before the demo prefix and the
            // encoding conversion, so substituted values are converted too.
            msg.setText(repleacePredefined(msg.getText(), od.getDestinationid()));
            //<editor-fold defaultstate="collapsed" desc="getEncoding">
            if (License.getInstance().isDemo()) {
                int strlen = Bundle.BUNDLE.getString("demoVersionLabel").length();
                msg.setText(Bundle.BUNDLE.getString("demoVersionLabel") + ": " + msg.getText());
            }
            // PDU orders keep the text as it is and use UCS2; all others pass through
            // TextSMS.getANSIText and go out in 7-bit encoding.
            if (od.getOrderid().isPdu() == true) {
                msg.setEncoding(Message.MessageEncodings.ENCUCS2);
            } else {
                msg.setText(TextSMS.getANSIText(msg.getText()));
                msg.setEncoding(Message.MessageEncodings.ENC7BIT);
            }
            //</editor-fold>

            boolean sended = false;
            try {
                try {
                    // An interrupt or any exception leaves sended false, so the attempt is
                    // recorded as a failure below.
                    sended = Service.getInstance().sendMessage(msg, terminal.getGateway1().getGatewayId());
                } catch (InterruptedException ie) {
                }
            } catch (Exception e) {
                Logger.getInstance().logError("EngagedTerminal: Error by sending...", e);
            }

            // Source SIM and send time are stored for both outcomes.
            od.setSourceId(terminal.getSim());
            od.setSenttime(new Date());
            if (sended) { //<editor-fold defaultstate="collapsed" desc="If sent">
                od.setSent(true);
                terminal.setSentPerSession(terminal.getSentPerSession() + 1);
                terminal.setErrorsTemp(0);
                od.setError(false);
                // The modem reference is stored as a short; a value above 32767 wraps, e.g. 40000
                // becomes -25536, and a non-numeric reference is ignored.
                if (msg.getRefNo() != null) {
                    try {
                        od.setReference((short) Integer.parseInt(msg.getRefNo()));
                    } catch (NumberFormatException nfe) {
                    }
                }
                od.setDestinationNumber(od.getDestinationid().getPhonenumber());
                //</editor-fold>
            } else { //<editor-fold defaultstate="collapsed" desc="If not sent">
                od.setSent(false);
                // The failure counters rise only when the detail was not already marked as an
                // error.
                if (od.isError() == false) {
                    terminal.setErrorsPerSession(terminal.getErrorsPerSession() + 1);
                    terminal.setErrorsTemp(terminal.getErrorsTemp() + 1);
                }
                try {
                    // A recognised CMS or CME code stores its message as the error reason and
                    // marks the detail fatal when the code is critical; unrecognised or missing
                    // error text only sets the plain error flag.
                    GSMError gsmError = getGSMError(msg.getErrorMessage());
                    if (gsmError == null) {
                        od.setError(true);
                    } else {
                        od.setErrorreason(gsmError.getErrorMessage());
                        if (gsmError.isCritical()) {
                            od.setErrorfatal(true);
                        } else {
                            od.setError(true);
                        }
                    }
                } catch (Exception e) {
                    Logger.getInstance().logError("EngagedTerminal: Unknow", e);
                    od.setError(true);
                }
                //</editor-fold>
            }
            try {

                // The detail is written back only if it is still in the database and its order is
                // not being removed, so a detail deleted meanwhile is not created again.
                if (OrdersDBManagement.getInstance().exists(od) && od.getOrderid().isBlockedRemove() == false) {
                    od = OrdersDBManagement.getInstance().saveItem(od);
                }
            } catch (Exception e) {
                Logger.getInstance().logError("EngagedTerminal: save after sending", e);
            }

        } finally {
            // Runs on every path through the send try: the terminal returns to IDLE, the detail is
            // released, and its order is checked for completion or repeat.
            terminal.setProcess(ATerminal.TerminalProcesses.IDLE);
            od.setBlockedSend(false);
            getOnlyNotCompletedOh(od.getOrderid());
        }
    }

    /**
     * Decides what happens to the detail's order after an attempt. When the sent count equals a
     * positive total and the order is not finished, the order is closed and saved, the lookup is
     * refreshed and an SMSTaskFinished event is published; otherwise repeat mode 1 asks
     * TasksProcess to repeat unsent items. Separately, mode 2 repeats once sent plus errors equals
     * the total (e.g. 7 + 3 of 10), and mode 4 repeats with the flag true after every attempt.
     */
    private void getOnlyNotCompletedOh(Ordershead oh) {
        if (oh.isFinished() == false && oh.getCountsended() == oh.getCount() && oh.getCount() > 0) {
            oh.setFinishdate(new Date());
            oh.setFinished(true);
            oh.setActive(false);
            OrdersDBManagement.getInstance().saveItem(oh);
            OrdersLookupManagement.getInstance().registerOutlookChanges();
            EventsManagement.getInstance().setObject(new SMSTaskFinished(oh));
        } else {
            if (TasksProcess.repeatMode == 1) {
                TasksProcess.getInstance().repeatNotSent(oh, false);
            }
        }
        if (TasksProcess.repeatMode == 2) {
            if (oh.isFinished() == false && oh.getCounterrors() + oh.getCountsended() == oh.getCount()) {
                TasksProcess.getInstance().repeatNotSent(oh, false);
            }
        }
        if (TasksProcess.repeatMode == 4) {
            TasksProcess.getInstance().repeatNotSent(oh, true);
        }

    }

    /**
     * Maps a modem error text to an entry of GSMErrors.gsmErrorArray by type (0 for CMS, 1 for
     * CME) and code, returning the first match. Example: "+cms error 305" is uppercased and
     * matched as type 0 with code 305, and the array is scanned for that pair. Null input, text
     * without the pattern, no matching entry, or a code too long for int all give null.
     */
    private GSMError getGSMError(String error) {
        if (error == null) {
            return null;
        }

        error = error.toUpperCase();
        int type = 0; //0 - CMS, 1 - CME
        int code = 0;
        Pattern p = Pattern.compile(rxErrorWithCode);
        Matcher m = p.matcher(error);
        if (m.find()) {
            try {
                if (m.group(1).equals("CME")) {
                    type = 1;
                } else if (m.group(1).equals("CMS")) {
                    type = 0;
                }
                code = Integer.parseInt(m.group(2));
                for (GSMError gsmError : GSMErrors.gsmErrorArray) {
                    if (gsmError.getErrorCode() == code && gsmError.getErrorType() == type) {
                        return gsmError;
                    }
                }
            } catch (NumberFormatException nfe) {
                Logger.getInstance().logError("EngagedTerminal: ", nfe);
                return null;
            }
        }
        return null;
    }

    /**
     * Polls the first gateway for every stored message and deletes each one after handling it.
     * Delivery reports update acknowledgements, ordinary inbound messages are saved as Receiver
     * rows only when the delete succeeds, and other types are just deleted. The process shows
     * CHECK or RECEIVE while working and goes back to IDLE even when the gateway is not started or
     * an error is logged.
     */
    public void readAllSMS() {
        try {
            terminal.setProcess(ATerminal.TerminalProcesses.CHECK);
            if (terminal.getGateway1().getStatus() != AGateway.GatewayStatuses.STARTED) {
                return;
            }
            InboundMessage[] ims = Service.getInstance().readMessages(InboundMessage.MessageClasses.ALL, terminal.getGateway1());
            for (InboundMessage im : ims) {
                if (im.getType() == Message.MessageTypes.STATUSREPORT) {
                    saveAck((StatusReportMessage) im);
                    Service.getInstance().deleteMessage(im);
                } else if (im.getType() == Message.MessageTypes.INBOUND) {
                    terminal.setProcess(ATerminal.TerminalProcesses.RECEIVE);
                    if (Service.getInstance().deleteMessage(im)) {
                        saveReceiver(terminal, im);
                    }
                } else {
                    Service.getInstance().deleteMessage(im);
                }
            }
        } catch (Exception e) {
            Logger.getInstance().logError("EngagedTerminal: readAllSMS", e);
        } finally {
            terminal.setProcess(ATerminal.TerminalProcesses.IDLE);
        }
    }

    void saveReceiver(GSMTerminal terminal, InboundMessage im) {
        saveReceiver(terminal, im.getText(), im.getOriginator(), im.getDate());
    }

    /**
     * Stores an incoming text as an unread Receiver for the terminal's SIM. A number that fails
     * validation leaves the receiver without a source contact, and a number starting with "48"
     * gets a leading "+". The receiver is saved first, then linked to the latest order detail
     * returned for it when that order accepts replies, and saved again. Last, it is added to the
     * lookup and the changes are registered.
     */
    public static void saveReceiver(GSMTerminal terminal, String content, String phoneNumber, Date date) {
        Receiver r = new Receiver();
        phoneNumber = ContactsValidator.validatePhoneNumber(phoneNumber);
        if (phoneNumber != null) {

            Contact c = ContactsValidator.getDefaultContact(phoneNumber);
            if (c.getPhonenumber().startsWith("48")) {
                c.setPhonenumber("+" + c.getPhonenumber());
            }

            r.setSourceid(c);
            r.setSourceNumber(c.getPhonenumber());
        }
        r.setContent(content);
        r.setEntrydate(date);
        r.setReaded(false);
        r.setSimid(terminal.getSim());
        r = OrdersDBManagement.getInstance().saveItem(r);

        Ordersdet od = OrdersDBManagement.getInstance().getLastOrdersdet(r);
        if (od != null && od.getOrderid().isReceivable()) {
            r.setOrderdetid(od);
            od.addReceiver(r);
            OrdersDBManagement.getInstance().saveItem(r);
        }
        OrdersLookupManagement.getInstance().addReceiver(r);
        OrdersLookupManagement.getInstance().registerOutlookChanges();
    }

    /**
     * Marks as acknowledged every detail that matches the report's recipient, this terminal's SIM
     * and the report's reference number. A report with any status other than DELIVERED changes
     * nothing, and a null list is ignored.
     */
    private void saveAck(StatusReportMessage srm) {
        String phonenumber = srm.getRecipient();
        List<Ordersdet> odList = OrdersDBManagement.getInstance().findOdByReference(phonenumber,
                terminal.getSim(), Integer.parseInt(srm.getRefNo()));
        if (odList == null) {
            return;
        }
        for (Ordersdet od : odList) {
            if (srm.getStatus() == StatusReportMessage.DeliveryStatuses.DELIVERED) {
                od.setAck(true);
                OrdersDBManagement.getInstance().saveItem(od);
            }
        }
    }

    /**
     * Replaces each {key} placeholder with the String property of that name, read from the contact
     * through a NetBeans reflection property. For the key country, a value equal to a country code
     * is swapped for that country's name, and quoteReplacement keeps dollar signs and backslashes
     * in values literal. replaceAll swaps every occurrence of a key at once, so "Hi {name} {name}"
     * is done at its first match. A key the contact lacks, or any other error, is printed and its
     * placeholder stays in the text.
     */
    private String repleacePredefined(String msg, Contact c) {
        Pattern p = Pattern.compile("\\{(.+?)\\}");
        Matcher m = p.matcher(msg);
        String value;
        while (m.find()) {
            String key = m.group(1);
            try {
                PropertySupport.Reflection property = new PropertySupport.Reflection(c, String.class, key);
                value = (String) property.getValue();
                if (key.equals("country")) {
                    for (Country country : LocaleModel.getInstance().getCountries()) {
                        if (country.getCode().equals(value)) {
                            value = country.getName();
                        }
                    }
                }
                value = Matcher.quoteReplacement(value);
                msg = msg.replaceAll(("\\{" + key + "\\}"), value);
            } catch (NoSuchMethodException nsme) {
                System.out.println(nsme);
            } catch (IllegalAccessException iae) {
                System.out.println(iae);
            } catch (InvocationTargetException ite) {
                System.out.println(ite);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return msg;
    }
}
