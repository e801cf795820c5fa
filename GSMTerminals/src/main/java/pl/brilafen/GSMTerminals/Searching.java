/*
 * Probes serial ports on a background thread and turns each responding GSM modem into a terminal.
 * It sends AT commands to find a modem's IMEI and a SIM's IMSI, unlocks the SIM, and stores or
 * reuses Modem and Sim records through TerminalsDBManagement. It then registers a GSMTerminal in
 * TerminalsLookup and a SerialModemGateway in the SMSLib Service. If no gateway is found, the
 * whole scan repeats every 15 seconds; otherwise the service is started and the modem list and
 * "ss"/"ee" counters are posted to an update endpoint.
 */
package pl.brilafen.GSMTerminals;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.ResourceBundle;

import javax.comm.SerialPort;

import org.openide.util.NbPreferences;
import org.smslib.Service;
import org.smslib.modem.SerialModemGateway;

import pl.brilafen.GSMTerminals.Utils.ResultInterpreter;
import pl.brilafen.GSMTerminals.Utils.SerialPortCommunication;
import pl.brilafen.Jpa.terminals.Modem;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.TerminalsManagement.TerminalsDBManagement;
import pl.brilafen.TerminalsManagement.TerminalsLookup;
import pl.brilafen.Util.Licence.License;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.net.Util;

public class Searching implements Runnable {

	/**
	 * The scan thread starts right away, so callers need not keep the instance.
	 */
	public Searching() {
		final Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		// These SMSLib settings are applied before any gateway is created or the service is
		// started.
		Service.getInstance().S.MASK_IMSI = false;
		Service.getInstance().S.OUTBOUND_RETRIES = 1;
		Service.getInstance().S.SERIAL_TIMEOUT = 20000;
		Service.getInstance().S.DISABLE_CMTI = true;
		findGateways();
		Logger.getInstance().logInfo("+TerminalLookup: Thread '" + getClass() + "' is finished");
	}

