package pl.brilafen.Util.events;

/**
 * Message has been edited
 */

public class SMSTaskEdited extends BaseObjectable {

    /**
     * Passes the event payload unchanged to BaseObjectable.
     */
    public SMSTaskEdited(Object properties) {
        super(properties);
    }
}
