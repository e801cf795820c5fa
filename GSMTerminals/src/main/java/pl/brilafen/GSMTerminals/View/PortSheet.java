/*
 * Builds a read-only NetBeans property sheet for a Port: four String properties are read by
 * reflection from the port's getters, each shown through CommonPropertyEditor, all in one
 * properties set titled from the bundle.
 */
package pl.brilafen.GSMTerminals.View;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import pl.brilafen.GSMTerminals.Handler.Port;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.property.Bundle;

public class PortSheet {

    public static Sheet getSheet(Port PORT) {

        Sheet sheet = Sheet.createDefault();
        Sheet.Set _set = Sheet.createPropertiesSet();
        _set.setDisplayName(Bundle.BUNDLE.getString("contactsGroup"));

        try {
            // The null setter name makes each property read-only, and because getters are found by
            // name, renaming one on Port throws NoSuchMethodException.
            PropertySupport.Reflection portName = new PropertySupport.Reflection(PORT, String.class, "getPortName", null);
            PropertySupport.Reflection friendlyName = new PropertySupport.Reflection(PORT, String.class, "getFriendlyName", null);
            PropertySupport.Reflection mfg = new PropertySupport.Reflection(PORT, String.class, "getMfg", null);
            PropertySupport.Reflection service = new PropertySupport.Reflection(PORT, String.class, "getService", null);

            portName.setPropertyEditorClass(CommonPropertyEditor.class);
            friendlyName.setPropertyEditorClass(CommonPropertyEditor.class);
            mfg.setPropertyEditorClass(CommonPropertyEditor.class);
            service.setPropertyEditorClass(CommonPropertyEditor.class);
            portName.setName("Port");
            friendlyName.setName("Nazwa");
            mfg.setName("Mfg");
            service.setName("Usługa");
            // getValue calls getPortName right away, so the Port row is left out when the name is
            // null, while the other three rows are added whatever their values.
            if (portName.getValue() != null) {

                _set.put(portName);
            }

            _set.put(friendlyName);
            _set.put(mfg);
            _set.put(service);

        } catch (NoSuchMethodException ex) {
            // Each listed failure is only logged, so the sheet returned may hold fewer rows or
            // none.
            Logger.getInstance().logError("TerminalNode: ", ex);
        } catch (NullPointerException ex) {
            Logger.getInstance().logError("TerminalNode: ", ex);
        } catch (IllegalAccessException ex) {
            Logger.getInstance().logError("TerminalNode: ", ex);
        } catch (IllegalArgumentException ex) {
            Logger.getInstance().logError("TerminalNode: ", ex);
        } catch (InvocationTargetException ex) {
            Logger.getInstance().logError("TerminalNode: ", ex);
        }

        sheet.put(_set);

        return sheet;
    }
}
