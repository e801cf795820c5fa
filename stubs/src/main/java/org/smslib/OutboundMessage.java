/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

import java.util.Date;

/**
 * An SMS to send. After Service.sendMessage it carries the network's reference number (success)
 * or the modem's error text (failure).
 */
public class OutboundMessage extends Message {

    private final String recipient;
    private boolean statusReport;
    private boolean flashSms;
    private String refNo;
    private String errorMessage;

    public OutboundMessage(String recipient, String text) {
        super(MessageTypes.OUTBOUND, text, new Date(), null);
        this.recipient = recipient;
    }

    public String getRecipient() {
        return recipient;
    }

    public boolean getStatusReport() {
        return statusReport;
    }

    /**
     * Asks the network for a delivery report, which arrives as a StatusReportMessage with the same
     * reference number.
     */
    public void setStatusReport(boolean statusReport) {
        this.statusReport = statusReport;
    }

    public boolean getFlashSms() {
        return flashSms;
    }

    public void setFlashSms(boolean flashSms) {
        this.flashSms = flashSms;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
