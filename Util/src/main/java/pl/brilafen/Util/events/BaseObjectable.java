package pl.brilafen.Util.events;

/**
 * Event that carries one payload object.
 */
public class BaseObjectable extends Base {

    private final Object object;

    public BaseObjectable(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
