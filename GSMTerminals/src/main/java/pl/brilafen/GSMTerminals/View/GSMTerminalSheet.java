/*
 * Builds the NetBeans property sheet for a GSMTerminal: terminal data, SIM card data and session
 * statistics, with labels from the GSMTerminals Bundle. It works like DeviceSheet, except that it
 * lists up to four ports and always adds the terminal set. Ports 2 to 4 are added only if their
 * getter returns non-null when the sheet is built. The SIM and session sets are added only when
 * the terminal has a SIM.
 */
package pl.brilafen.GSMTerminals.View;

import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import pl.brilafen.GSMTerminals.GSMTerminal;
import pl.brilafen.Util.Logger;

/*
 * Class implementing creation of technical
 * informations sheet of terminal.
 */
public class GSMTerminalSheet {

    /**
     * The bundle is looked up on every call. A missing key throws MissingResourceException from
     * outside the try block, so it reaches the caller.
     */
    public static Sheet getSheet(GSMTerminal t) {
        ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/GSMTerminals/Bundle");
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set1 = Sheet.createPropertiesSet();
        Sheet.Set set2 = Sheet.createPropertiesSet();
        Sheet.Set set3 = Sheet.createPropertiesSet();
        set1.setDisplayName(bundle.getString("terminalData"));
        set2.setDisplayName(bundle.getString("simCardData"));
        set3.setDisplayName(bundle.getString("sessionStatistics"));
        // Distinct names stop Sheet.put from replacing set1, which keeps the default name, with
        // set2 or set3.
        set2.setName(bundle.getString("sims"));
        set3.setName(bundle.getString("session"));
        try {
            // Getter-only properties with a null setter are read-only. The four name-only
            // properties find their accessors from the name.
            PropertySupport.Reflection imeiProp = new PropertySupport.Reflection(t, String.class, "getImei", null);
            PropertySupport.Reflection nameProp = new PropertySupport.Reflection(t, String.class, "modemName");
            PropertySupport.Reflection vendorProp = new PropertySupport.Reflection(t, String.class, "getVendor", null);
            PropertySupport.Reflection modelProp = new PropertySupport.Reflection(t, String.class, "getModel", null);
            PropertySupport.Reflection port1Prop = new PropertySupport.Reflection(t, String.class, "getPort1", null);
            PropertySupport.Reflection port2Prop = new PropertySupport.Reflection(t, String.class, "getPort2", null);
            PropertySupport.Reflection port3Prop = new PropertySupport.Reflection(t, String.class, "getPort3", null);
            PropertySupport.Reflection port4Prop = new PropertySupport.Reflection(t, String.class, "getPort4", null);
            PropertySupport.Reflection signalLevelProp = new PropertySupport.Reflection(t, String.class, "getSignalLevel", null);

            imeiProp.setPropertyEditorClass(CommonPropertyEditor.class);
            vendorProp.setPropertyEditorClass(CommonPropertyEditor.class);
            modelProp.setPropertyEditorClass(CommonPropertyEditor.class);
            port1Prop.setPropertyEditorClass(CommonPropertyEditor.class);
            port2Prop.setPropertyEditorClass(CommonPropertyEditor.class);
            port3Prop.setPropertyEditorClass(CommonPropertyEditor.class);
            port4Prop.setPropertyEditorClass(CommonPropertyEditor.class);
            signalLevelProp.setPropertyEditorClass(CommonPropertyEditor.class);
            imeiProp.setName(bundle.getString("imei"));
            nameProp.setName(bundle.getString("modemName"));
            vendorProp.setName(bundle.getString("vendor"));
            modelProp.setName(bundle.getString("model"));
            port1Prop.setName(bundle.getString("port1"));
            port2Prop.setName(bundle.getString("port2"));
            port3Prop.setName(bundle.getString("port3"));
            port4Prop.setName(bundle.getString("port4"));
            signalLevelProp.setName(bundle.getString("signalLevel"));
            set1.put(nameProp);
            set1.put(vendorProp);
            set1.put(modelProp);
            set1.put(imeiProp);
            set1.put(port1Prop);
            // getValue calls getPort2 on the terminal right away, which is why
            // IllegalAccessException and InvocationTargetException are caught below. Example: a
            // terminal with only ports 1 and 3 shows port1 and port3. A port that appears later
            // shows only once the sheet is built again.
            if (port2Prop.getValue() != null) {
                set1.put(port2Prop);
            }
            if (port3Prop.getValue() != null) {
                set1.put(port3Prop);
            }
            if (port4Prop.getValue() != null) {
                set1.put(port4Prop);
            }
            // Signal level is put after whichever ports were added.
            set1.put(signalLevelProp);

            PropertySupport.Reflection simNameProp = new PropertySupport.Reflection(t, String.class, "simName");
            PropertySupport.Reflection cinProp = new PropertySupport.Reflection(t, String.class, "getImsi", null);
            PropertySupport.Reflection cardNumberProp = new PropertySupport.Reflection(t, String.class, "number");
            PropertySupport.Reflection smsCenterNumberProp = new PropertySupport.Reflection(t, String.class, "centerNumber");
            cinProp.setPropertyEditorClass(CommonPropertyEditor.class);
            simNameProp.setName(bundle.getString("simName"));
            cinProp.setName(bundle.getString("imsi"));
            cardNumberProp.setName(bundle.getString("simNumber"));
            smsCenterNumberProp.setName(bundle.getString("simCenterNumber"));
            set2.put(simNameProp);
            set2.put(cinProp);
            set2.put(cardNumberProp);
            set2.put(smsCenterNumberProp);

            PropertySupport.Reflection SMSperSession = new PropertySupport.Reflection(t, Integer.class, "getSentPerSession", null);
            PropertySupport.Reflection errorPerSession = new PropertySupport.Reflection(t, Integer.class, "getErrorsPerSession", null);
            SMSperSession.setPropertyEditorClass(CommonPropertyEditor.class);
            errorPerSession.setPropertyEditorClass(CommonPropertyEditor.class);
            SMSperSession.setName(bundle.getString("sentMessages"));
            errorPerSession.setName(bundle.getString("sentMessagesWithErrors"));
            set3.put(SMSperSession);
            set3.put(errorPerSession);
        } catch (NoSuchMethodException ex) {
            Logger.getInstance().logError("TerminalNode: ", ex);
        } catch (NullPointerException npe) {
            Logger.getInstance().logError("TerminalNode: ", npe);
        } catch (IllegalAccessException iae) {
            Logger.getInstance().logError("TerminalNode: ", iae);
        } catch (InvocationTargetException ite) {
            Logger.getInstance().logError("TerminalNode: ", ite);
        }
        // Unlike DeviceSheet, the terminal set is added without checking for a modem.
        sheet.put(set1);
        if (t.getSim() != null) {
            sheet.put(set2);
            sheet.put(set3);
        }
        return sheet;
    }
}
