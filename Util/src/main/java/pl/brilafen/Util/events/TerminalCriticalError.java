package pl.brilafen.Util.events;

/**
 * There is critical error with terminals status
 * 
 */

public class TerminalCriticalError extends BaseObjectable {

    /**
     * Passes the event payload unchanged to BaseObjectable.
     */
    public TerminalCriticalError(Object properties) {
        super(properties);
    }
}
