package pl.brilafen.Util;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * Marks the national characters of a message text.
 */
public class MyHighlight extends DefaultHighlighter.DefaultHighlightPainter {

    public MyHighlight() {
        super(new Color(255, 180, 180));
    }
}
