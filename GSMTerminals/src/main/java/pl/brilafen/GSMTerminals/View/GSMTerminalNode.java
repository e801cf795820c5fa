/*
 * Explorer node for a terminal held in the inherited obj field. getIcon first picks a picture from
 * whether the terminal is active, then from its status, and for STARTED from its current process.
 * getHtmlDisplayName adds either the terminal's status info or a status label from the bundle to
 * its toString text.
 */
package pl.brilafen.GSMTerminals.View;

import java.awt.Image;
import java.util.ResourceBundle;

import org.openide.util.ImageUtilities;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.TerminalsView.TerminalNode;

/*
 * Node which represents given TERMINAL in Explorer
 */
public class GSMTerminalNode extends TerminalNode {

    public GSMTerminalNode(ATerminal terminal) {
        super(terminal);
    }

    /**
     * Returns the same icon when expanded, so opening the node never changes its picture.
     */
    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    /*
     * Returns icon of represented node - reflects the terminal's status and current process
     */
    @Override
    public Image getIcon(int type) {
        // The inactive check comes first, so an inactive terminal shows the off icon whatever its
        // status. STOPPED, STOPPING, STARTING, RESTART and NOLICENSE all share the exclamation
        // icon. FAILURE has its own icon, and any other status falls back to the plain phone.
        if (!obj.isActive()) {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone-off.png");
        } else if (obj.getStatus() == ATerminal.TerminalStatuses.STOPPED) {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone--exclamation.png");
        } else if (obj.getStatus() == ATerminal.TerminalStatuses.STOPPING) {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone--exclamation.png");
        } else if (obj.getStatus() == ATerminal.TerminalStatuses.STARTING) {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone--exclamation.png");
        } else if (obj.getStatus() == ATerminal.TerminalStatuses.STARTED) {
            // A started terminal shows its activity: SEND gets the arrow, RECEIVE the left arrow
            // and CHECK the wait icon. Any other process, including null, gets the plain phone.
            if (obj.getProcess() == ATerminal.TerminalProcesses.SEND) {
                return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone--arrow.png");
            } else if (obj.getProcess() == ATerminal.TerminalProcesses.RECEIVE) {
                return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone--arrow-left.png");
            } else if (obj.getProcess() == ATerminal.TerminalProcesses.CHECK) {
                return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone-wait.png");
            } else {
                return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone.png");
            }
        } else if (obj.getStatus() == ATerminal.TerminalStatuses.FAILURE) {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone-failed.png");
        } else if (obj.getStatus() == ATerminal.TerminalStatuses.RESTART) {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone--exclamation.png");
        } else if (obj.getStatus() == ATerminal.TerminalStatuses.NOLICENSE) {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone--exclamation.png");
        } else {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/mobile-phone.png");
        }
    }

    /*
     * Method returns an name shown on Terminal panel representing given node
     */
    @Override
    public String getHtmlDisplayName() {
        // Status info, when set, replaces the status label. Example: "Modem1" with status FAILURE
        // and info "no signal" gives "Modem1 - no signal". With no info, STOPPED gives "Modem1 - "
        // plus the "stopped" label.
        if (obj != null) {
            String retString = obj.toString();
            if (obj.getStatusInfo() == null) {
                if (obj.getStatus() == ATerminal.TerminalStatuses.STOPPED) {
                    // Labels come from pl/brilafen/GSMTerminals/Bundle; a missing key throws
                    // MissingResourceException.
                    retString += " - " + ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle").getString("stopped");
                } else if (obj.getStatus() == ATerminal.TerminalStatuses.STOPPING) {
                    retString += " - " + ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle").getString("stopping");
                } else if (obj.getStatus() == ATerminal.TerminalStatuses.STARTING) {
                    retString += " - " + ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle").getString("starting");
                } else if (obj.getStatus() == ATerminal.TerminalStatuses.STARTED) {
                    // A started terminal with no status info shows only its bare name.
                    ;
                } else if (obj.getStatus() == ATerminal.TerminalStatuses.FAILURE) {
                    retString += " - " + ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle").getString("failure");
                } else if (obj.getStatus() == ATerminal.TerminalStatuses.RESTART) {
                    retString += " - " + ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle").getString("restart");
                } else if (obj.getStatus() == ATerminal.TerminalStatuses.NOLICENSE) {
                    retString += " - " + ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle").getString("nolicense");
                }
            } else {
                retString += " - " + obj.getStatusInfo();
            }
            return retString;
        } else {
            return null;
        }
    }
}
