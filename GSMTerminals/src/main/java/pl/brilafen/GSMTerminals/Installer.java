/*
 * Runs module startup and shutdown. On start it prepares the serial library, launches the
 * background modem scan and creates the task processor singleton. On closing it adds every
 * terminal's session sent and error counts to the stored "ss" and "ee" totals, then stops the SMS
 * service.
 */
package pl.brilafen.GSMTerminals;

import java.util.List;

import org.openide.modules.ModuleInstall;
import org.openide.util.NbPreferences;
import org.smslib.Service;

import pl.brilafen.GSMTerminals.Utils.PrepareCommLib;
import pl.brilafen.TerminalsManagement.TerminalsLookup;
import pl.brilafen.Util.Logger;

public class Installer extends ModuleInstall {

	@Override
	public void restored() {
		Logger.getInstance().logInfo("Ładowanie modułu 'GSMTerminals' rozpoczęte.");
		
		// The serial library is prepared before Searching starts, because the scan enumerates
		// javax.comm serial ports.
		PrepareCommLib.initializeJavaxComm();
		
		// The constructor starts its own thread, so restored returns without waiting for the port
		// scan.
		new Searching();
		
		TasksProcess.getInstance();
		
		Logger.getInstance().logInfo("Ładowanie modułu 'GSMTerminals' zakończone.");		
	}
	
	@Override
	public boolean closing() {
		// The totals are kept in Searching's module preferences, so the scan's report reads and
		// resets the same values that are accumulated here.
		int ss = NbPreferences.forModule(Searching.class).getInt("ss", 0);
		int ee = NbPreferences.forModule(Searching.class).getInt("ee", 0);
		
		List<GSMTerminal> terminals = (List<GSMTerminal>) TerminalsLookup.getInstance().getLookup().lookupAll(GSMTerminal.class);
		int totalSent = 0;
		int totalError = 0;
		for (GSMTerminal terminal : terminals) {
			totalSent += terminal.getSentPerSession();
			totalError += terminal.getErrorsPerSession();
		}
		NbPreferences.forModule(Searching.class).putInt("ss", ss + totalSent);		
		NbPreferences.forModule(Searching.class).putInt("ee", ee + totalError);
		
		Logger.getInstance().logInfo("+TaskLookup: Terminate thread");		
		try {
			// A failure to stop is only logged, and closing still returns true, so shutdown is
			// never blocked.
			Service.getInstance().stopService();
		} catch (Exception ex) {
			Logger.getInstance().logError("TaskLookup: ", ex);
		}
		return true;
	}	
}
