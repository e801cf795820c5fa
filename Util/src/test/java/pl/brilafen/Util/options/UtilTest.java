/*
 * Checks the options field validators with messages off, so no tooltip is involved and the fields
 * need not be showing.
 */
package pl.brilafen.Util.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.Test;

public class UtilTest {

    @Test
    public void emailListIsCheckedEntryByEntry() {
        assertTrue(Util.validateEmail(new JTextField("jan@example.com, anna.nowak@poczta.example.pl"), false));
        assertTrue(Util.validateEmail(new JTextField(""), false));
        assertFalse(Util.validateEmail(new JTextField("jan@example.com, anna@"), false));
        // Blank entries are dropped, and the rest are trimmed and joined with ", ".
        assertEquals("a@b.pl, c@d.pl", Util.trimMailList(" a@b.pl, ,c@d.pl ".split(",")));
    }

    @Test
    public void numberMustFitAnInt() {
        assertTrue(Util.validateNumberFormat(new JTextField("587"), false));
        assertTrue(Util.validateNumberFormat(new JTextField(""), false));
        // 2147483648 is one more than the largest int, so parsing fails.
        assertFalse(Util.validateNumberFormat(new JTextField("2147483648"), false));
        assertFalse(Util.validateNumberFormat(new JTextField("12a"), false));
    }
}
