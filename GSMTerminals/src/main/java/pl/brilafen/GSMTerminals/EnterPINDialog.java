package pl.brilafen.GSMTerminals;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import pl.brilafen.Jpa.terminals.Modem;

/**
 * Asks for the PIN of a SIM card (4 digits). Called from the scanner thread; blocks until the user
 * answers. Returns null on Cancel.
 */
public final class EnterPINDialog {

    private EnterPINDialog() {
    }

    /**
     * PIN asked before the modem is known.
     */
    public static String enterPin() {
        return ask(Bundle.BUNDLE.getString("enterPin"));
    }

    /**
     * PIN for the SIM in this modem; the PIN entered is stored on the modem.
     */
    public static String enterPin(Modem modem) {
        String message = MessageFormat.format(Bundle.BUNDLE.getString("enterPinModem"),
                modem.getName(), modem.getImei(), modem.getPinFailed());
        String pin = ask(message);
        if (pin != null) {
            modem.setPin(pin);
        }
        return pin;
    }

    private static String ask(String message) {
        String text = message;
        while (true) {
            JPasswordField field = new JPasswordField(4);
            JPanel panel = new JPanel(new BorderLayout(0, 6));
            panel.add(new JLabel(text), BorderLayout.NORTH);
            panel.add(field, BorderLayout.CENTER);
            NotifyDescriptor nd = new NotifyDescriptor(panel, Bundle.BUNDLE.getString("pinTitle"),
                    NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE, null, NotifyDescriptor.OK_OPTION);
            if (DialogDisplayer.getDefault().notify(nd) != NotifyDescriptor.OK_OPTION) {
                return null;
            }
            String pin = new String(field.getPassword());
            if (GSMTerminal.validatePINFormat(pin)) {
                return pin;
            }
            text = "<html>" + message + "<br>" + Bundle.BUNDLE.getString("wrongPinFormat") + "</html>";
        }
    }
}
