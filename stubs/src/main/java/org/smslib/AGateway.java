/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

/**
 * A gateway of the Service: an id, a status (each change goes to the service's
 * IGatewayStatusNotification), inbound/outbound switches and the project's terminal of this
 * gateway (setTerminal/getTerminal, a project addition).
 */
public abstract class AGateway {

    public enum GatewayStatuses {
        STOPPED, STOPPING, STARTING, STARTED, FAILURE, RESTART
    }

    private static final Logger LOG = Logger.getLogger(AGateway.class.getName());
    private final String gatewayId;
    private volatile GatewayStatuses status = GatewayStatuses.STOPPED;
    private volatile boolean inbound;
    private volatile boolean outbound;
    private volatile Object terminal;

    protected AGateway(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public GatewayStatuses getStatus() {
        return status;
    }

    /**
     * Whether Service.readMessages reads from this gateway.
     */
    public void setInbound(boolean inbound) {
        this.inbound = inbound;
    }

    boolean isInbound() {
        return inbound;
    }

    /**
     * Whether Service.sendMessage sends through this gateway.
     */
    public void setOutbound(boolean outbound) {
        this.outbound = outbound;
    }

    boolean isOutbound() {
        return outbound;
    }

    public void setTerminal(Object terminal) {
        this.terminal = terminal;
    }

    /**
     * The object given to setTerminal, as the type the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public <T> T getTerminal() {
        return (T) terminal;
    }

    /**
     * STARTING, then STARTED, or FAILURE when the gateway cannot start.
     */
    void start() {
        setStatus(GatewayStatuses.STARTING);
        try {
            startGateway();
            setStatus(GatewayStatuses.STARTED);
        } catch (GatewayException ge) {
            LOG.warning("Gateway " + gatewayId + " failed to start: " + ge.getMessage());
            setStatus(GatewayStatuses.FAILURE);
        }
    }

    void stop() {
        if (status == GatewayStatuses.STOPPED) {
            return;
        }
        setStatus(GatewayStatuses.STOPPING);
        stopGateway();
        setStatus(GatewayStatuses.STOPPED);
    }

    private void setStatus(GatewayStatuses newStatus) {
        final GatewayStatuses oldStatus = status;
        status = newStatus;
        Service.getInstance().gatewayStatusChanged(this, oldStatus, newStatus);
    }

    protected abstract void startGateway() throws GatewayException;

    protected abstract void stopGateway();

    /**
     * Sets the reference number (true) or the error text (false) on the message.
     */
    protected abstract boolean sendMessage(OutboundMessage message) throws GatewayException, IOException, InterruptedException;

    protected abstract List<InboundMessage> readMessages() throws GatewayException, IOException;

    protected abstract boolean deleteMessage(InboundMessage message) throws GatewayException;

    /**
     * Waits for the network's reply and returns it.
     */
    protected abstract String sendUSSDRequest(USSDRequest request) throws GatewayException, InterruptedException;

    /**
     * The number of a caller ringing now, or null.
     */
    protected abstract String takeIncomingCall() throws GatewayException, IOException;
}
