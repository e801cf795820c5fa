/*
 * Builds a single read-only property set for a received message: content, sender, receiver, entry
 * date and read state. Each getter reads the Receiver on every call and, for the text values, sets
 * htmlDisplayValue through HTMLFormats.getRText, the receiver-side counterpart of the getOhText
 * formatting used for order heads. Unlike OrdersheadViewSheet, construction has no exception
 * handling, so any failure propagates to the caller.
 */
package pl.brilafen.OrdersView.Sheets;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersView.Bundle;
import pl.brilafen.OrdersView.PropertyEditors.CommonPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.ContactPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.MReadablePropertyEditor;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.property.TimestampPropertyEditor;

public class ReceiverViewSheet implements ViewSheetInterface {

	private final Receiver o;

	public ReceiverViewSheet(Receiver o){
		this.o = o;
	}

	public Sheet getSheet() {
		Sheet sheet = Sheet.createDefault();
		Sheet.Set set = Sheet.createPropertiesSet();
		set.setDisplayName(Bundle.BUNDLE.getString("message"));
		Node.Property<String> contentProp = new PropertySupport.ReadOnly<String>("content", String.class, Bundle.BUNDLE.getString("content"), Bundle.BUNDLE.getString("content")) {

			public String getValue() throws IllegalAccessException, InvocationTargetException {
				setValue("htmlDisplayValue", HTMLFormats.getRText(o.getContent()));
				return o.getContent();
			}

			public PropertyEditor getPropertyEditor() {
				String content = o.getContent();
				// Content longer than 50 characters gets an editor built with the receiver and the
				// text. Null or shorter content gets the plain editor.
				if (content != null && content.length() > 50) {
					return new CommonPropertyEditor(o, content);
				} else {
					return new CommonPropertyEditor();
				}
			}
		};

		Node.Property<String> destinationProp = new PropertySupport.ReadOnly<String>("destination", String.class, Bundle.BUNDLE.getString("receiver"), Bundle.BUNDLE.getString("receiver")) {

			public String getValue() throws IllegalAccessException, InvocationTargetException {
				// With no SIM id, this returns empty without setting the HTML attribute, so an
				// HTML value from an earlier read would remain.
				if (o.getSimid() == null) {
					return "";
				}
				setValue("htmlDisplayValue", HTMLFormats.getRText(o.getSimid() + ""));
				return o.getSimid() + "";
			}

			public PropertyEditor getPropertyEditor() {
				return new CommonPropertyEditor();
			}
		};

		Node.Property<String> sourceProp = new PropertySupport.ReadOnly<String>("source", String.class, Bundle.BUNDLE.getString("sender"), Bundle.BUNDLE.getString("sender")) {

			public String getValue() throws IllegalAccessException, InvocationTargetException {
				// With no contact id, the raw source number is shown instead. The HTML attribute
				// is set even if that number is null, while the returned value turns null into an
				// empty string.
				if (o.getSourceid() == null) {
					setValue("htmlDisplayValue", HTMLFormats.getRText(o.getSourceNumber()));
					return o.getSourceNumber() == null ? "" : o.getSourceNumber();
				}
				setValue("htmlDisplayValue", HTMLFormats.getRText(o.getSourceid() + ""));
				return o.getSourceid() + "";
			}

			public PropertyEditor getPropertyEditor() {
				// The contact editor receives the source id as is, including null when only a raw
				// number exists.
				return new ContactPropertyEditor(o.getSourceid());
			}
		};

		Node.Property<Date> dateProp = new PropertySupport.ReadOnly<Date>("date", Date.class, Bundle.BUNDLE.getString("receiversData"), Bundle.BUNDLE.getString("receiversData")) {

			public Date getValue() throws IllegalAccessException, InvocationTargetException {
				return o.getEntrydate();
			}

			public PropertyEditor getPropertyEditor() {
				return new TimestampPropertyEditor(o.getEntrydate());
			}
		};

		Node.Property<Boolean> statusVisual = new PropertySupport.ReadOnly<Boolean>("statusVisual", Boolean.class, Bundle.BUNDLE.getString("readed"), Bundle.BUNDLE.getString("readedComment")) {

			public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
				return o.isReaded();
			}

			public PropertyEditor getPropertyEditor() {
				// The read-state editor is given the whole receiver rather than just the boolean.
				return new MReadablePropertyEditor(o);
			}
		};

		// The insertion order here sets the row order within the message set.
		set.put(contentProp);
		set.put(sourceProp);
		set.put(destinationProp);
		set.put(dateProp);
		set.put(statusVisual);
		sheet.put(set);
		return sheet;
	}

}
