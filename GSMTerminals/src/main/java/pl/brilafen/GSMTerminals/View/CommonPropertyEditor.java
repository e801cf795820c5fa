/*
 * Property editor that reports no custom editor, so only PropertyEditorSupport's default text
 * handling applies.
 */
package pl.brilafen.GSMTerminals.View;

import java.beans.PropertyEditorSupport;

public class CommonPropertyEditor extends PropertyEditorSupport {

    @Override
    public boolean supportsCustomEditor() {
        return false;
    }
}
