/*
 * Checks UtilProperty's display name: a key found in the resource bundle yields its text, and an
 * unknown key is shown unchanged.
 */
package pl.brilafen.Util.property;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilPropertyTest {

    /**
     * Gives the property "name" a public getter and setter for UtilProperty to bind to.
     */
    public static class Bean {

        public String getName() {
            return "x";
        }

        public void setName(String name) {
        }
    }

    @Test
    public void labelComesFromTheBundleOrStaysRaw() throws Exception {
        assertEquals(Bundle.BUNDLE.getString("contactsGroup"),
                new UtilProperty<Bean>(new Bean(), String.class, "name", "contactsGroup", null, true, false).getDisplayName());
        assertEquals("noSuchKey",
                new UtilProperty<Bean>(new Bean(), String.class, "name", "noSuchKey", null, true, false).getDisplayName());
    }
}
