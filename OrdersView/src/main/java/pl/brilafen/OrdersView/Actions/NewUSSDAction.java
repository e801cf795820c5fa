/*
 * Sends a USSD command through a running GSM terminal's gateway. actionPerformed works only when
 * the terminal is started: it shows a USSDPanel dialog, and if the user confirms with a non-empty
 * command, sends it via the smslib service. A successful send is stored as a Ussd record with the
 * terminal's SIM, listeners are told orders changed and the command is saved in the panel's
 * preferences.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.smslib.Service;
import org.smslib.USSDRequest;

import pl.brilafen.GSMTerminals.GSMTerminal;
import pl.brilafen.GSMTerminals.OrdersDBManagement;
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.Util.Logger;

@ActionID(category = "USSD", id = "pl.brilafen.OrdersView.Actions.NewUSSDAction")
@ActionRegistration(displayName = "#CTL_NewUSSDAction")
@ActionReference(path = "Actions/USSD/Add", position = 0)
public final class NewUSSDAction implements ActionListener {

    private final GSMTerminal terminal;

    public NewUSSDAction(GSMTerminal terminal) {
        this.terminal = terminal;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // For a terminal in any other state the action does nothing, without a message.
            if (this.terminal.getStatus() == ATerminal.TerminalStatuses.STARTED) {
                USSDPanel ussdPanel = new USSDPanel();
                DialogDescriptor dd = new DialogDescriptor(ussdPanel, "");
                Object result = DialogDisplayer.getDefault().notify(dd);

                if (result == DialogDescriptor.OK_OPTION) {
                    String command = ussdPanel.getCommand();

                    // An empty command sends nothing and records nothing.
                    if (!command.equals("")) {
                        USSDRequest ussd = new USSDRequest(command);
                        // The request goes out on the terminal's first gateway, addressed by its
                        // gateway id.
                        boolean response = Service.getInstance().sendUSSDRequest(ussd, this.terminal.getGateway1().getGatewayId());

                        // A false result leaves no record and does not store the command as a
                        // preference.
                        if (response) {
                            Ussd u = new Ussd();
                            u.setSimid(this.terminal.getSim());
                            u.setCommand(command);
                            OrdersDBManagement.getInstance().saveItem(u);
                            // Follows the save so that anything reacting to the change sees the
                            // new USSD entry.
                            OrdersLookupManagement.getInstance().registerOutlookChanges();
                            ussdPanel.savePref(command);
                        }
                    }
                }

                ussdPanel = null;
            }
        } catch (Exception ex) {
            Logger.getInstance().logError("NewUSSDAction: ", ex);
        }
    }
}
