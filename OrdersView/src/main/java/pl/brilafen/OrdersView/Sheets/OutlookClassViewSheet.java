/*
 * Builds a one-set property sheet with a single read-only counter taken from an OutlookClass. The
 * counter's getValue reads the current count on each call. Its HTML display attribute, however, is
 * set only once, here at construction, from the count at that moment.
 */
package pl.brilafen.OrdersView.Sheets;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import pl.brilafen.Jpa.orders.OutlookClass;
import pl.brilafen.OrdersView.PropertyEditors.CommonPropertyEditor;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.Logger;

public class OutlookClassViewSheet implements ViewSheetInterface {

	private OutlookClass oc;
	/**
	 * Loaded by path for each instance, unlike the other sheets, which use the shared
	 * Bundle.BUNDLE.
	 */
	private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");

	public OutlookClassViewSheet(OutlookClass oc) {
		this.oc = oc;
	}

	public Sheet getSheet() {
		Sheet sheet = Sheet.createDefault();
		Sheet.Set set = Sheet.createPropertiesSet();
		set.setDisplayName(bundle.getString("common"));
		Node.Property<String> counterProp = new PropertySupport.ReadOnly<String>("counterProp", String.class, bundle.getString("counterGroup"), bundle.getString("counterGroup")) {

			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return oc.getCounterAll()+"";
			}

			public PropertyEditor getPropertyEditor() {
				return new CommonPropertyEditor();
			}
		};
		
		try {
			// Calls getValue once to seed the HTML text. On failure the error is logged and the
			// property is still added, just without HTML formatting.
			counterProp.setValue("htmlDisplayValue", HTMLFormats.getOhText((String) counterProp.getValue()));
		} catch (IllegalAccessException iae){
			Logger.getInstance().logError("OutlookClassViewSheet: ", iae);
		} catch (InvocationTargetException ite){
			Logger.getInstance().logError("OutlookClassViewSheet: ", ite);
		}

		set.put(counterProp);
		sheet.put(set);
		return sheet;
	}
	
}
