/*
 * Shows a fixed date in property sheets as day-month-year with 24-hour time, or as an empty string
 * when the date is null.
 */
package pl.brilafen.Util.property;

import java.beans.PropertyEditorSupport;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampPropertyEditor extends PropertyEditorSupport {

	private final Date date;

	public TimestampPropertyEditor(Date date) {
		this.date = date;
	}

	@Override
	public String getAsText() {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(date);
	}
}
