/*
 * Contract for classes that supply a property sheet for a view.
 */
package pl.brilafen.OrdersView.Sheets;

import org.openide.nodes.Sheet;

public interface ViewSheetInterface {
	public Sheet getSheet();
}
