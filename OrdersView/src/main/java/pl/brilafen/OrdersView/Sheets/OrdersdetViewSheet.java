/*
 * Builds a read-only property sheet for one Ordersdet entry, for display in a NetBeans properties
 * view. getSheet puts seven anonymous read-only properties into one set. Each of them reads the
 * shared od field whenever it is asked for a value, an editor or its hidden state. Several
 * properties supply custom editors that draw the value. The four text properties also get an HTML
 * display text, which is computed once, while the sheet is built.
 */
package pl.brilafen.OrdersView.Sheets;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.ResourceBundle;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.OrdersView.PropertyEditors.CommonPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.ContactPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.ProgressDetPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.StatusDetPropertyEditor;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.Logger;
import pl.brilafen.Util.property.TimestampPropertyEditor;

public class OrdersdetViewSheet implements ViewSheetInterface {

    /**
     * Read by every property below, so values, editors and hidden flags follow the entry's state
     * at the moment they are queried.
     */
    private Ordersdet od;
    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");

    /**
     * od must not be null, since getSheet calls its getters while building the sheet and catches
     * only IllegalAccessException and InvocationTargetException.
     */
    public OrdersdetViewSheet(Ordersdet od) {
        this.od = od;
    }

    /**
     * Each call builds a new Sheet with new property objects, so sheets obtained earlier keep
     * their own HTML snapshots.
     */
    public Sheet getSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        set.setDisplayName(bundle.getString("message"));

        Node.Property contentProp = new PropertySupport.ReadOnly<String>(
            "content", String.class, bundle.getString("content"), bundle.getString("contentComment")) {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // Reads the content through the order that getOrderid returns, not from this entry
                // itself.
                return od.getOrderid().getContent();
            }

            @Override
            public PropertyEditor getPropertyEditor(){
               String content = od.getOrderid().getContent();
               // Content longer than 50 characters gets the two-argument editor. Null or shorter
               // content gets the default one.
               if(content != null && content.length() > 50) return new CommonPropertyEditor(content,true);
               else return new CommonPropertyEditor();
            }
        };

        Node.Property sourceProp = new PropertySupport.ReadOnly<String>(
            "source", String.class, bundle.getString("sender"),bundle.getString("sender")) {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // A null source becomes an empty string, so the HTML snapshot below never formats
                // the word "null"; otherwise the value is the source's string form.
                if(od.getSourceid() == null) return "";
                else return od.getSourceid()+"";
            }
            @Override
            public PropertyEditor getPropertyEditor(){
                // Always the default editor, with no length check as in the content property.
                return new CommonPropertyEditor();
            }

            @Override
            public boolean isHidden(){
                // Visible only for sent or errored entries. The single | evaluates both calls.
                if(od.isSent() | od.isError())return false;
                else return true;
            }
        };

        Node.Property destinationProp = new PropertySupport.ReadOnly<String>(
            "destination", String.class, bundle.getString("receiver"),bundle.getString("receiver")) {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // Without a destination contact, a sent entry falls back to its stored number. An
                // unsent one shows a bracketed placeholder.
                if(od.getDestinationid() == null) {
                    if(od.isSent()) return od.getDestinationNumber();
                    else return "["+bundle.getString("erased")+"]";
                }
                else return od.getDestinationid().toString();
            }

            @Override
            public PropertyEditor getPropertyEditor(){
                // May receive null when the value above falls back to the stored number or the
                // placeholder.
                return new ContactPropertyEditor(od.getDestinationid());
            }
        };

        Node.Property progressProp = new PropertySupport.ReadOnly<String>(
            "progressVisual", String.class, bundle.getString("progress"), bundle.getString("progressComment")) {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // The text is "true" or "false". The drawing comes from the editor, which has its
                // own three-way type and also looks at the error flags.
                return od.isSent()+"";
            }

            @Override
            public PropertyEditor getPropertyEditor(){
                // Sent is checked last, so an entry that is both sent and errored gets type 1. 0
                // means neither sent nor errored.
                int type=0;
                if(od.isError() || od.isErrorfatal())type=2;
                if(od.isSent())type=1;
                return new ProgressDetPropertyEditor(type);
            }
        };

        Node.Property dateProp = new PropertySupport.ReadOnly<Date>(
            "date", Date.class, bundle.getString("sendingDate"), bundle.getString("sendingDate")) {

            @Override
            public Date getValue() throws IllegalAccessException, InvocationTargetException {
                return od.getSenttime();
            }

            @Override
            public PropertyEditor getPropertyEditor(){
               // The editor gets the same sent time that getValue returns, taken fresh on each
               // call.
               return new TimestampPropertyEditor(od.getSenttime());
            }
        };

        Node.Property ackVisualProp = new PropertySupport.ReadOnly<Boolean>(
            "statusVisual", Boolean.class, bundle.getString("confirmation"), bundle.getString("confirmationComment")) {

            @Override
            public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                return od.isAck();
            }

            @Override
            public PropertyEditor getPropertyEditor(){
                // The editor receives the whole entry rather than the Boolean value, so it can
                // read more than the acknowledgement flag.
                return new StatusDetPropertyEditor(od);
            }           
        };

        Node.Property errorProp = new PropertySupport.ReadOnly<String>(
            "error", String.class,bundle.getString("sendingError"), bundle.getString("sendingError")) {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // The property is visible only when isError or isErrorfatal is true. So the else
                // branch runs only for fatal-only errors and adds a suffix to the reason.
                if(od.isError()) return od.getErrorreason();
                else return od.getErrorreason()+" (krytyczny)";
            }

            @Override
            public boolean isHidden(){
                // Shown when either error flag is set, for example error=false with
                // errorfatal=true, which is the case that leads to the suffixed reason.
                if(od.isError() || od.isErrorfatal())return false;
                else return true;
            }

        };
        
        
        // HTML texts are snapshots taken when the sheet is built. Only these four properties get
        // one. If any getter throws, the remaining ones are skipped and the failure is only
        // logged.
        try {
            // The String casts hold because these four properties are declared ReadOnly<String>.
            contentProp.setValue("htmlDisplayValue", HTMLFormats.getOdText((String)contentProp.getValue()));
            sourceProp.setValue("htmlDisplayValue", HTMLFormats.getOdText((String)sourceProp.getValue()));
            destinationProp.setValue("htmlDisplayValue", HTMLFormats.getOdText((String)destinationProp.getValue()));
            // For this property the snapshot formats the "true" or "false" text, not the visual
            // state.
            progressProp.setValue("htmlDisplayValue", HTMLFormats.getOdText((String)progressProp.getValue()));
        } catch (IllegalAccessException iae) {
            Logger.getInstance().logError("OrdersdetViewSheet: ", iae);
        } catch (InvocationTargetException ite){
            Logger.getInstance().logError("OrdersdetViewSheet: ", ite);
        }
        
        // Insertion order here is the order the properties appear in the set.
        set.put(contentProp);
        set.put(sourceProp);
        set.put(destinationProp);
        set.put(progressProp);
        set.put(dateProp);
        set.put(ackVisualProp);
        set.put(errorProp);

        // The default sheet receives just this one set, under the "message" display name.
        sheet.put(set);

        return sheet;
    }


}
