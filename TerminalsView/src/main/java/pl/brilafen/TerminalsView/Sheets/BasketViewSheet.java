/*
 * Builds a NetBeans property sheet for a terminal basket with one read-only property showing how
 * many terminals its list holds. getValue and the editor recount the list on every call, while the
 * HTML display text is fixed once when getSheet runs.
 */
package pl.brilafen.TerminalsView.Sheets;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import pl.brilafen.TerminalsView.PropertyEditors.CommonPropertyEditor;
import pl.brilafen.TerminalsView.TerminalBasket;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.Logger;

public class BasketViewSheet 
{
	private TerminalBasket tb;
	
	public BasketViewSheet(TerminalBasket tb)
	{
            this.tb=tb;
	}
	
	public Sheet getSheet()
	{
            Sheet sheet=Sheet.createDefault();
            Sheet.Set set=Sheet.createPropertiesSet();
            
            set.setDisplayName(ResourceBundle.getBundle("pl/brilafen/TerminalsView/Bundle").getString("common"));

            // The bundle's counterGroup string serves as both display name and short description.
            Node.Property counterProp=new PropertySupport.ReadOnly<String>	("counterProp", 
                    String.class, 
                    ResourceBundle.getBundle("pl/brilafen/TerminalsView/Bundle").getString("counterGroup"), 
                    ResourceBundle.getBundle("pl/brilafen/TerminalsView/Bundle").getString("counterGroup") )
            {
                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException 
                {
                    return tb.getTerminalList().size()+"";
                }	

                // The editor shows the count as fixed text without a custom editor, so three
                // terminals give "3".
                public PropertyEditor getPropertyEditor() 
                {
                        return new CommonPropertyEditor(tb.getTerminalList().size()+"", false);
                }

            };

            // Node.Property.getValue declares both checked exceptions, so these catches are
            // required; on failure the error is logged and the property is still added without
            // HTML text.
            try 
            {
                // The htmlDisplayValue attribute holds a snapshot of the count taken at build
                // time.
                counterProp.setValue("htmlDisplayValue",HTMLFormats.getOhText((String) counterProp.getValue()));
            } 
            catch (IllegalAccessException iae) 
            {
                Logger.getInstance().logError("BasketViewSheet: ",iae);
            }
            catch (InvocationTargetException ite)
            {
                Logger.getInstance().logError("BasketViewSheet: ",ite);
            }
            
            set.put(counterProp);

            sheet.put(set);
            return sheet;
	}
}
