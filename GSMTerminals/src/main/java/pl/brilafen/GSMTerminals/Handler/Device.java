/*
 * Models one GSM terminal as a serial modem gateway plus a persisted Modem record and an optional
 * Sim record, with the serial ports found for it. The name and number setters change the Modem or
 * Sim entity, save it through the TerminalsDBManagement singleton and then raise a named change
 * event through the inherited fire method. Most SIM getters return an empty string when no SIM is
 * attached. The session counters are plain fields that only callers change.
 */
package pl.brilafen.GSMTerminals.Handler;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.smslib.modem.SerialModemGateway;
import org.smslib.modem.athandler.AATHandler;

import pl.brilafen.GSMTerminals.Bundle;
import pl.brilafen.GSMTerminals.View.DeviceSheet;
import pl.brilafen.GSMTerminals.View.GSMTerminalNode;
import pl.brilafen.Jpa.terminals.Modem;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.TerminalsManagement.Terminal.APort;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.TerminalsManagement.TerminalsDBManagement;

public class Device extends ATerminal {

    private String containerId;
    /**
     * The device owns this list: getPortss hands out the live list, so changes made by callers
     * show up here, while getPorts builds a new list each time.
     */
    private final List<Port> ports = new ArrayList<>();
    private Modem modem;
    private Sim sim;
    /**
     * setGateway and setGateway1 both assign this field; setSignalLevel and getATHandler read it.
     */
    private SerialModemGateway gateway1;
    private String vendor;
    private String model;
    private String port1;
    private String signalLevel;
    private int sentPerSession = 0;
    private int errorsPerSession = 0;
    private int errorsTemp = 0;

    public void setGateway(SerialModemGateway gateway1) {
        this.gateway1 = gateway1;
    }

    public Device(String containerId) {

        this.containerId = containerId;

    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void addPort(Port port) {
        ports.add(port);
    }

    public Sheet getSheet() {
        return DeviceSheet.getSheet(this);
    }

    public Node getNode() {
        return new GSMTerminalNode(this);
    }

    public List<Port> getPortss() {
        return ports;
    }

    /**
     * A List<Port> cannot be returned as a List<APort> in Java generics, so the ports are copied
     * into a new list, and adding to that copy leaves the device's own list unchanged.
     */
    public List<APort> getPorts() {
        List<APort> listTemp = new ArrayList<>();
        for (Port portTemp : this.ports) {
            listTemp.add(portTemp);
        }
        return listTemp;
    }

    /**
     * Any exception from the gateway, including the NullPointerException raised when no gateway is
     * set, stores "n/a"; if the gateway reports 15, the stored text is "15 dBm". The event is
     * fired in both cases.
     */
    public final void setSignalLevel() {
        try {
            this.signalLevel = gateway1.getSignalLevel() + " dBm";

        } catch (Exception e) {
            this.signalLevel = "n/a";
        }

        this.fire("signamLevel", "old", "new");
    }

    /**
     * The format has two checks: the length must be exactly four, and the text must parse as an
     * int. For example "1234" passes, "123" fails the length check, and "12a4" fails parsing,
     * which prints the exception and returns false.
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

    /**
     * The active state comes from the SIM rather than from the superclass, so a device without a
     * SIM always reports inactive.
     */
    @Override
    public boolean isActive() {
        if (this.sim == null) {
            return false;
        }
        return this.sim.isActive();
    }

    /**
     * Unlike the other SIM setters, this one does not check for a null SIM, so a SIM must be
     * attached first. The SIM is updated before the superclass, then saved, and the event is fired
     * last, after the change is stored.
     */
    @Override
    public void setActive(boolean newActive) {
        this.sim.setActive(newActive);
        super.setActive(newActive);

        TerminalsDBManagement.getInstance().saveItem(this.sim);
        this.fire("active", "old", "new");

    }

    /**
     * Requires a modem to be set: unlike the SIM setters, there is no null check here.
     */
    public void setModemName(String modemName) {
        this.modem.setName(modemName);
        TerminalsDBManagement.getInstance().saveItem(this.modem);
        this.fire("modemName", "old", "new");
    }

    /**
     * This setter and the two that follow it do nothing, not even fire an event, when no SIM is
     * attached.
     */
    public void setSimName(String simName) {
        if (this.sim != null) {
            this.sim.setName(simName);
            TerminalsDBManagement.getInstance().saveItem(this.sim);
            this.fire("simName", "old", "new");
        }
    }

    public void setCenterNumber(String centerNumber) {
        if (this.sim != null) {
            this.sim.setCenterNumber(centerNumber);
            TerminalsDBManagement.getInstance().saveItem(this.sim);
            this.fire("centerNumber", "old", "new");
        }
    }

    public void setNumber(String simNumber) {
        if (this.sim != null) {
            this.sim.setNumber(simNumber);
            TerminalsDBManagement.getInstance().saveItem(this.sim);
            this.fire("number", "old", "new");
        }
    }

    /**
     * Returns an empty string both when there is no modem and when the modem has no name.
     */
    public String getModemName() {

        if (this.modem != null && this.modem.getName() != null) {
            return this.modem.getName();
        }

        return "";
    }

    public String getPort1() {
        return port1;
    }

    public void setPort1(String port1) {
        this.port1 = port1;
    }

    public String getSignalLevel() {
        return signalLevel;
    }

    /**
     * The SIM's name is passed through unchanged; only a missing SIM is mapped to an empty string.
     */
    public String getSimName() {
        if (sim != null) {
            return sim.getName();
        } else {
            return "";
        }
    }

    public String getImsi() {
        if (this.sim != null) {
            return this.sim.getIMSI();
        } else {
            return "";
        }
    }

    public String getNumber() {
        if (this.sim != null) {
            return this.sim.getNumber();
        } else {
            return "";
        }
    }

    public String getCenterNumber() {
        if (this.sim != null) {
            return this.sim.getCenterNumber();
        } else {
            return "";
        }
    }

    /**
     * Dereferences the modem without a null check, so a modem must be set.
     */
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

    /**
     * Throws a NullPointerException if no gateway has been set.
     */
    public AATHandler getATHandler() {
        return this.gateway1.getATHandler();
    }
    public static final int ERROR_LIMIT = 20;




    /**
     * The prefix and the no-SIM text come from the localized Bundle, so what is shown follows the
     * active locale.
     */
    @Override
    public String toString() {
        if (sim == null) {
            return Bundle.BUNDLE.getString("terminal") + ": " + Bundle.BUNDLE.getString("noSIM");
        }

        return Bundle.BUNDLE.getString("terminal") + ": " + sim;
    }

    public Sim getSim() {
        return sim;
    }

    /**
     * Lets callers raise a change event without naming a property; it passes fixed literal strings
     * to the inherited fire.
     */
    public void fire() {
        this.fire("a", "b", "c");
    }

}
