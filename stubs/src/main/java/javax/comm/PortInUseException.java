/* Stand-in for javax.comm (not served by any registry), written for this project. */
package javax.comm;

/**
 * Another owner kept the port past the wait given to CommPortIdentifier.open.
 */
public class PortInUseException extends Exception {

    public PortInUseException(String currentOwner) {
        super("Port currently owned by " + currentOwner);
    }
}
