/*
 * Explorer node for a Port. Its display name and short description both come from the port's
 * toString text. Its icon is chosen from the port type and, for modems, from whether the port is
 * in use.
 */
package pl.brilafen.GSMTerminals.View;

import java.awt.Image;

import org.openide.util.ImageUtilities;

import pl.brilafen.GSMTerminals.Handler.Port;
import pl.brilafen.TerminalsView.APortNode;

/*
 * Class implementing NODE for Port object
 */
public class PortNode extends APortNode {

    /**
     * Typed as Port so getIcon can read the port's type and usage.
     */
    private final Port obj;

    public PortNode(Port obj) {
        super(obj);
        this.obj = obj;
        setDisplayName((obj) + "");
        setShortDescription(obj + "");
    }

    @Override
    public Image getIcon(int type) {
        // For a modem, use by another application is checked before the application's own use.
        // MEMORY ports show a flash drive, and any other type shows the plain plug.
        if (obj.getType() == Port.PortTypes.MODEM) {
            if (obj.isUsedByAnotherApplication()) {
                return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/plug-disconnect-prohibition.png");
            } else if (obj.isUsed()) {
                return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/plug-connect.png");
            } else {
                return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/plug.png");
            }
        } else if (obj.getType() == Port.PortTypes.MEMORY) {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/usb-flash-drive.png");
        } else {
            return ImageUtilities.loadImage("pl/brilafen/GSMTerminals/resources/plug.png");
        }
    }
}
