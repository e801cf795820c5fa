/*
 * Wraps a message in HTML tags: most methods put it in a font element with a fixed hex color, and
 * two use italic or center tags instead. The message is inserted as is, so markup inside it passes
 * through, and calls can be nested. For example, getCenter(getError("x")) gives <center><font
 * color='#ff0000'>x</font></center>. A null message becomes the text "null".
 */
package pl.brilafen.Util;

public class HTMLFormats {

    public static String getWarnning(String msg) {
        return "<font color='#ec7c12'>" + msg + "</font>";
    }

    public static String getWarnningBlocked(String msg) {
        return "<font color='#cb5210'>" + msg + "</font>";
    }

    public static String getError(String msg) {
        return "<font color='#ff0000'>" + msg + "</font>";
    }

    /**
     * Produces the same color, #444444, as getOdText, so the two are interchangeable.
     */
    public static String getNormalText(String msg) {
        return "<font color='#444444'>" + msg + "</font>";
    }

    public static String getNormalTextGray(String msg) {
        return "<font color='#777777'>" + msg + "</font>";
    }

    public static String getLightGray(String msg) {
        return "<font color='#AAAAAA'>" + msg + "</font>";
    }

    public static String getItalics(String msg) {
        return "<i>" + msg + "</i>";
    }

    public static String getCenter(String msg) {
        return "<center>" + msg + "</center>";
    }

    public static String getOhText(String msg) {
        return "<font color='#222222'>" + msg + "</font>";
    }

    public static String getOdText(String msg) {
        return "<font color='#444444'>" + msg + "</font>";
    }

    public static String getRText(String msg) {
        return "<font color='#666666'>" + msg + "</font>";
    }

    public static String getHighlighted(String msg) {
        return "<font color='#0000FF'>" + msg + "</font>";
    }

    public static String getHighlightedLight(String msg) {
        return "<font color='#6666FF'>" + msg + "</font>";
    }
}
