/*
 * Wraps one GSM modem and the SIM in it as a terminal. It holds the persisted Modem and Sim
 * entities, the smslib serial gateway used for sending, reading and signal queries, port and
 * vendor details, and per-session counters. Setters that rename the modem or change SIM data write
 * the entity through TerminalsDBManagement and then call fire with the property name. The
 * SIM-based text getters return an empty string when no SIM is present, while the modem accessors
 * expect a modem. The counters are updated by the engaged terminal worker, which compares
 * errorsTemp with ERROR_LIMIT.
 */
package pl.brilafen.GSMTerminals;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.smslib.modem.SerialModemGateway;
import org.smslib.modem.athandler.AATHandler;

import pl.brilafen.GSMTerminals.View.GSMTerminalNode;
import pl.brilafen.GSMTerminals.View.GSMTerminalSheet;
import pl.brilafen.Jpa.terminals.Modem;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.TerminalsManagement.Terminal.APort;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.TerminalsManagement.TerminalsDBManagement;

public class GSMTerminal extends ATerminal {

    private Modem modem;
    private Sim sim;
    /**
     * Gateway used for sending, reading, the signal level and the AT handler.
     */
    private SerialModemGateway gateway1;
    private SerialModemGateway gateway2;
    private String vendor;
    private String model;
    private String port1;
    private String port2;
    private String port3;
    private String port4;
    private String signalLevel;
    /**
     * sentPerSession and errorsPerSession only grow during a session; errorsTemp counts
     * consecutive failed sends and is reset to 0 by a successful send.
     */
    private int sentPerSession = 0;
    private int errorsPerSession = 0;
    private int errorsTemp = 0;
    /**
     * Number of consecutive failures at which the worker marks the terminal FAILURE.
     */
    public static final int ERROR_LIMIT = 20;
    /**
     * port3 and port4 are not set here. The signal level is read from gateway1 during
     * construction, so the gateway's state at that moment decides the first value.
     */
    public GSMTerminal(Modem modem, Sim sim, SerialModemGateway gateway1, String port1, String port2, String vendor, String model) {
        super();
        this.modem = modem;
        this.sim = sim;
        this.gateway1 = gateway1;
        this.vendor = vendor;
        this.model = model;
        this.port1 = port1;
        this.port2 = port2;
        setSignalLevel();
    }

    /**
     * Stores the level as text with a " dBm" suffix, or "n/a" if reading fails for any reason,
     * including a null gateway, and then notifies listeners.
     */
    public final void setSignalLevel() {
        try {
            this.signalLevel = gateway1.getSignalLevel() + " dBm";
        } catch (Exception e) {
            signalLevel = "n/a";
        }
        fire("signamLevel", "old", "new");
    }

    /**
     * Accepts exactly four characters that Integer.parseInt takes, e.g. "1234"; "123", "12345" and
     * "12a4" are rejected.
     */
    public static boolean validatePINFormat(String pin) {
        if (pin == null || pin.equals("") || pin.length() != 4) {
            return false;
        }
        try {
            Integer.parseInt(pin);
        } catch (NumberFormatException nfe) {
            System.out.println(nfe);
            return false;
        }
        return true;
    }

    @Override
    public boolean isActive() {
        // Without a SIM the terminal counts as inactive, so the worker takes nothing from the
        // queues.
        if (sim == null) {
            return false;
        }
        return sim.isActive();
    }

    @Override
    public void setActive(boolean newActive) {
        // The flag is stored on the SIM and passed to the superclass, and the SIM is persisted
        // before listeners are told.
        sim.setActive(newActive);
        super.setActive(newActive);
        TerminalsDBManagement.getInstance().saveItem(sim);
        fire("active", "old", "new");
    }

    public void setModemName(String modemName) {
        modem.setName(modemName);
        TerminalsDBManagement.getInstance().saveItem(modem);
        fire("modemName", "old", "new");
    }

    public void setSimName(String simName) {
        // Without a SIM these setters do nothing.
        if (sim != null) {
            sim.setName(simName);
            TerminalsDBManagement.getInstance().saveItem(sim);
            fire("simName", "old", "new");
        }
    }

    public void setCenterNumber(String centerNumber) {
        if (sim != null) {
            sim.setCenterNumber(centerNumber);
            TerminalsDBManagement.getInstance().saveItem(sim);
            fire("centerNumber", "old", "new");
        }
    }

    public void setNumber(String simNumber) {
        if (sim != null) {
            sim.setNumber(simNumber);
            TerminalsDBManagement.getInstance().saveItem(sim);
            fire("number", "old", "new");
        }
    }

    public String getModemName() {
        return modem.getName();
    }

    public String getPort1() {
        return port1;
    }

    public void setPort1(String port1) {
        this.port1 = port1;
    }

    public String getPort2() {
        return port2;
    }

    public void setPort2(String port2) {
        this.port2 = port2;
    }

    public String getPort3() {
        return port3;
    }

    public void setPort3(String port3) {
        this.port3 = port3;
    }

    public String getPort4() {
        return port4;
    }

    public void setPort4(String port4) {
        this.port4 = port4;
    }

    public String getSignalLevel() {
        return signalLevel;
    }

    public String getSimName() {
        if (sim != null) {
            return sim.getName();
        } else {
            return "";
        }
    }

    public String getImsi() {
        if (sim != null) {
            return sim.getIMSI();
        } else {
            return "";
        }
    }

    public String getNumber() {
        if (sim != null) {
            return sim.getNumber();
        } else {
            return "";
        }
    }

    public String getCenterNumber() {
        if (sim != null) {
            return sim.getCenterNumber();
        } else {
            return "";
        }
    }

    public String getImei() {
        return modem.getImei();
    }

    public Modem getModem() {
        return modem;
    }

    public void setModem(Modem modem) {
        this.modem = modem;
    }

    public void setSim(Sim sim) {
        this.sim = sim;
    }

    public SerialModemGateway getGateway1() {
        return gateway1;
    }

    public void setGateway1(SerialModemGateway gateway1) {
        this.gateway1 = gateway1;
    }

    public SerialModemGateway getGateway2() {
        return gateway2;
    }

    public void setGateway2(SerialModemGateway gateway2) {
        this.gateway2 = gateway2;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getSentPerSession() {
        return sentPerSession;
    }

    public void setSentPerSession(int sentPerSession) {
        this.sentPerSession = sentPerSession;
    }

    public int getErrorsPerSession() {
        return errorsPerSession;
    }

    public void setErrorsPerSession(int errorsPerSession) {
        this.errorsPerSession = errorsPerSession;
    }

    public int getErrorsTemp() {
        return errorsTemp;
    }

    public void setErrorsTemp(int errorsTemp) {
        this.errorsTemp = errorsTemp;
    }

    public AATHandler getATHandler() {
        // Delegates to gateway1.
        return gateway1.getATHandler();
    }

    @Override
    public String toString() {

        // Labels come from the resource bundle, and the SIM's own toString supplies the rest.
        if (sim == null) {
            return Bundle.BUNDLE.getString("terminal") + ": " + Bundle.BUNDLE.getString("noSIM");
        } else {
            return Bundle.BUNDLE.getString("terminal") + ": " + sim;
        }
    }

    public Sheet getSheet() {
        return GSMTerminalSheet.getSheet(this);
    }

    public Node getNode() {
        return new GSMTerminalNode(this);
    }

    public Sim getSim() {
        return sim;
    }

    public List<APort> getPorts() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }
}
