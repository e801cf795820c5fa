/*
 * Hashes text to a 40-character SHA-1 hex string.
 */
package pl.brilafen.Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Util {

    /**
     * @return the SHA-1 digest of the UTF-8 text as lower-case hex
     */
    public static String getSha1(String text) {
        try {
            // The text is encoded as UTF-8 regardless of the platform charset, so the same text
            // always gives the same digest.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two unsigned hex digits, e.g. -1 → "ff" and 10 → "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException nsae) {
            throw new IllegalStateException(nsae);
        }
    }
}
