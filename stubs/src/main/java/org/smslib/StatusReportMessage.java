/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

import java.util.Date;

/**
 * A delivery report for a message sent with a status report request: same recipient, same
 * reference number.
 */
public class StatusReportMessage extends InboundMessage {

    public enum DeliveryStatuses {
        DELIVERED
    }

    private final String refNo;
    private final DeliveryStatuses status;

    public StatusReportMessage(String recipient, String refNo, DeliveryStatuses status, Date date, String gatewayId, String location) {
        super(MessageTypes.STATUSREPORT, recipient, "", date, gatewayId, location);
        this.refNo = refNo;
        this.status = status;
    }

    public String getRecipient() {
        return getOriginator();
    }

    public String getRefNo() {
        return refNo;
    }

    public DeliveryStatuses getStatus() {
        return status;
    }
}
