/*
 * Scans the Windows registry for USB devices that are currently attached, groups their interfaces
 * into Device objects, then probes each serial port with AT commands to identify modems and SIM
 * cards and turns each usable one into an SMSLib gateway. Creating the object starts a worker
 * thread whose run method calls findConnectedToCOM and then findGateways. That order matters
 * because the shared devices list is filled by the registry scan and only then read by the probe.
 * Modem and SIM records are looked up or saved through TerminalsDBManagement, the SMSLib service
 * is started if it has gateways, and a summary of the found modems is posted together with two
 * stored counters.
 */
package pl.brilafen.GSMTerminals;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

import org.openide.util.NbPreferences;
import org.smslib.Service;
import org.smslib.modem.SerialModemGateway;

import pl.brilafen.GSMTerminals.Handler.Device;
import pl.brilafen.GSMTerminals.Handler.Port;
import pl.brilafen.GSMTerminals.Utils.ResultInterpreter;
import pl.brilafen.GSMTerminals.Utils.SerialPortCommunication;
import pl.brilafen.Jpa.terminals.Modem;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.TerminalsManagement.TerminalsDBManagement;
import pl.brilafen.TerminalsManagement.TerminalsLookup;
import pl.brilafen.Util.Licence.License;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.net.Util;

/**
 * Construction alone starts the whole scan on a separate thread, and the class offers no other
 * public method, so results are only seen through TerminalsLookup, the Device objects and the
 * SMSLib Service.
 */
public class Searching2 implements Runnable {

    /**
     * Control-set name inserted into every registry path, for both the Enum tree and the Services
     * tree used by checkDeviceIcCurrentlyConnected.
     */
    private final String place = "CurrentControlSet";
    /**
     * Holds one Device per ContainerID, filled by findConnectedToCOM and then walked by
     * findGateways, both on the worker thread.
     */
    private final List<Device> devices = new ArrayList<Device>();
    /**
     * Substrings checked against each port's friendly name in excludePort; a port whose name
     * contains any of them is marked as used and never probed with AT commands.
     */
    private static final String[] excludedPorts = new String[]{"Application1", "Application2", "Application3", "SCD Voice Port", "SCD Extension Port", "SCD HSPA+ USB Modem"};

    /**
     * The thread starts before the constructor returns, so the caller gets an object whose scan is
     * already running.
     */
    public Searching2() {
        Thread thread = new Thread(this);
        thread.start();
    }

