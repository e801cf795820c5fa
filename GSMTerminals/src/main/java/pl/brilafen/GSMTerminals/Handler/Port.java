/*
 * Describes one port found for a device, with identity fields fixed at construction and three
 * mutable status flags that start false. PortTypes tells modem ports from memory ports. getSheet
 * and getNode build the NetBeans property sheet and node used to show the port, and toString gives
 * the friendly name, which is what lists and displays show.
 */
package pl.brilafen.GSMTerminals.Handler;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

import pl.brilafen.GSMTerminals.View.PortNode;
import pl.brilafen.GSMTerminals.View.PortSheet;
import pl.brilafen.TerminalsManagement.Terminal.APort;

public class Port extends APort {

    public enum PortTypes {

        MODEM, MEMORY
    };
    private final String portName;
    private final String friendlyName;
    private final String mfg;
    private final String service;
    private final PortTypes type;
    /**
     * The connected, used and usedByAnotherApplication flags start false and only change through
     * their setters; nothing in this class keeps them consistent with each other.
     */
    private boolean connected = false;
    private boolean used = false;
    private boolean usedByAnotherApplication = false;

    public Port(String portName, String friendlyName, String mfg, String service, PortTypes type) {
        this.portName = portName;
        this.friendlyName = friendlyName;
        this.mfg = mfg;
        this.service = service;
        this.type = type;

    }

    public String getPortName() {
        return portName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getMfg() {
        return mfg;
    }

    public String getService() {
        return service;
    }

    public PortTypes getType() {
        return type;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isUsedByAnotherApplication() {
        return usedByAnotherApplication;
    }

    public void setUsedByAnotherApplication(boolean usedByAnotherApplication) {
        this.usedByAnotherApplication = usedByAnotherApplication;
    }

    public Sheet getSheet() {
        return PortSheet.getSheet(this);
    }

    public Node getNode() {
        return new PortNode(this);
    }

    /**
     * Returns null if the port was built with a null friendly name.
     */
    @Override
    public String toString() {
        return friendlyName;
    }
}
