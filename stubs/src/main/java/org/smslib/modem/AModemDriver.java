/* Stand-in for SMSLib 3.x (org.smslib.modem, not served by any registry), written for this project. */
package org.smslib.modem;

import java.io.IOException;

/**
 * The serial line of a modem gateway, for raw AT commands.
 */
public abstract class AModemDriver {

    /**
     * Writes the text to the modem as it is (end a command with a carriage return).
     */
    public abstract void write(String text) throws IOException;

    /**
     * Discards what the modem has answered and nobody has read.
     */
    public abstract void clearBuffer() throws IOException;
}
