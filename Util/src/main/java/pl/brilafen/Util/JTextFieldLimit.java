/*
 * Swing document that caps a text field's total length by rejecting oversized inserts.
 */
package pl.brilafen.Util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that refuses text past the given length.
 */
public class JTextFieldLimit extends PlainDocument {

    private final int limit;

    public JTextFieldLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // An insert that would exceed the limit is dropped whole, not cut: with limit 5 and length
        // 4, pasting "ab" inserts nothing.
        if (str != null && getLength() + str.length() <= limit) {
            super.insertString(offset, str, attr);
        }
    }
}
