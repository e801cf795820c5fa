/*
 * Holds static helpers that read values out of text responses using regular expressions. Each
 * helper compiles the pattern again on every call. A null return means the pattern found no match.
 */
package pl.brilafen.GSMTerminals.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.brilafen.Util.Logger;

public final class ResultInterpreter {

    /**
     * The pattern must contain at least one capturing group. Only the first match is used, and its
     * first group is trimmed. Unlike getValues, this does not flatten line breaks first.
     */
    public static String getValue(String result, String regularExpression) {
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher matcher = pattern.matcher(result);

        if (matcher.find()) {
            return matcher.group(1).trim();
        }

        return null;
    }

    /**
     * Slots are filled from group 1 upward until a group number beyond the pattern's count makes
     * group() throw IndexOutOfBoundsException, which ends the loop. For a pattern with two groups,
     * results[0] and results[1] are set and the other 253 slots stay null.
     */
    public static String[] getValues(String result, String regularExpression) {

        result = clearResult(result);
        String[] results = new String[255];
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher matcher = pattern.matcher(result);

        if (matcher.find()) {
            try {
                for (int i = 1; i < 256; i++) {
                    results[i - 1] = matcher.group(i);
                }
            } catch (IndexOutOfBoundsException ioobe) {
                // no more groups in the pattern
            } catch (Exception e) {
                Logger.getInstance().logError("ResultInterpreter: ", e);
            }

            return results;
        }

        return null;
    }

    /**
     * Pattern.split drops trailing empty strings, so "a,b,," split on "," gives two elements.
     */
    public static String[] getSplitt(String result, String regularExpression) {
        Pattern pattern = Pattern.compile(regularExpression);
        return pattern.split(result);
    }

    /**
     * Uses find, so a match anywhere in the text counts; the whole text does not need to match.
     */
    public static boolean isTrue(String result, String regularExpression) {
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher matcher = pattern.matcher(result);
        if (matcher.find()) {
            return true;
        }

        return false;
    }

    /**
     * Each CR and LF becomes a space before the trim, so inner breaks turn into spaces:
     * "OK\r\n+CSQ: 15\r\n" becomes "OK  +CSQ: 15". A null response throws a NullPointerException.
     */
    public static String clearResult(String response) {
        response = response.replace('\n', ' ');
        response = response.replace('\r', ' ');
        response = response.trim();

        return response;
    }
}
