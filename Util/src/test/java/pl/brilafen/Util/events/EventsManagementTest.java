/*
 * Checks that the EventsManagement lookup holds only the most recent event.
 */
package pl.brilafen.Util.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.openide.util.Lookup;

public class EventsManagementTest {

    @Test
    public void aNewEventReplacesThePreviousOne() {
        // The result is taken before any event is set, so the test sees the live result update.
        Lookup.Result<Base> result = EventsManagement.getInstance().getLookup().lookupResult(Base.class);
        EventsManagement.getInstance().setObject(new SMSTaskFinished("first"));
        TerminalCriticalError error = new TerminalCriticalError("second");
        EventsManagement.getInstance().setObject(error);

        assertEquals(1, result.allInstances().size());
        assertSame(error, result.allInstances().iterator().next());
        // The payload is the string given to the event's constructor.
        assertEquals("second", ((BaseObjectable) result.allInstances().iterator().next()).getObject());
    }
}
