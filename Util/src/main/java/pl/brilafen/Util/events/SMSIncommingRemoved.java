package pl.brilafen.Util.events;

/**
 * Message has been removed
 */

public class SMSIncommingRemoved extends BaseObjectable {

    /**
     * Passes the event payload unchanged to BaseObjectable.
     */
    public SMSIncommingRemoved(Object properties) {
        super(properties);
    }
}
