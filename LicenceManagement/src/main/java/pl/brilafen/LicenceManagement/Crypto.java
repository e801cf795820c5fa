/*
 * Shifts each character by a growing offset (5, 10, 15, ...), added when encrypting and subtracted
 * when decrypting.
 */
package pl.brilafen.LicenceManagement;

public class Crypto {

    public static String crypt(String input, boolean encrypt) {
        String crpted = "";
        int i = 5;
        for (char c : input.toCharArray()) {
            crpted += (char) (((int) c + i * (encrypt ? 1 : -1)));
            i += 5;
        }
        return crpted;
    }
}
