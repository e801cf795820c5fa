/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SMS service: a list of gateways, started and stopped together, and the operations that go
 * through them. Status changes, USSD replies and incoming calls reach the notifications set here.
 */
public class Service {

    public enum ServiceStatus {
        STARTING, STARTED, STOPPING, STOPPED
    }

    private static final Logger LOG = Logger.getLogger(Service.class.getName());
    private static Service instance;
    public final Settings S = new Settings();
    private final List<AGateway> gateways = new CopyOnWriteArrayList<>();
    private volatile ServiceStatus status = ServiceStatus.STOPPED;
    private volatile IGatewayStatusNotification gatewayStatusNotification;
    private volatile IOrphanedMessageNotification orphanedMessageNotification;
    private volatile IUSSDNotification ussdNotification;
    private volatile ICallNotification callNotification;
    /**
     * Polls the started gateways for incoming calls once a second while the service runs.
     */
    private volatile Thread callWatcher;

    public static synchronized Service getInstance() {
        if (instance == null) {
            instance = new Service();
        }
        return instance;
    }

    /**
     * Only while the service is stopped, and only one gateway per id.
     */
    public synchronized void addGateway(AGateway gateway) throws GatewayException {
        if (status != ServiceStatus.STOPPED) {
            throw new GatewayException("Gateways can be added only while the service is stopped");
        }
        if (findGateway(gateway.getGatewayId()) != null) {
            throw new GatewayException("Duplicate gateway id: " + gateway.getGatewayId());
        }
        gateways.add(gateway);
    }

    public Collection<AGateway> getGateways() {
        return Collections.unmodifiableList(gateways);
    }

    public ServiceStatus getServiceStatus() {
        return status;
    }

    /**
     * STARTING, then (with startAllGateways) every gateway is started, then STARTED. A gateway
     * that cannot start ends in FAILURE; the service starts anyway.
     */
    public synchronized void startService(boolean startAllGateways) throws GatewayException {
        if (status != ServiceStatus.STOPPED) {
            throw new GatewayException("The service is " + status);
        }
        status = ServiceStatus.STARTING;
        if (startAllGateways) {
            for (AGateway gateway : gateways) {
                gateway.start();
            }
        }
        status = ServiceStatus.STARTED;
        final Thread watcher = new Thread(this::watchCalls, "SMSLib call watcher");
        watcher.setDaemon(true);
        callWatcher = watcher;
        watcher.start();
    }

    /**
     * STOPPING, every gateway stopped, STOPPED. Does nothing unless the service is started.
     */
    public synchronized void stopService() {
        if (status != ServiceStatus.STARTED) {
            return;
        }
        status = ServiceStatus.STOPPING;
        callWatcher = null;
        for (AGateway gateway : gateways) {
            gateway.stop();
        }
        status = ServiceStatus.STOPPED;
    }

    /**
     * False when the service or the gateway is not started, or the gateway is not outbound, or
     * the modem refused the message (its error text is then on the message).
     */
    public boolean sendMessage(OutboundMessage message, String gatewayId) throws GatewayException, IOException, InterruptedException {
        final AGateway gateway = startedGateway(gatewayId);
        if (gateway == null || !gateway.isOutbound()) {
            return false;
        }
        return gateway.sendMessage(message);
    }

    /**
     * Every message stored in the gateway's modem (inbound messages and status reports); none
     * when the service or the gateway is not started or the gateway is not inbound.
     */
    public InboundMessage[] readMessages(InboundMessage.MessageClasses messageClass, AGateway gateway) throws GatewayException, IOException {
        if (startedGateway(gateway.getGatewayId()) != gateway || !gateway.isInbound()) {
            return new InboundMessage[0];
        }
        return gateway.readMessages().toArray(new InboundMessage[0]);
    }

    /**
     * Removes the message from the modem it was read from.
     */
    public boolean deleteMessage(InboundMessage message) throws GatewayException {
        final AGateway gateway = startedGateway(message.getGatewayId());
        return gateway != null && gateway.deleteMessage(message);
    }

    /**
     * True when the request went out; the reply comes later, on another thread, to the
     * IUSSDNotification.
     */
    public boolean sendUSSDRequest(USSDRequest request, String gatewayId) {
        final AGateway gateway = startedGateway(gatewayId);
        if (gateway == null) {
            return false;
        }
        final Thread thread = new Thread(() -> {
            try {
                final USSDResponse response = new USSDResponse(gateway.sendUSSDRequest(request));
                final IUSSDNotification notification = ussdNotification;
                if (notification != null) {
                    notification.process(gateway, response);
                }
            } catch (Exception e) {
                LOG.log(Level.WARNING, "USSD request on gateway " + gatewayId, e);
            }
        }, "SMSLib USSD");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public void setGatewayStatusNotification(IGatewayStatusNotification notification) {
        gatewayStatusNotification = notification;
    }

    public void setOrphanedMessageNotification(IOrphanedMessageNotification notification) {
        orphanedMessageNotification = notification;
    }

    public void setUSSDNotification(IUSSDNotification notification) {
        ussdNotification = notification;
    }

    public void setCallNotification(ICallNotification notification) {
        callNotification = notification;
    }

    void gatewayStatusChanged(AGateway gateway, AGateway.GatewayStatuses oldStatus, AGateway.GatewayStatuses newStatus) {
        final IGatewayStatusNotification notification = gatewayStatusNotification;
        if (notification != null) {
            notification.process(gateway, oldStatus, newStatus);
        }
    }

    private AGateway findGateway(String gatewayId) {
        for (AGateway gateway : gateways) {
            if (gateway.getGatewayId().equalsIgnoreCase(gatewayId)) {
                return gateway;
            }
        }
        return null;
    }

    private AGateway startedGateway(String gatewayId) {
        if (status != ServiceStatus.STARTED || gatewayId == null) {
            return null;
        }
        final AGateway gateway = findGateway(gatewayId);
        if (gateway == null || gateway.getStatus() != AGateway.GatewayStatuses.STARTED) {
            return null;
        }
        return gateway;
    }

    /**
     * A call nobody is told about (no ICallNotification) rings out unanswered.
     */
    private void watchCalls() {
        while (callWatcher == Thread.currentThread()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                return;
            }
            for (AGateway gateway : gateways) {
                if (status != ServiceStatus.STARTED || gateway.getStatus() != AGateway.GatewayStatuses.STARTED) {
                    continue;
                }
                try {
                    final String callerId = gateway.takeIncomingCall();
                    final ICallNotification notification = callNotification;
                    if (callerId != null && notification != null) {
                        notification.process(gateway, callerId);
                    }
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "Incoming call on gateway " + gateway.getGatewayId(), e);
                }
            }
        }
    }
}
