package pl.brilafen.Util.events;

/**
 * Message has been read
 */

public class SMSIncommingRead extends BaseObjectable {

    /**
     * Passes the event payload unchanged to BaseObjectable.
     */
    public SMSIncommingRead(Object properties) {
        super(properties);
    }
}
