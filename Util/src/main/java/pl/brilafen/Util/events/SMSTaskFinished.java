/*
 * Event type that passes its properties object straight to BaseObjectable.
 */
package pl.brilafen.Util.events;

/**
 * Message has finished
 */

public class SMSTaskFinished extends BaseObjectable {

    public SMSTaskFinished(Object properties) {
        super(properties);
    }
}
