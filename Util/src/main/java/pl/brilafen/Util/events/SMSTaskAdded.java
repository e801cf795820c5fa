package pl.brilafen.Util.events;

/**
 * Message has been added do SMSTask
 */

public class SMSTaskAdded extends BaseObjectable {

    /**
     * Passes the event payload unchanged to BaseObjectable.
     */
    public SMSTaskAdded(Object properties) {
        super(properties);
    }
}
