/*
 * Replaces Polish diacritic letters in both cases, plus ä, ë, ö, ü, their capitals and ß, with
 * plain ASCII letters. Each character maps to exactly one character, so the length stays the same.
 * For example, "Żółć" becomes "Zolc". All other characters pass through unchanged, and a null
 * argument throws NullPointerException.
 */
package pl.brilafen.Util;

public final class TextSMS {

    public static String getANSIText(String enc) {
        enc = enc.replace('ą', 'a');
        enc = enc.replace('ć', 'c');
        enc = enc.replace('ę', 'e');
        enc = enc.replace('ł', 'l');
        enc = enc.replace('ń', 'n');
        enc = enc.replace('ó', 'o');
        enc = enc.replace('ś', 's');
        enc = enc.replace('ź', 'z');
        enc = enc.replace('ż', 'z');

        enc = enc.replace('Ą', 'A');
        enc = enc.replace('Ć', 'C');
        enc = enc.replace('Ę', 'E');
        enc = enc.replace('Ł', 'L');
        enc = enc.replace('Ń', 'N');
        enc = enc.replace('Ó', 'O');
        enc = enc.replace('Ś', 'S');
        enc = enc.replace('Ź', 'Z');
        enc = enc.replace('Ż', 'Z');

        enc = enc.replace('ä', 'a');
        enc = enc.replace('ë', 'e');
        enc = enc.replace('ö', 'o');
        enc = enc.replace('ü', 'u');
        enc = enc.replace('Ä', 'A');
        enc = enc.replace('Ë', 'E');
        enc = enc.replace('Ö', 'O');
        enc = enc.replace('Ü', 'U');
        // ß becomes a single s, not "ss", keeping the one-for-one mapping.
        enc = enc.replace('ß', 's');
        return enc;
    }
}
