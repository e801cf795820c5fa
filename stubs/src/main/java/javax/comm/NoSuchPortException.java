/* Stand-in for javax.comm (not served by any registry), written for this project. */
package javax.comm;

/**
 * No configured stand-in modem has this port name.
 */
public class NoSuchPortException extends Exception {

    public NoSuchPortException(String portName) {
        super("No such port: " + portName);
    }
}
