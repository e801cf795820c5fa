/*
 * Builds a NetBeans property sheet for one order head, split into three sets: task details,
 * status, and sending rules. Every property reads the held Ordershead each time it is asked, so it
 * shows the entity's state at display time, not at sheet construction. Many getters also set the
 * "htmlDisplayValue" attribute, which the NetBeans property sheet uses to render formatted HTML
 * next to the raw value. Only priority and active are writable, and only while the head is not
 * finished. Setting active saves the entity and then notifies the lookup management.
 */
package pl.brilafen.OrdersView.Sheets;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersView.Bundle;
import pl.brilafen.OrdersView.PropertyEditors.CommonPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.FromFileOhPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.PriorityPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.ProgressbarOhPropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.PropagationDatePropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.PropagationTimePropertyEditor;
import pl.brilafen.OrdersView.PropertyEditors.StatusPropertyEditor;
import pl.brilafen.Util.HTMLFormats;
import pl.brilafen.Util.property.TimestampPropertyEditor;

public class OrdersheadViewSheet implements ViewSheetInterface {
	
	/**
	 * The single head that every anonymous property in getSheet reads from and, for priority and
	 * active, writes to.
	 */
	private final Ordershead oh;

	public OrdersheadViewSheet(Ordershead oh) {
		this.oh = oh;
	}

	/**
	 * Shows the head returned by the detail's getOrderid, so a detail line can display its head's
	 * properties.
	 */
	public OrdersheadViewSheet(Ordersdet od) {
		this.oh = od.getOrderid();
	}
	