	private void findGateways() {
		// Collects a "vendor_model " entry for each gateway built; if it stays empty, the report
		// at the end is skipped.
		String modems = "";
		// The label lets the license check leave both the port loop and the retry loop at once.
		unlock1:
		do {
			for (SerialPort tempSerialPort : SerialPortCommunication.findPorts()) {
				SerialPortCommunication localSpc = null;
				try {
					localSpc = new SerialPortCommunication(tempSerialPort);
					final String portName = localSpc.getPortName();

					if (!localSpc.isConnected()) {
						localSpc.disconnect();
						continue;
					}

					// Skips ports whose USB registry friendly name marks them as an application
					// interface (see checkPath).
					if (isBadPort(portName)) {
						localSpc.disconnect();
						continue;
					}

					// The pattern allows the echoed command before OK; a port that does not answer
					// AT is not treated as a modem.
					if (!ResultInterpreter.isTrue(localSpc.sendln("AT"), "[AT ]{0,7}OK")) {
						localSpc.disconnect();
						continue;
					}

					// If the IMEI query is answered with a SIM PIN prompt, setPin unlocks the SIM
					// first and the query is sent again.
					if (ResultInterpreter.isTrue(localSpc.sendln("AT+GSN"), ".+SIM PIN.+")) {
						setPin(localSpc);
					}
					String imei = ResultInterpreter.getValue(localSpc.sendln("AT+GSN"), "[AT+GSN ]{0,20}([0-9 ]+)OK");

					// No digits before OK means no IMEI, so the port is dropped.
					if (imei == null) {
						localSpc.disconnect();
						continue;
					}
					boolean found = false;
					List<GSMTerminal> availableTerminals = (List<GSMTerminal>) TerminalsLookup.getInstance().getLookup().lookupAll(GSMTerminal.class);
					// One modem can expose several ports with the same IMEI; a known IMEI adds
					// this port as port2, or as port3 once port2 is set, instead of creating a new
					// terminal.
					for (final GSMTerminal tempTerminal : availableTerminals) {
						if (tempTerminal.getImei().equals(imei)) {
							if (tempTerminal.getPort2() != null) {
								tempTerminal.setPort3(localSpc.getPortName());
							} else {
								tempTerminal.setPort2(localSpc.getPortName());
							}
							found = true;
						}
					}
					if (found) {
						localSpc.disconnect();
						continue;
					}

					String vendor = ResultInterpreter.getValue(localSpc.sendln("AT+GMI"), "[AT+GMI ]{0,10}(.+)OK");
					if (vendor == null) {
						vendor = "Unknown";
					}
					String model = ResultInterpreter.getValue(localSpc.sendln("AT+GMM"), "[AT+GMM ]{0,10} (.+)OK");
					if (model == null) {
						model = "Unknown";
					}
					// Looking the record up by IMEI keeps its stored PIN and failure count across
					// runs; a new record is named "Modem " plus the vendor.
					Modem modem = TerminalsDBManagement.getInstance().findModemByImei(imei);
					if (modem == null) {
						modem = new Modem(imei);
						modem.setName("Modem " + vendor);
						modem = TerminalsDBManagement.getInstance().saveItem(modem);
					}
					// unlock the SIM, using the stored PIN or asking the user for one;
					// PIN attempts do not use up the retries
					String simReady = "";
					int i = 3;
					// The loop ends on READY, on a cancelled PIN dialog, or after three null,
					// ERROR or other answers.
					while (i > 0) {
						simReady = ResultInterpreter.getValue(localSpc.sendln("AT+CPIN?"), "[AT+CPIN:? ]{0,20} (READY|SIM PIN|SIM PUK|ERROR).*");
						if (simReady == null) {
							i--;
						} else if (simReady.equals("SIM PIN")) {
							// The stored PIN is used only while no failure is recorded; after any
							// failure the user is asked instead.
							if (modem.getPin() == null || modem.getPinFailed() > 0) {
								final String pin = EnterPINDialog.enterPin(modem);
								if (pin == null) { //cancel
									break;
								}
								if (!ResultInterpreter.isTrue(localSpc.sendln("AT+CPIN=" + pin, true, 3000), ".+OK.*")) {
									// A rejected PIN is cleared and the failure count raised, so
									// the next round prompts the user.
									modem.setPin(null);
									modem.setPinFailed(modem.getPinFailed() + 1);
									modem = TerminalsDBManagement.getInstance().saveItem(modem);
								}
							} else if (!ResultInterpreter.isTrue(localSpc.sendln("AT+CPIN=" + modem.getPin(), true, 3000), ".+OK.*")) {
								modem.setPin(null);
								modem.setPinFailed(modem.getPinFailed() + 1);
								modem = TerminalsDBManagement.getInstance().saveItem(modem);

							}
						} else if (simReady.equals("ERROR")) {
							try {
								Thread.sleep(1500);
							} catch (InterruptedException ex) {
							}
							i--;
						} else if (simReady.equals("READY")) {
							// Success resets the failure count, so the stored PIN is used
							// automatically next time.
							modem.setPinFailed(0);
							modem = TerminalsDBManagement.getInstance().saveItem(modem);
							break;
						} else {
							i--;
						}
					}


					// A SIM still reporting ERROR gives a terminal with no SIM and no gateway, so
					// the modem stays visible but sends nothing.
					if ("ERROR".equals(simReady)) {
						final GSMTerminal tc = new GSMTerminal(modem, null, null, portName, null, vendor, model);
						TerminalsLookup.getInstance().addTerminal(tc);
						localSpc.disconnect();
						continue;
					}
					// The IMSI identifies the Sim record and later becomes the gateway id.
					String imsi = ResultInterpreter.getValue(localSpc.sendln("AT+CIMI"), "[AT+CIMI ]{0,11}([0-9]+)[ ]{0,4}OK");

					if (imsi == null) {
						localSpc.disconnect();
						continue;
					}
					Sim sim = TerminalsDBManagement.getInstance().findSimByImsi(imsi);
					if (sim == null) {
						sim = new Sim(imsi);
						sim.setActive(true);
						final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle");
						// A new SIM starts active and takes its default name from the bundle key
						// "card".
						sim.setName(bundle.getString("card"));

						sim = TerminalsDBManagement.getInstance().saveItem(sim);
					}

					if (sim.getNumber() == null) {
						// Queried only when no number is stored; the pattern takes 6 to 15 digits
						// or plus signs from the quoted field of the +CNUM reply.
						final String number = ResultInterpreter.getValue(localSpc.sendln("AT+CNUM"), ".{0,15}\\+CNUM: .{0,5},\"([0-9+]{6,15})\",[0-9]{3}[ ]{0,6}OK[ ]{0,6}");

						if (number != null) {
							sim.setNumber(number);
							sim = TerminalsDBManagement.getInstance().saveItem(sim);
						}
					}

					if (sim.getCenterNumber() == null) {
						// Reuses i to poll the service center address up to 10 times, 1 second
						// apart, until a quoted number comes back.
						for (i = 10; i > 0; i--) {
							final String smsCenterNumber = ResultInterpreter.getValue(localSpc.sendln("AT+CSCA?"),
									"[AT+CSCA?: ]{0,20}\"([0-9+]+)\"[0-9,]{0,6}[ ]{0,4}OK");

							if (smsCenterNumber != null) {
								sim.setCenterNumber(smsCenterNumber);
								sim = TerminalsDBManagement.getInstance().saveItem(sim);
								break;
							} else {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException ex) {
								}
							}
						}
					}
					// The probe connection is closed before the port is handed to the SMSLib
					// gateway.
					localSpc.disconnect();

					// Known vendor strings are shortened, then lowercased below to serve as the
					// gateway's manufacturer argument.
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

					// The gateway is identified by IMSI, runs at 115200 baud, and has both inbound
					// and outbound enabled.
					final SerialModemGateway smg = new SerialModemGateway(imsi, portName, 115200, vendor.toLowerCase(), model.toLowerCase());
					smg.setInbound(true);
					smg.setOutbound(true);
					smg.setSimPin("0000");
					smg.setSmscNumber(sim.getCenterNumber());
					modems += vendor + "_" + model + " ";
					final GSMTerminal tc = new GSMTerminal(modem, sim, smg, portName, null, vendor, model);
					// The gateway and terminal reference each other.
					smg.setTerminal(tc);
					TerminalsLookup.getInstance().addTerminal(tc);

					try {
						// If adding the gateway fails, the error is logged and the terminal stays
						// in the lookup.
						Service.getInstance().addGateway(smg);
					} catch (Exception ex) {
						Logger.getInstance().logError("TerminalsLookup: ", ex);
					}
					// With license type 1, scanning stops as soon as one gateway is registered.
					if (License.getInstance().getType() == 1) {
						if (Service.getInstance().getGateways().size() == 1) {
							break unlock1;
						}
					}
				} catch (Exception e) {
					// An exception on one port is logged and the port closed, then the scan moves
					// on to the next port.
					Logger.getInstance().logError("TerminalsLookup: ", e);
					if (localSpc != null) {
						localSpc.disconnect();
					}
				}
			}
			// With no gateway, all ports are rescanned after 15 seconds; once any gateway exists,
			// scanning stops for good.
			if (Service.getInstance().getGateways().isEmpty()) {
				try {
					Thread.sleep(15000);
				} catch (InterruptedException ex) {
				}
			} else {
				break;
			}
		} while (true);
		if (!Service.getInstance().getGateways().isEmpty()) {
			try {
				// The service is started only if it is not already running.
				if (Service.getInstance().getServiceStatus() != Service.ServiceStatus.STARTED && !Service.getInstance().getGateways().isEmpty()) {
					Service.getInstance().startService(true);
				}
			} catch (Exception ex) {
				Logger.getInstance().logError("Reapiting Service Start", ex);
			}
		}

