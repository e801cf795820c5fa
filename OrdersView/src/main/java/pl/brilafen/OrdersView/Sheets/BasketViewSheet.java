/*
 * Builds the property sheet for a basket of orders, with one read-only property that reports how
 * many orders the basket holds. The property reads the count from the basket each time its value
 * is requested, but its HTML display value is computed only once, when the sheet is created.
 */
package pl.brilafen.OrdersView.Sheets;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import pl.brilafen.OrdersView.OrderShowableBasket;
import pl.brilafen.OrdersView.PropertyEditors.CommonPropertyEditor;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.Logger;

public class BasketViewSheet implements ViewSheetInterface{

    private OrderShowableBasket osb;
    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");

    public BasketViewSheet(OrderShowableBasket osb){
        this.osb = osb;
    }

    public Sheet getSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        set.setDisplayName(bundle.getString("common"));

        // The same bundle text serves as both the display name and the short description.
        Node.Property counterProp = new PropertySupport.ReadOnly<String>(
            "counterProp", String.class, bundle.getString("counterGroup"), bundle.getString("counterGroup")) {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return osb.getOrderShowableList().size()+"";
            }

            @Override
            public PropertyEditor getPropertyEditor(){
               return new CommonPropertyEditor();
            }
        };

        try {
            // Calls the property's own getter once here, so the formatted text does not follow
            // later changes to the basket's size. If the call throws, the error is logged and the
            // property is still added, without an HTML display value.
            counterProp.setValue("htmlDisplayValue", HTMLFormats.getOhText((String)counterProp.getValue()));
        } catch (IllegalAccessException iae) {
            Logger.getInstance().logError("BasketViewSheet: ", iae);
        } catch (InvocationTargetException ite){
            Logger.getInstance().logError("BasketViewSheet: ", ite);
        }

        set.put(counterProp);

        sheet.put(set);

        return sheet;
    }


}
