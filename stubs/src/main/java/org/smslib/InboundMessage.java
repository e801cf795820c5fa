/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

import java.util.Date;

/**
 * An SMS stored in a modem, read with Service.readMessages. The location names its place in the
 * modem's storage, for Service.deleteMessage.
 */
public class InboundMessage extends Message {

    public enum MessageClasses {
        ALL
    }

    private final String originator;
    private final String location;

    public InboundMessage(String originator, String text, Date date, String gatewayId, String location) {
        this(MessageTypes.INBOUND, originator, text, date, gatewayId, location);
    }

    protected InboundMessage(MessageTypes type, String originator, String text, Date date, String gatewayId, String location) {
        super(type, text, date, gatewayId);
        this.originator = originator;
        this.location = location;
    }

    public String getOriginator() {
        return originator;
    }

    public String getLocation() {
        return location;
    }
}
