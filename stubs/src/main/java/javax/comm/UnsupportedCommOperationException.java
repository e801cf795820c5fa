/* Stand-in for javax.comm (not served by any registry), written for this project. */
package javax.comm;

/**
 * Declared by the line settings of SerialPort; the stand-in modems accept every setting.
 */
public class UnsupportedCommOperationException extends Exception {

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