	public Sheet getSheet() {
		Sheet sheet = Sheet.createDefault();
		Sheet.Set set1 = Sheet.createPropertiesSet();
		Sheet.Set set2 = Sheet.createPropertiesSet();
		Sheet.Set set3 = Sheet.createPropertiesSet();
		set1.setDisplayName(Bundle.BUNDLE.getString("task"));
		set2.setDisplayName(Bundle.BUNDLE.getString("status"));
		set3.setDisplayName(Bundle.BUNDLE.getString("sendingRules"));
		// Sheet.put replaces a set that has the same name, so these three localized names must
		// stay distinct for all three sets to appear.
		set1.setName(Bundle.BUNDLE.getString("task"));
		set2.setName(Bundle.BUNDLE.getString("status"));
		set3.setName(Bundle.BUNDLE.getString("sendingRules"));
		// Sets are added to the sheet only after every property is built. If any construction step
		// throws, the error is printed and an empty default sheet is returned.
		try {
			Node.Property<String> contentProp = new PropertySupport.ReadOnly<String>("content", String.class, Bundle.BUNDLE.getString("content"), Bundle.BUNDLE.getString("content")) {

				public String getValue() throws IllegalAccessException, InvocationTargetException {
					// The HTML attribute is refreshed on every read, so it follows any change to
					// the content.
					setValue("htmlDisplayValue", HTMLFormats.getOhText(oh.getContent()));
					return oh.getContent();
				}

				public PropertyEditor getPropertyEditor() {
					// Content longer than 50 characters gets an editor built with the text and a
					// true flag. Shorter or null content gets the plain editor.
					if (oh.getContent() != null && oh.getContent().length() > 50) {
						return new CommonPropertyEditor(oh.getContent(), true);
					} else {
						return new CommonPropertyEditor();
					}
				}
			};
			Node.Property<Date> entrydateProp = new PropertySupport.ReadOnly<Date>("entrydate", Date.class, Bundle.BUNDLE.getString("addingDate"), Bundle.BUNDLE.getString("addingDate")) {

				public Date getValue() throws IllegalAccessException, InvocationTargetException {
					return oh.getEntrydate();
				}

				public PropertyEditor getPropertyEditor() {
					return new TimestampPropertyEditor(oh.getEntrydate());
				}
			};
			
			Node.Property<String> sourceProp = new PropertySupport.ReadOnly<String>("source", String.class, Bundle.BUNDLE.getString("sender"), Bundle.BUNDLE.getString("senderComment")) {

				public String getValue() throws IllegalAccessException, InvocationTargetException {
					// When count is 1, the first entry of the detail list is read, so that list
					// must hold at least one entry. With any other count, this returns empty until
					// something is sent, then the group label.
					if (oh.getCount() == 1) {
						Ordersdet od = oh.getOrdersdetList().iterator().next();
						// Returning here does not touch htmlDisplayValue, so any HTML value set on
						// an earlier read stays on the property.
						if (od.getSourceid() == null) {
							return "";
						}

						setValue("htmlDisplayValue", HTMLFormats.getOhText(od.getSourceid().toString()));
						return od.getSourceid().toString();
					} else {
						if (oh.getCountsended() == 0) {
							return "";
						} else {
							return Bundle.BUNDLE.getString("groupOfsenders");
						}
					}
				}

				public PropertyEditor getPropertyEditor() {
					return new CommonPropertyEditor();
				}

				public boolean isHidden() {
					// The row is visible only for a single-detail head whose detail is sent.
					// Multi-detail heads always hide it, so the group label from getValue is not
					// shown in the sheet.
					if (oh.getCount() == 1 && oh.getOrdersdetList().iterator().next().isSent()) {
						return false;
					}
					return true;
				}
			};


			Node.Property<Integer> countProp = new PropertySupport.ReadOnly<Integer>("count", Integer.class, Bundle.BUNDLE.getString("count"), Bundle.BUNDLE.getString("count")) {

				public Integer getValue() throws IllegalAccessException, InvocationTargetException {
					setValue("htmlDisplayValue", HTMLFormats.getOhText(oh.getCount() + ""));
					return oh.getCount();
				}

				public PropertyEditor getPropertyEditor() {
					return new CommonPropertyEditor();
				}
			};
			
			Node.Property<Integer> countSentProp = new PropertySupport.ReadOnly<Integer>("countsended", Integer.class, Bundle.BUNDLE.getString("countsended"), Bundle.BUNDLE.getString("countsended")) {

				public Integer getValue() throws IllegalAccessException, InvocationTargetException {
					setValue("htmlDisplayValue", HTMLFormats.getOhText(oh.getCountsended() + ""));
					return oh.getCountsended();
				}

				public PropertyEditor getPropertyEditor() {
					return new CommonPropertyEditor();
				}
			};

			Node.Property<Integer> errorsProp = new PropertySupport.ReadOnly<Integer>("counterrors", Integer.class, Bundle.BUNDLE.getString("counterrors"), Bundle.BUNDLE.getString("counterrors")) {

				public Integer getValue() throws IllegalAccessException, InvocationTargetException {
					setValue("htmlDisplayValue", HTMLFormats.getOhText(oh.getCounterrors() + ""));
					return oh.getCounterrors();
				}

				public PropertyEditor getPropertyEditor() {
					return new CommonPropertyEditor();
				}
			};
			
			Node.Property<String> destinationProp = new PropertySupport.ReadOnly<String>("destination", String.class, Bundle.BUNDLE.getString("receiver"), Bundle.BUNDLE.getString("receiverComment")) {

				public String getValue() throws IllegalAccessException, InvocationTargetException {
					// Unlike the sender, a multi-detail head shows the receiver group label
					// whatever its sent count is.
					if (oh.getCount() == 1) {
						Ordersdet od = oh.getOrdersdetList().iterator().next();
						if (od.getDestinationid() != null) {
							setValue("htmlDisplayValue", HTMLFormats.getOhText(od.getDestinationid().toString()));
							return od.getDestinationid().toString();
						}
						return "";
					}
					setValue("htmlDisplayValue", HTMLFormats.getOhText(Bundle.BUNDLE.getString("groupOfreceivers")));
					return Bundle.BUNDLE.getString("groupOfreceivers");
				}

				public PropertyEditor getPropertyEditor() {
					return new CommonPropertyEditor();
				}
			};
			Node.Property<Integer> progressVisualProp = new PropertySupport.ReadOnly<Integer>("progressVisual", Integer.class, Bundle.BUNDLE.getString("progress"), Bundle.BUNDLE.getString("progressComment")) {

				//cache
				ProgressbarOhPropertyEditor pope = new ProgressbarOhPropertyEditor(oh);
				public Integer getValue() throws IllegalAccessException, InvocationTargetException {
					return (Integer) new ProgressbarOhPropertyEditor(oh).getValue();
				}

				public PropertyEditor getPropertyEditor() {
					return pope;
				}
				
				public boolean isHidden() {
					return true;
				}
				
			};
			
			Node.Property<Short> statusVisualProp = new PropertySupport.ReadOnly<Short>("statusVisual", Short.class, Bundle.BUNDLE.getString("status"), Bundle.BUNDLE.getString("status")) {

				public Short getValue() throws IllegalAccessException, InvocationTargetException {
					// The value is the head's priority. The visual comes from
					// StatusPropertyEditor, which is given the whole head.
					return oh.getPriority();
				}

				public PropertyEditor getPropertyEditor() {
					return new StatusPropertyEditor(oh);
				}
				
				public boolean isHidden() {
					return true;
				}
				
			};
			
			Node.Property<String> progressProp = new PropertySupport.ReadOnly<String>("progress", String.class, Bundle.BUNDLE.getString("completed"), Bundle.BUNDLE.getString("completed")) {

				public String getValue() throws IllegalAccessException, InvocationTargetException {
					// Float division then rounding. For example, 3 sent of 4 gives 0.75*100 = 75,
					// so "75%", and 1 of 3 gives 33.33, so "33%". With count 0 and nothing sent,
					// 0f/0 is NaN, which Math.round turns into 0, so "0%".
					String progress = Math.round((float)oh.getCountsended()/oh.getCount()*100)+"%";
					setValue("htmlDisplayValue", HTMLFormats.getOhText(progress));
					return progress;
				}

				public PropertyEditor getPropertyEditor() {
					return new CommonPropertyEditor();
				}
			};


			Node.Property<String> priorityProp = new PropertySupport.ReadWrite<String>("priority", String.class, Bundle.BUNDLE.getString("priority"), Bundle.BUNDLE.getString("priority")) {

				// One editor per property, bound to the head. Reads and writes pass through its
				// text form, and this class does no saving of its own, unlike activeProp.
				PriorityPropertyEditor ppe = new PriorityPropertyEditor(oh);
				public String getValue() throws IllegalAccessException, InvocationTargetException {
					return ppe.getAsText();
				}
				
				public void setValue(String val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
					ppe.setAsText(val);
				}
				
				public PropertyEditor getPropertyEditor() {
					return ppe;
				}

				public boolean canWrite() {
					// Checked each time the sheet asks, so the field becomes read-only as soon as
					// the head reports finished.
					return !oh.isFinished(); //can change only if ohead is not finished
				}
				
			};
			
			Node.Property<Boolean> activeProp = new PropertySupport.ReadWrite<Boolean>("active", Boolean.class, Bundle.BUNDLE.getString("activity"), Bundle.BUNDLE.getString("activityComment")) {

				public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
					return oh.isActive();
				}
				
				public void setValue(Boolean active) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
					// The flag is applied, the head is saved through the DB singleton, and only
					// then are lookup changes registered. If saveItem throws, registration is
					// skipped.
					oh.setActiveSmooth(active);
					OrdersDBManagement.getInstance().saveItem(oh);
					OrdersLookupManagement.getInstance().registerOutlookChanges();
				}
				
				public boolean canWrite() {
					return !oh.isFinished(); //can change only if ohead is not finished
				}
				
			};
			
			
			Node.Property<Boolean> fromfileProp = new PropertySupport.ReadOnly<Boolean>("fromfile", Boolean.class, Bundle.BUNDLE.getString("fromfile"), Bundle.BUNDLE.getString("fromfileComment")) {

				public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
					// Codes 1, 2 and 3 read as true. Code 0 hides the row. Any other code shows
					// the row with false.
					return oh.getFromfile() == 1 || oh.getFromfile() == 2 || oh.getFromfile() == 3;
				}

