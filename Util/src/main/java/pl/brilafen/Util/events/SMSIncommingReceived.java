package pl.brilafen.Util.events;

/**
 * Message has been received
 */

public class SMSIncommingReceived extends BaseObjectable {

    /**
     * Passes the event payload unchanged to BaseObjectable.
     */
    public SMSIncommingReceived(Object properties) {
        super(properties);
    }
}
