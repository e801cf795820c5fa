/*
 * Checks that getANSIText turns accented letters into plain ASCII, including ł → l and ß → s.
 */
package pl.brilafen.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextSMSTest {

    @Test
    public void nationalLettersBecomeAscii() {
        assertEquals("Zazolc gesla jazn, Gruse", TextSMS.getANSIText("Zażółć gęślą jaźń, Grüße"));
    }
}