				public boolean isHidden() {
					return oh.getFromfile() == 0;
				}

				public PropertyEditor getPropertyEditor() {
					return (new FromFileOhPropertyEditor(oh));
				}
			};


//			**** propagation time
			Node.Property<String> propagationTimeProp = new PropertySupport.ReadOnly<String>("propagationTime", String.class, Bundle.BUNDLE.getString("propagationTime"), Bundle.BUNDLE.getString("propagationTime")) {

				public String getValue() throws IllegalAccessException, InvocationTargetException {
					// The value is always empty. The visible text comes from the editor built on
					// the propagation entity, which can be null here.
					return "";
				}

				public PropertyEditor getPropertyEditor() {
					return new PropagationTimePropertyEditor(oh.getPropagationid());
				}
			};
			
			
			Node.Property<String> propagationDateProp = new PropertySupport.ReadOnly<String>("propagationDate", String.class, Bundle.BUNDLE.getString("propagationDate"), Bundle.BUNDLE.getString("propagationDate")) {

				public String getValue() throws IllegalAccessException, InvocationTargetException {
					return "";
				}

				public PropertyEditor getPropertyEditor() {
					return new PropagationDatePropertyEditor(oh.getPropagationid());
				}
			};

			Node.Property<Boolean> saturdayExcludeProp = new PropertySupport.ReadOnly<Boolean>("saturdayExclude", Boolean.class, Bundle.BUNDLE.getString("saturdayExcluded"), Bundle.BUNDLE.getString("saturdayExcluded")) {

				public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
					// A head without a propagation rule reports the day as not excluded.
					if (oh.getPropagationid() == null) {
						return false;
					}
					return oh.getPropagationid().isSaturdayexclude();
				}

			};
			
			Node.Property<Boolean> sundayExcludeProp = new PropertySupport.ReadOnly<Boolean>("sundayExclude", Boolean.class, Bundle.BUNDLE.getString("sundayExcluded"), Bundle.BUNDLE.getString("sundayExcluded")) {

				public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
					if (oh.getPropagationid() == null) {
						return false;
					}
					return oh.getPropagationid().isSundayexclude();
				}

			};


			// Properties appear in each set in the order they are put.
			set1.put(contentProp);
			set1.put(entrydateProp);
			set1.put(sourceProp);
			set1.put(destinationProp);
			set1.put(countProp);
			set1.put(countSentProp);
			set1.put(errorsProp);
			set1.put(progressVisualProp);
			set1.put(statusVisualProp);
			set1.put(progressProp);

			set2.put(priorityProp);
			set2.put(activeProp);
			set2.put(fromfileProp);

			set3.put(propagationTimeProp);
			set3.put(propagationDateProp);
			set3.put(saturdayExcludeProp);
			set3.put(sundayExcludeProp);

			sheet.put(set1);
			sheet.put(set2);
			sheet.put(set3);
		} catch (Exception ex) {
			// Only printed, so the caller still gets a sheet rather than an exception.
			Exceptions.printStackTrace(ex);
		}

		return sheet;
	}
	
}
