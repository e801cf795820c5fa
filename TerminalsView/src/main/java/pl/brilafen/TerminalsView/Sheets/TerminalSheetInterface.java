/*
 * Contract for classes that supply a NetBeans property Sheet.
 */
package pl.brilafen.TerminalsView.Sheets;

import org.openide.nodes.Sheet;

public interface TerminalSheetInterface 
{
	public Sheet getSheet();
}
