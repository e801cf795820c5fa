package pl.brilafen.Util.events;

/**
 * Message has been removed
 */

public class SMSTaskRemoved extends BaseObjectable {

    /**
     * Passes the event payload unchanged to BaseObjectable.
     */
    public SMSTaskRemoved(Object properties) {
        super(properties);
    }
}
