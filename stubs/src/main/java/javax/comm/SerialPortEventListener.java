/* Stand-in for javax.comm (not served by any registry), written for this project. */
package javax.comm;

import java.util.EventListener;

/**
 * The single listener of a SerialPort, called on the port's event thread.
 */
public interface SerialPortEventListener extends EventListener {

    void serialEvent(SerialPortEvent event);
}
