/*
 * Toolbar toggle that switches sending on or off and keeps the choice in module preferences under
 * sendingEnabled, on by default. Each action flips the flag, saves it, and updates boolean state,
 * icon and the SendSwitch toolbar, while getName and iconResource derive label and picture from
 * the same flag.
 */
package pl.brilafen.OrdersManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ToolbarPool;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.actions.BooleanStateAction;

public class SendSwitchAction extends BooleanStateAction implements ActionListener{
    /**
     * Read once when the action object is created; later edits to the preference elsewhere are not
     * picked up.
     */
    private boolean sendingEnabled = NbPreferences.forModule(SendSwitchAction.class).getBoolean("sendingEnabled", true);
    public void actionPerformed(ActionEvent e){
        sendingEnabled = !sendingEnabled;
        NbPreferences.forModule(SendSwitchAction.class).putBoolean("sendingEnabled", sendingEnabled);
        setBooleanState(sendingEnabled);
        setIcon(ImageUtilities.loadImageIcon(iconResource(), false));
        ToolbarPool.getDefault().findToolbar("SendSwitch").updateUI();
    }
    
    public String getName() {
        // The label names the next step: while sending is on it shows the stop text.
        if (sendingEnabled)
            return NbBundle.getMessage(SendSwitchAction.class, "CTL_SendStopAction");
        else
            return NbBundle.getMessage(SendSwitchAction.class, "CTL_SendStartAction");
    }

    @Override
    protected String iconResource() {
        if (sendingEnabled)
            return "pl/brilafen/OrdersManagement/resources/traffic-light.png";
        else
            return "pl/brilafen/OrdersManagement/resources/traffic-light-off.png";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean getBooleanState() {
         return sendingEnabled;
    }
}
