/*
 * Runs a background dispatcher that feeds outgoing SMS order details to the GSM terminals and
 * reacts to modem events. The constructor reads the repeat and sending preferences, registers
 * lookup and preference listeners and the smslib notification handlers, then starts the thread
 * that executes run. Once the smslib Service reports STARTED, run builds the engaged terminal list
 * and settles already completed or retryable order heads. Every second it tops up each terminal's
 * dedicated queue and the shared queue from getProritedOrdersdetQueue. Listener callbacks set
 * loopBreak, and the next pass then empties all queues so they are refilled from the database.
 */
package pl.brilafen.GSMTerminals;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbPreferences;
import org.smslib.AGateway;
import org.smslib.ICallNotification;
import org.smslib.IGatewayStatusNotification;
import org.smslib.IOrphanedMessageNotification;
import org.smslib.IUSSDNotification;
import org.smslib.InboundMessage;
import org.smslib.Service;
import org.smslib.USSDResponse;
import org.smslib.modem.SerialModemGateway;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.OrdersManagement.OptionsPanel;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersManagement.SendSwitchAction;
import pl.brilafen.OrdersManagement.interfeces.TaskLoopBreak;
import pl.brilafen.TerminalsManagement.EngagedTerminal;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.TerminalsManagement.TerminalsDBManagement;
import pl.brilafen.TerminalsManagement.TerminalsLookup;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.events.EventsManagement;
import pl.brilafen.Util.events.SMSTaskFinished;

public class TasksProcess implements Runnable, LookupListener {

    /**
     * Created lazily by getInstance; the constructor starts the worker thread, so the first
     * getInstance call also starts dispatching.
     */
    private static TasksProcess instance = null;
    private final Lookup.Result resultOrdershead;
    private final Lookup.Result resultBreak;
    /**
     * Cleared only by interrupt; checked by both the startup wait loop and the main loop in run.
     */
    private volatile boolean running = true;
    /**
     * Set true only as the last step of run, after every engaged terminal thread has reported
     * taskFinished.
     */
    public boolean taskFinished = false;
    /**
     * True when the last pass found every queue empty; resultChanged clears it.
     */
    private boolean waiting = false;
    private final List<GSMEngagedTerminal> engagedTerminalList = new ArrayList<GSMEngagedTerminal>();
    /**
     * Volatile because lookup and preference callbacks set it from other threads while run reads
     * and resets it on its own thread.
     */
    private volatile boolean loopBreak = false;
    /**
     * Read by getOnlyNotCompletedOh: 1 and 2 retry error details under different conditions, 4
     * also retries fatal errors, and 3, the default, retries nothing.
     */
    static int repeatMode;
    /**
     * One shared pool of details for all terminals without a dedicated order; every
     * GSMEngagedTerminal is built with this same queue.
     */
    private final static BlockingQueue<Ordersdet> queue = new LinkedBlockingQueue<Ordersdet>();

    public void interrupt() {
        // loopBreak makes a pass still in progress clear its queues, and running ends the main
        // loop, which then shuts down the terminal threads.
        loopBreak = true;
        running = false;
    }

    public static TasksProcess getInstance() {
        if (instance == null) {
            instance = new TasksProcess();
        }
        return instance;
    }

