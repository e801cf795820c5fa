/* Stand-in for javax.comm (not served by any registry), written for this project: its serial
 * ports are the stand-in GSM modems of pl.brilafen.SMSLib.StandInModem. */
package javax.comm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.brilafen.SMSLib.StandInModem;

/**
 * One serial port, named like COM1, with a stand-in modem attached. Opening it makes the caller
 * its owner until the port is closed.
 */
public class CommPortIdentifier {

    public static final int PORT_SERIAL = 1;

    /**
     * One identifier per port name, so that ownership outlives a rescan.
     */
    private static final Map<String, CommPortIdentifier> identifiers = new HashMap<>();
    /**
     * The ports found by the last loadDriver; null means "scan again". The project resets it by
     * reflection before each scan.
     */
    private static List<CommPortIdentifier> masterIdList;
    private final String name;
    private final StandInModem modem;
    private String owner;

    private CommPortIdentifier(String name, StandInModem modem) {
        this.name = name;
        this.modem = modem;
    }

    /**
     * The stand-in's driver: the modems configured now (system property smsfall.modems). The
     * properties file named by the caller is not read.
     */
    private static synchronized void loadDriver(String propertiesFile) {
        final List<CommPortIdentifier> found = new ArrayList<>();
        for (String portName : StandInModem.portNames()) {
            found.add(identifiers.computeIfAbsent(portName, n -> new CommPortIdentifier(n, StandInModem.get(n))));
        }
        masterIdList = found;
    }

    private static synchronized List<CommPortIdentifier> ports() {
        if (masterIdList == null) {
            loadDriver(null);
        }
        return masterIdList;
    }

    public static Enumeration<CommPortIdentifier> getPortIdentifiers() {
        return Collections.enumeration(ports());
    }

    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        for (CommPortIdentifier identifier : ports()) {
            if (identifier.getName().equals(portName)) {
                return identifier;
            }
        }
        throw new NoSuchPortException(portName);
    }

    public int getPortType() {
        return PORT_SERIAL;
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isCurrentlyOwned() {
        return owner != null;
    }

    /**
     * Waits up to timeout ms for the current owner to close the port.
     */
    public synchronized SerialPort open(String appName, int timeout) throws PortInUseException {
        final long end = System.currentTimeMillis() + timeout;
        while (owner != null) {
            final long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new PortInUseException(owner);
            }
            try {
                wait(left);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                throw new PortInUseException(owner);
            }
        }
        owner = appName;
        return new SerialPort(this, modem);
    }

    synchronized void release() {
        owner = null;
        notifyAll();
    }
}
