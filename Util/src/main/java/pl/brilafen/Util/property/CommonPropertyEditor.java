/*
 * Shows a property value in a read-only, line-wrapping text area as its custom editor, offered
 * only when the constructor gets a string longer than 30 characters.
 */
package pl.brilafen.Util.property;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextArea;

public class CommonPropertyEditor extends PropertyEditorSupport {

	private boolean supportEnabled = false;
	private String value = "";

	public CommonPropertyEditor() {
		super();
	}

	public CommonPropertyEditor(String value) {
		this.value = value;
		// The value must be non-null; a 31-character string enables the custom editor, a
		// 30-character one does not.
		if (value.length() > 30) {
			supportEnabled = true;
		}
	}

	@Override
	public boolean supportsCustomEditor() {
		return supportEnabled;
	}

	@Override
	public Component getCustomEditor() {
		JTextArea jta = new JTextArea(value);
		jta.setEditable(false);
		jta.setPreferredSize(new Dimension(500, 100));
		jta.setLineWrap(true);

		return jta;
	}
}
