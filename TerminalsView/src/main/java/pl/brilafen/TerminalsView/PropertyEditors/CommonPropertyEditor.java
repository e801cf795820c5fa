/*
 * Property editor that shows a fixed string: getAsText returns the constructor's string, or empty
 * text for the no-argument constructor, and supportsCustomEditor follows the flag.
 */
package pl.brilafen.TerminalsView.PropertyEditors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextArea;

public class CommonPropertyEditor extends PropertyEditorSupport
{
    private boolean supportEnabled=false;
    private String value="";
    
    public CommonPropertyEditor()
    {
            
    }
    public CommonPropertyEditor(String value, boolean supportEnabled)
    {
        this.value=value;
        this.supportEnabled=supportEnabled;
    }
	
    @Override
    public String getAsText() 
    {
        return value;
    }
    
    @Override
    public boolean supportsCustomEditor()
    {
        return supportEnabled;
    }
	
    /**
     * Each call builds a new text area from the constructor string, and nothing in it is written
     * back to value.
     */
    @Override
    public Component getCustomEditor()
    {
        return new JTextArea(value);
    }
}