    private void findConnectedToCOM() {
        // Resolves to SYSTEM\CurrentControlSet\Enum\USB, whose subkeys are device IDs and whose
        // sub-subkeys are the individual instances.
        String KeyPath = "SYSTEM\\" + place + "\\Enum\\USB";
        String currentPath = "";
        try {
            //get all devices connected to USB plug
            List<String> usbKeys = WinRegistry.readStringSubKeys2(WinRegistry.HKEY_LOCAL_MACHINE, KeyPath);
            for (String usbKey : usbKeys) {
                //get all instances of connected device
                List<String> subKeys = WinRegistry.readStringSubKeys2(WinRegistry.HKEY_LOCAL_MACHINE, KeyPath + "\\" + usbKey);
                for (String subKey : subKeys) {
                    //get information about device
                    currentPath = KeyPath + "\\" + usbKey + "\\" + subKey;
                    String friendlyName = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath, "FriendlyName");
                    String deviceDesc = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath, "DeviceDesc");
                    String mfg = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath, "Mfg");
                    String containerId = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath, "ContainerID");
                    String service = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath, "Service");
                    // PortName sits in the Device Parameters subkey rather than the instance key;
                    // findGateways later skips any port whose name is null or empty.
                    String portName = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath + "\\Device Parameters", "PortName");
                    WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath + "\\Device Parameters", "Label");

                    //check if device is added to system and is currently connected
                    if (checkDeviceIcCurrentlyConnected(service, usbKey, subKey) & !exclude(deviceDesc)) {
                        //group devices by containerId
                        Device device = null;
                        // Interfaces that share a ContainerID belong to one physical device, so
                        // they all become ports of the same Device, and the one created first is
                        // registered with TerminalsLookup.
                        for (Device deviceTemp : devices) {
                            if (deviceTemp.getContainerId().equals(containerId)) {
                                device = deviceTemp;
                            }
                        }
                        if (device == null) {
                            device = new Device(containerId);
                            devices.add(device);
                            TerminalsLookup.getInstance().addTerminal(device);
                        }
                        if (mfg != null) {
                            // Keeps only the text after the last semicolon, so "@x.inf,%m%;Maker"
                            // becomes "Maker"; without a semicolon lastIndexOf gives -1 and the
                            // whole string is kept.
                            mfg = mfg.substring(mfg.lastIndexOf(";") + 1, mfg.length());
                        }
                        // service is never null here because checkDeviceIcCurrentlyConnected
                        // returns false for a null service; USBSTOR entries are resolved against
                        // the storage tree instead of becoming modem ports.
                        if (service.equals("USBSTOR")) {
                            findConnectedToCOM1(containerId, device, portName, mfg);
                        } else {
                            // Any other driver service gives a MODEM port carrying the USB entry's
                            // own friendly name and service.
                            Port port = new Port(portName, friendlyName, mfg, service, Port.PortTypes.MODEM);
                            device.addPort(port);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks the USBSTOR tree and adds a MEMORY port for every storage instance whose ContainerID
     * equals the one given, so two matching instances add two ports; portName and mfg come from
     * the USB interface, while the friendly name and service come from the storage entry.
     */
    private void findConnectedToCOM1(String containerIDToFind, Device device, String portName, String mfg) {
        String KeyPath = "SYSTEM\\" + place + "\\Enum\\USBSTOR";
        String currentPath = "";
        try {
            //get all USB storage devices
            List<String> usbKeys = WinRegistry.readStringSubKeys2(WinRegistry.HKEY_LOCAL_MACHINE, KeyPath);
            for (String usbKey : usbKeys) {
                //get all instances of connected device
                List<String> subKeys = WinRegistry.readStringSubKeys2(WinRegistry.HKEY_LOCAL_MACHINE, KeyPath + "\\" + usbKey);
                for (String subKey : subKeys) {
                    //get information about device
                    currentPath = KeyPath + "\\" + usbKey + "\\" + subKey;
                    String friendlyName = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath, "FriendlyName");
                    String containerID = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath, "ContainerID");
                    String service = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, currentPath, "Service");
                    // Comparing from containerIDToFind means a storage entry without a ContainerID
                    // simply does not match.
                    if (containerIDToFind.equals(containerID)) {
                        Port port = new Port(portName, friendlyName, mfg, service, Port.PortTypes.MEMORY);
                        device.addPort(port);
                    }
                }
            }
        } catch (Exception ex) {
            // A registry failure ends this search, but the ports already added to the device are
            // kept.
            ex.printStackTrace();
        }
    }

    /**
     * Case-sensitive substring test on the device description; a match removes the interface from
     * the scan before any Device is created for it.
     */
    private boolean exclude(String deviceDesc) {
        if (deviceDesc.contains("Video")) {
            return true;
        }
        if (deviceDesc.contains("Bluetooth")) {
            return true;
        }
        if (deviceDesc.contains("Wireless")) {
            return true;
        }
        if (deviceDesc.contains("USB Input Device")) {
            return true;
        }
        if (deviceDesc.contains("Generic USB Hub")) {
            return true;
        }
        if (deviceDesc.contains("USB Composite Device")) {
            return true;
        }
        if (deviceDesc.contains("USB Root Hub")) {
            return true;
        }
        if (deviceDesc.contains("Wireless")) {
            return true;
        }
        if (deviceDesc.contains("Wireless")) {
            return true;
        }
        return false;
    }

    /**
     * Treats an instance as attached only if its driver service's Enum key lists it: with Count 2
     * it reads the values "0" and "1" and compares each to "USB\" + usbKey + "\" + subKey. A
     * missing key or any other exception gives false, so entries that exist only in the Enum
     * history are dropped.
     */
    private boolean checkDeviceIcCurrentlyConnected(final String service, final String usbKey, final String subKey) {
        try {
            if (service == null) {
                return false;
            }
            int count = Advapi32Util.registryGetIntValue(WinReg.HKEY_LOCAL_MACHINE, "SYSTEM\\" + place + "\\Services\\" + service + "\\Enum", "Count");
            if (count > 0) {
                String val = null;
                for (int i = 0; i < count; i++) {
                    val = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "SYSTEM\\" + place + "\\Services\\" + service + "\\Enum", i + "");
                    if (val.equals("USB\\" + usbKey + "\\" + subKey)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * For every port of every device, opens the port, checks that it answers AT, reads the IMEI,
     * vendor and model, unlocks the SIM, reads the IMSI, number and SMS center, and builds a
     * gateway; any step that fails skips to the next port.
     */
    private void findGateways() {
        String modems = "";
        for (Device device : devices) {
            for (Port port : device.getPortss()) {

                SerialPort tempSerialPort = null;
                SerialPortCommunication localSpc = null;
                try {
                    // Ports without a COM name, such as storage interfaces whose Device Parameters
                    // hold no PortName, cannot be opened.
                    if ((port.getPortName() == null) || (port.getPortName().equals(""))) {
                        continue;
                    }
                    // Only a PortInUseException marks the port as used by another application;
                    // every other opening failure skips the port without marking it.
                    tempSerialPort = SerialPortCommunication.getSerialPort(CommPortIdentifier.getPortIdentifier(port.getPortName()));
                } catch (PortInUseException ex) {
                    port.setUsedByAnotherApplication(true);
                    continue;
                } catch (NoSuchPortException ex) {
                    continue;
                } catch (UnsupportedCommOperationException ex) {
                    continue;
                } catch (Exception ex) {
                    continue;
                }
                if (tempSerialPort == null) {
                    port.setUsedByAnotherApplication(true);
                }
                try {
                    localSpc = new SerialPortCommunication(tempSerialPort);
                    final String portName = localSpc.getPortName();
                    // A port that did not connect is marked as in use and closed before moving on.
                    if (localSpc.isConnected() == false) {
                        port.setUsedByAnotherApplication(true);
                        localSpc.disconnect();
                        continue;
                    }
                    if (excludePort(port)) {
                        port.setUsedByAnotherApplication(true);
                        localSpc.disconnect();
                        continue;
                    }
                    // A bare AT has to answer OK; the pattern allows up to seven echo or space
                    // characters before it.
                    if (!ResultInterpreter.isTrue(localSpc.sendln("AT"), "[AT ]{0,7}OK")) {
                        localSpc.disconnect();
                        continue;
                    }
                    // An AT+GSN answer mentioning SIM PIN means the SIM must be unlocked before
                    // identification works, so setPin asks for the code first.
                    if (ResultInterpreter.isTrue(localSpc.sendln("AT+GSN"), ".+SIM PIN.+")) {
                        setPin(localSpc);
                    }
                    // The IMEI is captured as the digits and spaces before OK, with AT+CGSN as a
                    // second try; a port without an IMEI is dropped because the Modem record is
                    // keyed by it.
                    String imei = ResultInterpreter.getValue(localSpc.sendln("AT+GSN"), "[AT+GSN ]{0,20}([0-9 ]+)OK");
                    if (imei == null) {
                        imei = ResultInterpreter.getValue(localSpc.sendln("AT+CGSN"), "[AT+GSN ]{0,20}([0-9 ]+)OK");
                        if (imei == null) {
                            localSpc.disconnect();
                            continue;
                        }
                    }


                    // Vendor and model each fall back to their C-prefixed command and then to
                    // "Unknown", so neither is null further down.
                    String vendor = ResultInterpreter.getValue(localSpc.sendln("AT+GMI"), "[AT+GMI ]{0,10}(.+)OK");
                    if (vendor == null) {
                        vendor = ResultInterpreter.getValue(localSpc.sendln("AT+CGMI"), "[AT+GMI ]{0,10}(.+)OK");
                        if (vendor == null) {
                            vendor = "Unknown";
                        }
                    }
                    // Unlike the vendor pattern, this one needs a space before the captured model
                    // text.
                    String model = ResultInterpreter.getValue(localSpc.sendln("AT+GMM"), "[AT+GMM ]{0,10} (.+)OK");
                    if (model == null) {
                        model = ResultInterpreter.getValue(localSpc.sendln("AT+CGMM"), "[AT+GMM ]{0,10} (.+)OK");
                        if (model == null) {
                            model = "Unknown";
                        }
                    }
                    // Modems are found by IMEI, and a new one is saved under the name "Modem "
                    // plus the vendor; the instance returned by saveItem is kept for later
                    // updates.
                    Modem modem = TerminalsDBManagement.getInstance().findModemByImei(imei);
                    if (modem == null) {
                        modem = new Modem(imei);
                        modem.setName("Modem " + vendor);
                        modem = TerminalsDBManagement.getInstance().saveItem(modem);
                    }

                    String simReady = "";
                    // The loop ends on READY, on a cancelled PIN dialog, or after three passes
                    // that answered null, ERROR or another state such as SIM PUK.
                    int i = 3;
                    // PIN attempts do not use up the retry counter
                    while (i > 0) {
                        simReady = ResultInterpreter.getValue(localSpc.sendln("AT+CPIN?"), "[AT+CPIN:? ]{0,20} (READY|SIM PIN|SIM PUK|ERROR).*");
                        if (simReady == null) {
                            i--;
                            continue;
                        }

                        if (simReady.equals("SIM PIN")) {
                            // The user is asked for the PIN when none is stored or an earlier
                            // attempt failed; otherwise the stored PIN is sent with a 3000 ms
                            // timeout. A rejected PIN clears the stored one and raises pinFailed,
                            // so the next pass prompts instead.
                            if ((modem.getPin() == null) || (modem.getPinFailed() > 0)) {
                                String pin = EnterPINDialog.enterPin(modem);
                                if (pin != null) {
                                    if (!ResultInterpreter.isTrue(localSpc.sendln("AT+CPIN=" + pin, true, 3000), ".+OK.*")) {
                                        modem.setPin(null);
                                        modem.setPinFailed(modem.getPinFailed() + 1);
                                        modem = TerminalsDBManagement.getInstance().saveItem(modem);
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                if (!ResultInterpreter.isTrue(localSpc.sendln("AT+CPIN=" + modem.getPin(), true, 3000), ".+OK.*")) {
                                    modem.setPin(null);
                                    modem.setPinFailed(modem.getPinFailed() + 1);
                                    modem = TerminalsDBManagement.getInstance().saveItem(modem);
                                }
                            }
                        } else if (simReady.equals("ERROR")) {
                            // An ERROR answer waits 1.5 s before querying again.
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException ie) {
                            }
                            i--;
                        } else if (simReady.equals("READY")) {
                            // Once the SIM reports READY the failure count goes back to zero and
                            // is saved.
                            modem.setPinFailed(0);
                            modem = TerminalsDBManagement.getInstance().saveItem(modem);
                            break;
                        } else {
                            i--;
                        }
                    }
                    // The IMSI must be all digits; a port without one is dropped, since both the
                    // Sim record and the gateway ID come from it.
                    String imsi = ResultInterpreter.getValue(localSpc.sendln("AT+CIMI"), "[AT+CIMI ]{0,11}([0-9]+)[ ]{0,4}OK");
                    if (imsi == null) {
                        localSpc.disconnect();
                        continue;
                    }
                    // A SIM seen for the first time is saved as active, with its name taken from
                    // the "card" entry of the module bundle.
                    Sim sim = TerminalsDBManagement.getInstance().findSimByImsi(imsi);
                    if (sim == null) {
                        sim = new Sim(imsi);
                        sim.setActive(true);
                        sim.setName(ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle").getString("card"));
                        sim = TerminalsDBManagement.getInstance().saveItem(sim);
                    }
                    // The subscriber number is queried only while it is unknown; the pattern
                    // captures 6 to 15 digits or plus signs inside the quotes of the +CNUM line.
                    if (sim.getNumber() == null) {
                        String number = ResultInterpreter.getValue(localSpc.sendln("AT+CNUM"), ".{0,15}\\+CNUM: .{0,5},\"([0-9+]{6,15})\",[0-9]{3}[ ]{0,6}OK[ ]{0,6}");
                        if (number != null) {
                            sim.setNumber(number);
                            sim = TerminalsDBManagement.getInstance().saveItem(sim);
                        }
                    }
                    if (sim.getCenterNumber() == null) {
                        // Stops at the first answer, which is saved; if all ten one-second
                        // attempts fail, the center number stays null and is handed to the gateway
                        // as it is.
                        for (i = 10; i > 0; i--) {                  // Try finding sms center number 10 times
                            final String smsCenterNumber = ResultInterpreter.getValue(localSpc.sendln("AT+CSCA?"), "[AT+CSCA?: ]{0,20}\"([0-9+]+)\"[0-9,]{0,6}[ ]{0,4}OK");
                            if (smsCenterNumber != null) {
                                sim.setCenterNumber(smsCenterNumber);
                                sim = TerminalsDBManagement.getInstance().saveItem(sim);
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ie) {
                            }
                        }
                    }

                    // The probe connection is closed before the gateway for the same port name is
                    // built.
                    localSpc.disconnect();

                    // A few vendor strings are mapped to short names before being lowercased for
                    // the gateway; everything else passes through as reported.
                    if (vendor.matches(".*WAVECOM.*")) {
                        vendor = "Wavecom";
                    }
                    if (vendor.matches("CT Mobile International Limited")) {
                        vendor = "alcatel";
                    }
                    if (vendor.toUpperCase().matches("ZTE CORPORATION")) {
                        vendor = "zte";
                    }
                    if (vendor.toUpperCase().matches("LG ELECTRONICS")) {
                        vendor = "lg";
                    }
                    // Each gateway uses the IMSI as its ID, the probed port name, 115200 baud and
                    // the lowercased vendor and model.
                    SerialModemGateway smg = new SerialModemGateway(imsi, portName, 115200, vendor.toLowerCase(), model.toLowerCase());
                    smg.setInbound(true);
                    smg.setOutbound(true);
                    smg.setSimPin("0000");
                    smg.setSmscNumber(sim.getCenterNumber());
                    // Collects one "vendor_model " entry per built gateway, and the final report
                    // is sent only if this is not empty.
                    modems += vendor + "_" + model + " ";
                    device.setModem(modem);
                    device.setSim(sim);
                    device.setPort1(portName);
                    device.setVendor(vendor);
                    device.setModel(model);
                    device.setGateway(smg);
                    smg.setTerminal(device);
                    // fire is called only after the modem, SIM, port, vendor, model and gateway
                    // are all set on the device.
                    device.fire();
                    try {
                        // If the service refuses the gateway, the error is logged but the device
                        // keeps its gateway reference.
                        Service.getInstance().addGateway(smg);
                    } catch (Exception e) {
                        Logger.getInstance().logError("TerminalsLookup: ", e);
                    }
                    // When the license type is 1 and the service holds exactly one gateway, the
                    // break leaves only this device's port loop; the ports of later devices are
                    // still probed.
                    if (License.getInstance().getType()==1){
                        if (Service.getInstance().getGateways().size()==1){
                            break; 
                        }
                    } 
                } catch (Exception e) {
                    // Any unexpected failure while probing is logged and the port is closed, if it
                    // was opened, before the next one.
                    Logger.getInstance().logError("TerminalsLookup: ", e);
                    if (localSpc != null) {
                        localSpc.disconnect();
                    }
                }
            }
        }
        // The service is started only if it is not already running and at least one gateway was
        // added; a failed start is logged.
        if (Service.getInstance().getServiceStatus() != Service.ServiceStatus.STARTED && !Service.getInstance().getGateways().isEmpty()) {


            try {
                Service.getInstance().startService(true);
            } catch (Exception e) {
                Logger.getInstance().logError("Reapiting Service Start", e);
            }
        }
        /**
         * Report the detected modems together with the stored counters and
         * reset the counters once the server accepts them
         */
        int ss = NbPreferences.forModule(Searching.class).getInt("ss", 0);
        // Both counters default to 0 when nothing is stored under "ss" or "ee".
        int ee = NbPreferences.forModule(Searching.class).getInt("ee", 0);
        if (!modems.equals("")) {
            String pageUrl = "http://updates.modemstats.example/modems.php";
            // The modem list and license are URL-encoded, while the two counters go in as plain
            // integers.
            String urlParameters = "modems=" + encodeParameter(modems) + "&license=" + encodeParameter(String.valueOf(License.getInstance().getLicense())) + "&ss=" + ss + "&ee=" + ee;
            String response = Util.getURLResponse(pageUrl, "POST", urlParameters);
            // Unless the response starts with OK, the counters keep their stored values and are
            // sent again after the next scan.
            if (response.startsWith("OK")) {
                NbPreferences.forModule(Searching.class).putInt("ss", 0);
                NbPreferences.forModule(Searching.class).putInt("ee", 0);
            }
        }
    }

    /**
     * Asks the SIM state up to three times, and unlike the loop in findGateways every pass counts,
     * including unreadable answers; it prompts through the dialog that takes no modem, sends the
     * PIN with a 6000 ms timeout, and returns on READY or when the dialog is cancelled.
     */
    private void setPin(SerialPortCommunication localSpc) {
        for (int j = 3; j > 0; j--) {
            String simReady = ResultInterpreter.getValue(localSpc.sendln("AT+CPIN?"), "[AT+CPIN:? ]{0,20} (READY|SIM PIN|SIM PUK|ERROR).*");
            if (simReady == null) {
                continue;
            }

            if (simReady.equals("SIM PIN")) {   // check if pin code is required
                String pin = EnterPINDialog.enterPin();

                if (pin != null) {
                    if (!ResultInterpreter.isTrue(localSpc.sendln("AT+CPIN=" + pin, true, 6000), ".+OK.*")) {
                    }
                } else {
                    return;
                }
            } else if (simReady.equals("ERROR")) {
                // Sim may be locked by previous command
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ie) {
                }
            } else if (simReady.equals("READY")) {
                return;
            }
        }
    }

    /**
     * UTF-8 is always available on the Java platform, so the checked exception is only wrapped as
     * an unchecked one.
     */
    private static String encodeParameter(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * A null friendly name throws here, and the caller's handler logs the error, closes the port
     * and skips it.
     */
    private boolean excludePort(Port prt) {
        // Substring match, so a friendly name such as "SCD Voice Port (COM5)" is excluded by the
        // "SCD Voice Port" entry.
        for (int i = 0; i < excludedPorts.length; i++) {
            String port = excludedPorts[i];
            if (prt.getFriendlyName().contains(port)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {
        findConnectedToCOM();
        findGateways();
    }
}