    private TasksProcess() {
        resultOrdershead = OrdersLookupManagement.getInstance().getLookup().lookupResult(Ordershead.class);
        resultOrdershead.addLookupListener(this);

        resultBreak = OrdersLookupManagement.getInstance().getLookup().lookupResult(TaskLoopBreak.class);
        resultBreak.addLookupListener(this);

        final Preferences pref = NbPreferences.forModule(OptionsPanel.class);
        // The stored value must parse as an integer, otherwise Integer.parseInt throws here and
        // construction fails.
        repeatMode = Integer.parseInt(pref.get("repeatMode", "3"));
        final Preferences pref1 = NbPreferences.forModule(SendSwitchAction.class);
        // Copies the stored switch into the terminal-side TasksProcess before the worker thread
        // starts.
        pl.brilafen.TerminalsManagement.TasksProcess.setSendingEnabled(pref1.getBoolean("sendingEnabled", true));
        pref.addPreferenceChangeListener(new PreferenceChangeListener() {

            public void preferenceChange(PreferenceChangeEvent evt) {
                if (evt.getKey().equals("repeatMode")) {
                    repeatMode = Integer.parseInt(evt.getNewValue());
                }
            }
        });
        pref1.addPreferenceChangeListener(new PreferenceChangeListener() {

            public void preferenceChange(PreferenceChangeEvent evt) {
                if (evt.getKey().equals("sendingEnabled")) {
                    pl.brilafen.TerminalsManagement.TasksProcess.setSendingEnabled(Boolean.parseBoolean(evt.getNewValue()));
                    // Switching sending on or off also discards everything already queued, so the
                    // next pass refills the queues under the new setting.
                    loopBreak = true;
                }
            }
        });
        // The handlers are set on the smslib Service before the worker thread starts, so they are
        // in place when the gateways come up.
        Service.getInstance().setGatewayStatusNotification(new GatewayStatusNotification());
        Service.getInstance().setOrphanedMessageNotification(new OrphanedMessageNotification());
        Service.getInstance().setUSSDNotification(new USSDNotification());
        Service.getInstance().setCallNotification(new CallNotification());

        Thread thread = new Thread(this);
        thread.start();

    }

    class GatewayStatusNotification implements IGatewayStatusNotification {

        /**
         * Maps each gateway status to the terminal status of the same name; a status not listed
         * leaves the terminal status unchanged, but the status info is still cleared.
         */
        public void process(AGateway gateway, AGateway.GatewayStatuses oldStatus, AGateway.GatewayStatuses newStatus) {
            ATerminal terminal = gateway.getTerminal();
            if (newStatus == AGateway.GatewayStatuses.STOPPED) {
                terminal.setStatus(ATerminal.TerminalStatuses.STOPPED);
            } else if (newStatus == AGateway.GatewayStatuses.STOPPING) {
                terminal.setStatus(ATerminal.TerminalStatuses.STOPPING);
            } else if (newStatus == AGateway.GatewayStatuses.STARTING) {
                terminal.setStatus(ATerminal.TerminalStatuses.STARTING);
            } else if (newStatus == AGateway.GatewayStatuses.STARTED) {
                terminal.setStatus(ATerminal.TerminalStatuses.STARTED);
            } else if (newStatus == AGateway.GatewayStatuses.FAILURE) {
                terminal.setStatus(ATerminal.TerminalStatuses.FAILURE);
            } else if (newStatus == AGateway.GatewayStatuses.RESTART) {
                terminal.setStatus(ATerminal.TerminalStatuses.RESTART);
            }
            terminal.setStatusInfo(null);
        }
    }

    class USSDNotification implements IUSSDNotification {

        public void process(AGateway gateway, USSDResponse ussdResponse) {

            // The gateway id is used as the IMSI to find the SIM; the response fills the most
            // recent Ussd for that SIM, and it is dropped when none exists.
            Sim sim = TerminalsDBManagement.getInstance().findSimByImsi(gateway.getGatewayId());
            Ussd ussd = OrdersDBManagement.getInstance().getLastUssd(sim);
            if (ussd != null) {
                ussd.setContent(ussdResponse.getContent());
                OrdersDBManagement.getInstance().saveItem(ussd);
                ussd.fireChanges();
            }
        }
    }

    class OrphanedMessageNotification implements IOrphanedMessageNotification {

        /**
         * Tries to delete the orphaned message and returns true whether the delete succeeded or
         * only logged an error.
         */
        public boolean process(AGateway gateway, InboundMessage msg) {
            try {
                Service.getInstance().deleteMessage(msg);
                Logger.getInstance().logInfo("TaskProcess: Orphaned message was deleted");
            } catch (Exception e) {
                Logger.getInstance().logError("TaskProcess: ", e);
            }
            return true;
        }
    }

    class CallNotification implements ICallNotification {

