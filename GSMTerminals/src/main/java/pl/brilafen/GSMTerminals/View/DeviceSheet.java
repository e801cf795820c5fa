/*
 * Builds a NetBeans property sheet for a Device in up to three sets: terminal data, SIM card data
 * and session statistics. Each property reads from the device by reflection, and labels come from
 * Bundle.BUNDLE. The terminal set is added only when the device has a modem. The SIM and session
 * sets are added only when it has a SIM. A reflection failure is logged, and the sets keep
 * whatever was put into them before it.
 */
package pl.brilafen.GSMTerminals.View;

import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import pl.brilafen.GSMTerminals.Bundle;
import pl.brilafen.GSMTerminals.Handler.Device;
import pl.brilafen.Util.Logger;

public class DeviceSheet {

    /**
     * Properties created with a getter name and a null setter are read-only. modemName, simName,
     * number and centerNumber pass only a property name, so their accessors are found from that
     * name.
     */
    public static Sheet getSheet(Device d) {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set1 = Sheet.createPropertiesSet();
        Sheet.Set set2 = Sheet.createPropertiesSet();
        Sheet.Set set3 = Sheet.createPropertiesSet();
        set1.setDisplayName(Bundle.BUNDLE.getString("terminalData"));
        set2.setDisplayName(Bundle.BUNDLE.getString("simCardData"));
        set3.setDisplayName(Bundle.BUNDLE.getString("sessionStatistics"));
        // The sets need distinct names because Sheet.put replaces a set of the same name. Without
        // these names, set2 and set3 would overwrite set1, which keeps the default properties-set
        // name.
        set2.setName(Bundle.BUNDLE.getString("sims"));
        set3.setName(Bundle.BUNDLE.getString("session"));
        try {
            PropertySupport.Reflection imeiProp = new PropertySupport.Reflection(d, String.class, "getImei", null);
            PropertySupport.Reflection nameProp = new PropertySupport.Reflection(d, String.class, "modemName");
            PropertySupport.Reflection vendorProp = new PropertySupport.Reflection(d, String.class, "getVendor", null);
            PropertySupport.Reflection modelProp = new PropertySupport.Reflection(d, String.class, "getModel", null);
            PropertySupport.Reflection port1Prop = new PropertySupport.Reflection(d, String.class, "getPort1", null);
            PropertySupport.Reflection signalLevelProp = new PropertySupport.Reflection(d, String.class, "getSignalLevel", null);
            // CommonPropertyEditor goes only on the read-only properties; nameProp keeps the
            // default editor.
            imeiProp.setPropertyEditorClass(CommonPropertyEditor.class);
            vendorProp.setPropertyEditorClass(CommonPropertyEditor.class);
            modelProp.setPropertyEditorClass(CommonPropertyEditor.class);
            port1Prop.setPropertyEditorClass(CommonPropertyEditor.class);
            signalLevelProp.setPropertyEditorClass(CommonPropertyEditor.class);
            imeiProp.setName(Bundle.BUNDLE.getString("imei"));
            nameProp.setName(Bundle.BUNDLE.getString("modemName"));
            vendorProp.setName(Bundle.BUNDLE.getString("vendor"));
            modelProp.setName(Bundle.BUNDLE.getString("model"));
            port1Prop.setName(Bundle.BUNDLE.getString("port1"));
            signalLevelProp.setName(Bundle.BUNDLE.getString("signalLevel"));
            set1.put(nameProp);
            set1.put(vendorProp);
            set1.put(modelProp);
            set1.put(imeiProp);
            set1.put(port1Prop);
            set1.put(signalLevelProp);

            PropertySupport.Reflection simNameProp = new PropertySupport.Reflection(d, String.class, "simName");
            PropertySupport.Reflection cinProp = new PropertySupport.Reflection(d, String.class, "getImsi", null);
            PropertySupport.Reflection cardNumberProp = new PropertySupport.Reflection(d, String.class, "number");
            PropertySupport.Reflection smsCenterNumberProp = new PropertySupport.Reflection(d, String.class, "centerNumber");
            cinProp.setPropertyEditorClass(CommonPropertyEditor.class);
            simNameProp.setName(Bundle.BUNDLE.getString("simName"));
            cinProp.setName(Bundle.BUNDLE.getString("imsi"));
            cardNumberProp.setName(Bundle.BUNDLE.getString("simNumber"));
            smsCenterNumberProp.setName(Bundle.BUNDLE.getString("simCenterNumber"));
            set2.put(simNameProp);
            set2.put(cinProp);
            set2.put(cardNumberProp);
            set2.put(smsCenterNumberProp);

            // The session counters are typed Integer to match getters that return numbers rather
            // than strings.
            PropertySupport.Reflection SMSperSession = new PropertySupport.Reflection(d, Integer.class, "getSentPerSession", null);
            PropertySupport.Reflection errorPerSession = new PropertySupport.Reflection(d, Integer.class, "getErrorsPerSession", null);
            SMSperSession.setPropertyEditorClass(CommonPropertyEditor.class);
            errorPerSession.setPropertyEditorClass(CommonPropertyEditor.class);
            SMSperSession.setName(Bundle.BUNDLE.getString("sentMessages"));
            errorPerSession.setName(Bundle.BUNDLE.getString("sentMessagesWithErrors"));
            set3.put(SMSperSession);
            set3.put(errorPerSession);
        } catch (NoSuchMethodException ex) {
            Logger.getInstance().logError("TerminalNode: ", ex);
        } catch (NullPointerException npe) {
            Logger.getInstance().logError("TerminalNode: ", npe);
        }

        // A device with neither a modem nor a SIM gets an empty sheet.
        if (d.getModem() != null) {
            sheet.put(set1);
        }
        if (d.getSim() != null) {
            sheet.put(set2);
            sheet.put(set3);
        }
        return sheet;
    }
}
