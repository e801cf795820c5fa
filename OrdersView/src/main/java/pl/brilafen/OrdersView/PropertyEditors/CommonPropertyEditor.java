/*
 * Shows a fixed text in a property sheet and can offer a read-only, wrapped text area with the
 * same text as its custom editor. That custom editor is offered only when it is enabled by a
 * constructor flag or by passing an MReadable item. When an MReadable item is given, opening the
 * custom editor for an unread item marks it read, saves it through OrdersDBManagement and calls
 * registerOutlookChanges.
 */
package pl.brilafen.OrdersView.PropertyEditors;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextArea;

import pl.brilafen.Jpa.interfaces.MReadable;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;

public class CommonPropertyEditor extends PropertyEditorSupport {

    private boolean supportEnabled = false;
    private String content = "";
    private MReadable mr;

    public CommonPropertyEditor() {
    }

    public CommonPropertyEditor(String content) {
        this.content = content;
    }

    public CommonPropertyEditor(String content, boolean supportEnabled) {
        this(content);
        this.supportEnabled = supportEnabled;
    }

    /**
     * Passing an item always enables the custom editor, so the read-marking path can be reached.
     */
    public CommonPropertyEditor(MReadable mr, String content) {
        this(content, true);
        this.mr = mr;
    }

    @Override
    public String getAsText() {
        return content;
    }

    @Override
    public boolean supportsCustomEditor() {
        return supportEnabled;
    }

    @Override
    public Component getCustomEditor() {
        // Only an unread item is saved, so opening the editor again does not save it again.
        if (mr != null && !mr.isReaded()) {
            mr.setReaded(true);
            OrdersDBManagement.getInstance().saveItem(mr);
            OrdersLookupManagement.getInstance().registerOutlookChanges();
        }
        JTextArea jta = new JTextArea(content);
        jta.setEditable(false);
        jta.setPreferredSize(new Dimension(500, 100));
        jta.setLineWrap(true);
        return jta;
    }

}