        public void process(AGateway gateway, String callerId) {

            // Assumes the gateway's terminal is a GSMTerminal; the cast throws outside the try
            // block otherwise.
            final SerialModemGateway smg = ((GSMTerminal) gateway.getTerminal()).getGateway1();
            try {
                // AT+CHUP hangs up the incoming call; the buffer is then cleared so the modem's
                // reply is not read as part of a later command.
                smg.getModemDriver().write("AT+CHUP\r");
                smg.getModemDriver().clearBuffer();
                // Records the caller number as a receiver for the terminal, with the invisible
                // marker as the name and the current time.
                GSMEngagedTerminal.saveReceiver((GSMTerminal) smg.getTerminal(), Receiver.invisibleString, callerId, new Date());
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    public void run() {
        // Polls once a second until the smslib Service has started, or until interrupt stops the
        // processor first.
        while (Service.getInstance().getServiceStatus() != Service.ServiceStatus.STARTED && running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }
        }
        // The terminal list and the completed-heads check run only once, after startup, and not on
        // every pass.
        actualizeEngagedTerminalList();
        getOnlyNotCompletedOh();
        int i = 0;
        while (running) {
            try {
                if (!pl.brilafen.TerminalsManagement.TasksProcess.isSendingEnabled() | waiting) {
                    i++;
                }
                waiting = true;
                // A terminal whose dedicated queue already holds 5 or more details is skipped; for
                // example, one with 2 gets the whole next batch for its SIM appended.
                for (GSMEngagedTerminal et : engagedTerminalList) {
                    if ((!et.getQueueDedicated().isEmpty()) && et.getQueueDedicated().size() >= 5) {
                        continue;
                    }
                    et.getQueueDedicated().addAll(getProritedOrdersdetQueue(et.getTerminal().getSim()));
                }
                // The shared queue is refilled only when it holds fewer than 10 details, with
                // details of orders that have no dedicated SIM.
                if ((queue.isEmpty()) || queue.size() < 10) {
                    queue.addAll(getProritedOrdersdetQueue(null));
                }
                for (EngagedTerminal et : engagedTerminalList) {
                    if (!et.getQueueDedicated().isEmpty()) {
                        waiting = false;
                    }
                }

                if (!queue.isEmpty()) {
                    waiting = false;


                }

                /**
                 * wyczysc kolejki przy resecie
                 */
                if (loopBreak) {
                    queue.clear();

                    for (EngagedTerminal et : engagedTerminalList) {
                        et.getQueueDedicated().clear();

                    }
                }
                loopBreak = false;
            } catch (Exception e) {
                // Any failure in a pass is logged and the loop continues after the usual
                // one-second sleep.
                Logger.getInstance().logError(TasksProcess.class.toString(), e);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }
        }
        Logger.getInstance().logInfo("+TasksProcess: Try terminale all depended threads");
        for (EngagedTerminal et : engagedTerminalList) {
            et.interrupt();
        }
        // Waits for each terminal in turn and interrupts it again every second until it sets
        // taskFinished.
        for (EngagedTerminal et : engagedTerminalList) {
            while (!et.taskFinished) {
                try {
                    et.interrupt();
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                }
            }
            Logger.getInstance().logInfo("+TasksProcess: Depend thread " + et.getTerminal() + " is finished");
        }
        taskFinished = true;
    }

    private void actualizeEngagedTerminalList() {
        // Drops engaged terminals whose GSMTerminal has left the lookup and stops their threads by
        // clearing running. It then adds a GSMEngagedTerminal for each new terminal that has a
        // SIM; terminals without a SIM are not engaged.
        final List<GSMTerminal> sptList = (List<GSMTerminal>) TerminalsLookup.getInstance().getLookup().lookupAll(GSMTerminal.class);
        Iterator<GSMEngagedTerminal> remove = engagedTerminalList.iterator();
        while (remove.hasNext()) {
            GSMEngagedTerminal rt = remove.next();
            if (!sptList.contains(rt.getTerminal())) {
                remove.remove();
                rt.running = false;
            }
        }

        for (GSMTerminal spt : sptList) {
            boolean found = false;
            for (GSMEngagedTerminal rt : engagedTerminalList) {
                if (spt.equals(rt.getTerminal())) {
                    found = true;
                }
            }
            if (!found && spt.getSim() != null) {
                engagedTerminalList.add(new GSMEngagedTerminal(queue, spt));
            }
        }
    }

    /**
     * Builds a batch interleaved by priority. limit is three per engaged terminal, e.g. 6 for two
     * terminals, and each head gets up to limit details loaded into its extra list. Each of the
     * limit rounds polls a head once for every i in 0..2 with priority <= i+1, so priority 1 gives
     * three details per round, priority 2 two and priority 3 one. Heads with priority above 3 are
     * never polled, and an empty extra list adds nothing.
     */
    private List<Ordersdet> getProritedOrdersdetQueue(Sim dedicated) {
        int limit = engagedTerminalList.size() * 3;
        List<Ordershead> ohList = OrdersDBManagement.getInstance().getOrdershead(dedicated, true);
        Iterator<Ordershead> ohIterator = ohList.iterator();
        while (ohIterator.hasNext()) {
            Ordershead ohTemp = ohIterator.next();
            ohTemp.setExtraList(OrdersDBManagement.getInstance().getOrdersdet(ohTemp, limit));
        }
        List<Ordersdet> odList = new ArrayList<Ordersdet>();
        for (int j = 0; j < limit; j++) {
            for (int i = 0; i < 3; i++) {
                ohIterator = ohList.iterator(); // jesli mamy wiele list...
                while (ohIterator.hasNext()) {
                    Ordershead ohTemp = ohIterator.next();
                    if (ohTemp.getPriority() <= (i % 3) + 1) {
                        Ordersdet odTemp = ohTemp.getExtraList().poll();
                        if (odTemp != null) {
                            odList.add(odTemp);
                        }
                    }
                }
            }
        }
        return odList;
    }

    /**
     * Examines only active heads. A head with every detail sent and a count above zero is closed,
     * saved, announced to the lookup, and an SMSTaskFinished event is published. Otherwise mode 1
     * resets its error details at once. Mode 2 resets them only once errors plus sent equal the
     * count, and mode 4 also resets fatal errors, even on a head closed just above.
     */
    private void getOnlyNotCompletedOh() {
        List<Ordershead> ohList = OrdersDBManagement.getInstance().getOrdershead(null, false);
        for (Ordershead oh : ohList) {
            if (!oh.isActive()) {
                continue;
            }
            if (!oh.isFinished() && oh.getCountsended() == oh.getCount() && oh.getCount() > 0) {
                oh.setFinishdate(new Date());
                oh.setFinished(true);
                oh.setActive(false);
                OrdersDBManagement.getInstance().saveItem(oh);
                OrdersLookupManagement.getInstance().registerOutlookChanges();
                EventsManagement.getInstance().setObject(new SMSTaskFinished(oh));
            } else if (repeatMode == 1) {
                repeatNotSent(oh, false);
            }
            if (repeatMode == 2 && !oh.isFinished() && oh.getCounterrors() + oh.getCountsended() == oh.getCount()) {
                repeatNotSent(oh, false);
            }
            if (repeatMode == 4) {
                repeatNotSent(oh, true);
            }
        }
    }

    /**
     * Details flagged as errors are reset so that they can be sent again; with fatal, details
     * flagged as fatal errors are reset too and the fatal flag is cleared.
     */
    public void repeatNotSent(Ordershead oh, boolean fatal) {
        for (Ordersdet od : oh.getOrdersdetList()) {
            repeatNotSent(od, fatal);
        }
    }

    /**
     * Clearing the source id and sent time makes the detail look unsent again so it can be queued;
     * the fatal flag is cleared only when fatal is requested.
     */
    public void repeatNotSent(Ordersdet od, boolean fatal) {
        if (od.isError() || (fatal && od.isErrorfatal())) {
            od.setSourceId(null);
            od.setSenttime(null);
            od.setError(false);
            if (fatal) {
                od.setErrorfatal(false);
            }
            pl.brilafen.OrdersManagement.OrdersDBManagement.getInstance().saveItem(od);
        }
    }

    /**
     * Any change to the order heads or to the loop-break tokens in the orders lookup clears
     * waiting and makes the next pass empty and rebuild all queues.
     */
    public void resultChanged(LookupEvent event) {
        waiting = false;
        loopBreak = true;
    }
}
