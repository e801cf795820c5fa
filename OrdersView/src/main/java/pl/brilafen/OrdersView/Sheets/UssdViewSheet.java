/*
 * Builds a read-only NetBeans property sheet that describes one Ussd record. Each getSheet call
 * creates a fresh Sheet holding a single set of six properties. Every property reads the held Ussd
 * when it is asked for its value or editor, so what is shown follows the entity's current state
 * rather than a snapshot. Several getters also store an "htmlDisplayValue" attribute, rendered
 * through HTMLFormats, before returning the plain value.
 */
package pl.brilafen.OrdersView.Sheets;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.OrdersView.Bundle;
import pl.brilafen.OrdersView.PropertyEditors.CommonPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.MReadablePropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.ProgressDetPropertyEditor;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.property.TimestampPropertyEditor;

public class UssdViewSheet implements ViewSheetInterface {

	/**
	 * Shared by every anonymous property below and read at each call, not copied when the sheet is
	 * built.
	 */
	private final Ussd ussd;

	public UssdViewSheet(Ussd ussd) {
		this.ussd = ussd;
	}

	@Override
	public Sheet getSheet() {
		Sheet sheet = Sheet.createDefault();
		Sheet.Set set = Sheet.createPropertiesSet();
		set.setDisplayName(Bundle.BUNDLE.getString("message"));

		Node.Property contentProp = new PropertySupport.ReadOnly<String>(
				"content", String.class,
				Bundle.BUNDLE.getString("content"),
				Bundle.BUNDLE.getString("content")) {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {				
				// The attribute is refreshed on every read, so the HTML form always matches the
				// content being returned.
				setValue("htmlDisplayValue", HTMLFormats.getRText(
						ussd.getContent()));
				return ussd.getContent();
			}

			@Override
			public PropertyEditor getPropertyEditor() {
				String content = ussd.getContent();
				// Content longer than 50 characters gets the editor built with the entity and its
				// text. Null or shorter content gets the no-argument editor.
				if (content != null && content.length() > 50) {
					return new CommonPropertyEditor(ussd, content);
				} else {
					return new CommonPropertyEditor();
				}

			}
		};
		Node.Property sourceProp = new PropertySupport.ReadOnly<String>(
				"source", String.class,
				Bundle.BUNDLE.getString("sender"),
				Bundle.BUNDLE.getString("sender")) {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				// A null simid yields an empty string and skips setting htmlDisplayValue.
				if(ussd.getSimid() == null) return "";
				
				setValue("htmlDisplayValue", HTMLFormats.getRText(
						ussd.getSimid() + ""));
				// Concatenating with "" turns the simid into text, for example 42 becomes "42".
				return ussd.getSimid() + "";
			}
		};
		Node.Property destinationProp = new PropertySupport.ReadOnly<String>(
				"destination", String.class,
				Bundle.BUNDLE.getString("receiver"),
				Bundle.BUNDLE.getString("receiver")) {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				setValue("htmlDisplayValue", HTMLFormats.getRText(
						ussd.getCommand()));
				return ussd.getCommand();
			};

			@Override
			public PropertyEditor getPropertyEditor() {
				return new CommonPropertyEditor(ussd.getCommand());
			}
		};
		Node.Property progressProp = new PropertySupport.ReadOnly<String>(
				"progressVisual", String.class,
				Bundle.BUNDLE.getString("progress"),
				Bundle.BUNDLE.getString("progressComment")) {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				// Gives "true" for empty content and "false" otherwise, and expects non-null
				// content.
				return ussd.getContent().equals("") + "";
			}

			@Override
			public PropertyEditor getPropertyEditor() {
				// Empty content maps to progress 0, and any other content maps to 1.
				return new ProgressDetPropertyEditor(ussd.getContent().equals("") ? 0
						: 1);
			}
		};
		// The raw entry date is returned, and the timestamp editor is built from that same value
		// on each request.
		Node.Property dateProp = new PropertySupport.ReadOnly<Date>(
				"date", Date.class,
				Bundle.BUNDLE.getString("receiversData"),
				Bundle.BUNDLE.getString("receiversData")) {
			@Override
			public Date getValue() throws IllegalAccessException, InvocationTargetException {
				return ussd.getEntrydate();
			}

			@Override
			public PropertyEditor getPropertyEditor() {
				return new TimestampPropertyEditor(ussd.getEntrydate());
			}
		};
		// The read flag comes straight from isReaded, while its editor receives the whole entity
		// rather than the value.
		Node.Property statusVisual = new PropertySupport.ReadOnly<Boolean>(
				"statusVisual", Boolean.class,
				Bundle.BUNDLE.getString("readed"),
				Bundle.BUNDLE.getString("readedComment")) {
			@Override
			public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
				return ussd.isReaded();
			}

			@Override
			public PropertyEditor getPropertyEditor() {
				return new MReadablePropertyEditor(ussd);
			}
		};

		set.put(contentProp);
		set.put(sourceProp);
		set.put(destinationProp);
		set.put(progressProp);
		set.put(dateProp);
		set.put(statusVisual);

		sheet.put(set);
		return sheet;
	}
}