		int ss = NbPreferences.forModule(Searching.class).getInt("ss", 0);
		int ee = NbPreferences.forModule(Searching.class).getInt("ee", 0);

		// The counters are reset only when the reply begins with OK, so unreported counts keep
		// adding up across sessions.
		if (!modems.equals("")) {
			String pageUrl = "http://updates.vendor.example/modems.php";
			String urlParameters = "modems=" + modems + "&license=" + License.getInstance().getLicense() + "&ss=" + ss + "&ee=" + ee;
			String response;
			response = Util.getURLResponse(pageUrl, "POST", urlParameters);
			if (response.startsWith("OK")) {
				NbPreferences.forModule(Searching.class).putInt("ss", 0);
				NbPreferences.forModule(Searching.class).putInt("ee", 0);
			}
		}
	}

	/**
	 * Unlocks the SIM before the IMEI is known, so the dialog is shown without a modem record.
	 * Each PIN attempt costs one of three rounds, and whether it worked is judged by the next
	 * AT+CPIN? status.
	 */
	private void setPin(SerialPortCommunication localSpc) {
		String simReady;
		String pin;
		int j = 3;
		while (j > 0) {
			simReady = ResultInterpreter.getValue(localSpc.sendln("AT+CPIN?"), "[AT+CPIN:? ]{0,20} (READY|SIM PIN|SIM PUK|ERROR).*");
			if (simReady == null) {
				j--;
			} else {
				if (simReady.equals("SIM PIN")) {
					pin = EnterPINDialog.enterPin();
					if (pin == null) {
						break;
					}
					if (!ResultInterpreter.isTrue(localSpc.sendln("AT+CPIN=" + pin, true, 6000), ".+OK.*")) {

					}
					j--;
					continue;
				} else if (simReady.equals("ERROR")) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException ex) {
					}
					j--;
					continue;
				} else if (!simReady.equals("READY")) {
					j--;
					continue;
				} else {
					break;
				}
			}
		}
	}

	// searches the USB device registry (HKEY_LOCAL_MACHINE) for an application port whose friendly name mentions the port
	private boolean checkPath(String port, String basePath) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Walks the subkeys depth first and returns true at the first match; a null subkey list
		// ends that branch with false.
		List<String> subKeys = WinRegistry.readStringSubKeys2(WinRegistry.HKEY_LOCAL_MACHINE, basePath);
		if (subKeys != null) {
			for (String subKey : subKeys) {
				String friendlyName = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, basePath + "\\" + subKey, "FriendlyName");
				if (friendlyName != null && (friendlyName.contains("Application2") || friendlyName.contains("Application3")) && friendlyName.contains(port)) {
					return true;
				} else {
					if (checkPath(port, basePath + "\\" + subKey)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isBadPort(String port) {
		final String basePath = "SYSTEM\\CurrentControlSet\\Enum\\USB";
		try {
			// Reflection errors are logged and the port is treated as usable, so it is probed
			// normally.
			return checkPath(port, basePath);
		} catch (IllegalAccessException iae) {
			Logger.getInstance().logError("isBadPort 1", iae);
		} catch (InvocationTargetException ite) {
			Logger.getInstance().logError("isBadPort 2", ite);
		}
		return false;
	}	
}
