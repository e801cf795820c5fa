/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

import java.util.Date;

/**
 * What every SMS has: a type, a text with its encoding, a date and the id of the gateway that
 * received it (null for outbound messages).
 */
public class Message {

    public enum MessageEncodings {
        ENC7BIT, ENCUCS2
    }

    public enum MessageTypes {
        INBOUND, OUTBOUND, STATUSREPORT
    }

    private final MessageTypes type;
    private final Date date;
    private final String gatewayId;
    private String text;
    private MessageEncodings encoding = MessageEncodings.ENC7BIT;

    protected Message(MessageTypes type, String text, Date date, String gatewayId) {
        this.type = type;
        this.text = text;
        this.date = date;
        this.gatewayId = gatewayId;
    }

    public MessageTypes getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MessageEncodings getEncoding() {
        return encoding;
    }

    public void setEncoding(MessageEncodings encoding) {
        this.encoding = encoding;
    }

    public Date getDate() {
        return date;
    }

    public String getGatewayId() {
        return gatewayId;
    }
}
