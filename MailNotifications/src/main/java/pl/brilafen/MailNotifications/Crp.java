/*
 * Encrypts and decrypts short texts with one DES key and cipher, built once in the private
 * constructor and shared through getInstance. enc turns text into the Base64 form of the cipher
 * bytes, and dec reverses it. Both return "" for null or empty input. Both hand back their input
 * unchanged when any step throws.
 */
package pl.brilafen.MailNotifications;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.openide.util.Exceptions;

/**
 * Klasa odpowiedzialna za szyfrowanie i deszyfrowanie wybranych danych/tekstów.
 */
public class Crp {
    
    private static Crp instance;
    
    private SecretKey key;
    private Cipher cipher;
    
    /**
     * Służy do uzysaknia instancji klasy.
     * 
     * @return Instancja obiektu.
     */
    public static Crp getInstance() {
        if( instance == null ){
            instance = new Crp();
        }
        return instance;
    }
    
    /**
     * Prywatny konstruktor. Więcej informacji w metodzie {@link getInstance}.
     * 
     * @see getInstance.
     */
    private Crp() {
        try{
            DESKeySpec dks = new DESKeySpec("".getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            key = skf.generateSecret(dks);
            // If any step here throws, key and cipher stay null. Later enc and dec calls then
            // throw inside their own try blocks and fall back to returning their input.
            cipher = Cipher.getInstance("DES");
        }catch (Exception ex){
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Szyfruje wybrany tekst.
     * 
     * @param plainText Wybrany tekst.
     * @return Zaszyfrowany tekst.
     */
    public String enc(String plainText) {
        String encrypted = "";
        if( plainText != null && !plainText.equals("") ){
            try{
                // The cipher is initialised again on every call because enc and dec share this one
                // instance and each switches its mode.
                cipher.init(Cipher.ENCRYPT_MODE, key);        
            
                // getBytes here and new String in dec both use the platform default charset, so a
                // text only round-trips when both run under the same default.
                byte[] plainTextBytes = plainText.getBytes();
                byte[] cipherText = cipher.doFinal(plainTextBytes);
                encrypted = Base64.getEncoder().encodeToString(cipherText);
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
                return plainText;
            }
        }else{
            return "";
        }

        return encrypted;
    }
    
    /**
     * Odszyfrowuje zaszyfrowany tekst.
     * 
     * @param encryptedText Zaszyfrowany tekst.
     * @return Odszyfrowany tekst.
     */
    public String dec(String encryptedText) {
        String decrypted = "";
        if( encryptedText != null && !encryptedText.equals("") ){
            try{
                // The MIME decoder skips line breaks and other characters outside the Base64
                // alphabet, so a wrapped stored value still decodes.
                byte[] decryptedBytes = Base64.getMimeDecoder().decode(encryptedText);
            
                cipher.init(Cipher.DECRYPT_MODE, key);
                decrypted = new String(cipher.doFinal(decryptedBytes));
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
                // For example, a preference value stored as plain text fails to decode or decrypt
                // and comes back exactly as given.
                return encryptedText;
            }
        }else{
            return "";
        }
        
        return decrypted;
    }
}
