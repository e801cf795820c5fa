/*
 * Holds the most recent event object in a singleton lookup that other code can query or listen to.
 * setObject empties the content before adding the new object, so the lookup holds at most the
 * latest object. Listeners on its results see each old object leave and the new one arrive.
 */
package pl.brilafen.Util.events;

import java.util.Collections;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class EventsManagement implements Lookup.Provider {

    private static EventsManagement instance = null;
    private final InstanceContent content = new InstanceContent();
    private final Lookup lookup = new AbstractLookup(content);

    private EventsManagement() {
    }

    public static EventsManagement getInstance() {
        if (EventsManagement.instance == null) {
            EventsManagement.instance = new EventsManagement();
        }
        return EventsManagement.instance;
    }

    public void setObject(Object object) {
        content.set(Collections.emptyList(), null);
        content.add(object);
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }
}
