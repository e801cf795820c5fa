/*
 * Static helpers for options forms: joining a mail list, validating an integer field or a
 * comma-separated email field, and one shared tooltip popup. On failure the validators show the
 * message only when message is true and the field is on screen. They then return focus to the
 * field. On success they hide the tooltip. One static popup and owner are shared, so a new tooltip
 * replaces the old one, and hideToolTip acts only for the component that last showed one.
 */
package pl.brilafen.Util.options;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

import pl.brilafen.Util.Bundle;

public class Util {

    public static String trimMailList(String[] addresses) {
        String recipientsOut = "";
        for (String recipient : addresses) {
            recipient = recipient.trim();
            if (!recipient.equals("")) {
                recipientsOut += recipient + ", ";
            }
        }
        if (recipientsOut.length() > 1) {
            return recipientsOut.substring(0, recipientsOut.length() - 2);
        }
        return "";
    }

    public static boolean validateNumberFormat(JTextField tf, boolean message) {
        String numberStr = tf.getText();
        // Empty text counts as valid. Integer.parseInt rejects non-digits such as "12a" and values
        // outside the int range such as "3000000000".
        if (!numberStr.equals("")) {
            try {
                Integer.parseInt(numberStr);
            } catch (Exception e) {
                if (message) {
                    String msg = Bundle.BUNDLE.getString("incorrectSizeNumberFormat");
                    if (tf.isShowing()) {
                        showToolTip(msg, tf);
                    } else {
                        hideToolTip(tf);
                    }
                }
                tf.requestFocus();
                return false;
            }
        }
        hideToolTip(tf);

        return true;
    }

    public static boolean validateEmail(JTextField tf, boolean message) {
        boolean fnd = false;
        String[] recipients = tf.getText().split(",");
        String msg = "<html>" + Bundle.BUNDLE.getString("incorrectEmailFormat") + "<ul>";
        for (String recipient : recipients) {
            recipient = recipient.trim();
            if (!recipient.equals("")) {
                Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
                Matcher matcher = pattern.matcher(recipient);
                if (matcher.matches() == false) {
                    // Each rejected address becomes one HTML list item in the tooltip text.
                    msg += "<li>" + recipient + "</li>";
                    fnd = true;
                }
            }
        }
        msg += "</ul></html>";
        if (fnd) {
            if (message) {
                if (tf.isShowing()) {
                    showToolTip(msg, tf);
                } else {
                    hideToolTip(tf);
                }
            }
            tf.requestFocus();

            return false;
        }
        hideToolTip(tf);

        return true;
    }
    private static Popup tooltipPopup;
    private static JComponent component;

    public static void showToolTip(String msg, JComponent component) {
        Util.component = component;
        PopupFactory popupFactory = PopupFactory.getSharedInstance();
        JToolTip toolTip = new JToolTip();
        toolTip.setTipText(msg);
        if (tooltipPopup != null) {
            tooltipPopup.hide();
        }
        // getLocationOnScreen needs the component to be showing, which is why the validators check
        // isShowing first. The popup appears 10 px right of and 25 px below the component's
        // top-left corner.
        tooltipPopup = popupFactory.getPopup(component, toolTip,
                component.getLocationOnScreen().x + 10,
                component.getLocationOnScreen().y + 25);
        tooltipPopup.show();
    }

    public static void hideToolTip(JComponent component) {
        // This is an identity check: a call for a different component leaves the current popup
        // visible.
        if (tooltipPopup != null && Util.component == component) {
            tooltipPopup.hide();
        }
    }
}
