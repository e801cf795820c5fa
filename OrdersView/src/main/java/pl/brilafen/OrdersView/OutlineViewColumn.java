/*
 * Keeps the fixed list of outline table columns, each pairing a property name with its localized
 * header text, and maps a header back to its property name.
 */
package pl.brilafen.OrdersView;

import java.util.ResourceBundle;

public class OutlineViewColumn {

    private String name;
    private String displayName;
    /**
     * Filled when the class loads; getColumns also reassigns this array on every call, rebuilding
     * it from the bundle.
     */
    private static OutlineViewColumn[] columns = getColumns();

    private OutlineViewColumn(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;

    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * find column name
     * @param displayName
     * @return
     */
    static String findNameByDisplayName(String displayName) {
        // Linear scan returning the first match, or null when no header equals the text. Column 0
        // has empty name and header, so "" maps to "".
        for (OutlineViewColumn ovc : columns) {
            if (ovc.getDisplayName().equals(displayName)) {
                return ovc.getName();
            }
        }
        return null;
    }

    public static OutlineViewColumn[] getColumns() {
        ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersView/Bundle");
        // Seven columns in display order; column 0 has empty name and header, and the rest take
        // headers from the OrdersView bundle.
        columns = new OutlineViewColumn[7];
        columns[0] = new OutlineViewColumn("", "");
        columns[1] = new OutlineViewColumn("content", bundle.getString("content"));
        columns[2] = new OutlineViewColumn("source", bundle.getString("source"));
        columns[3] = new OutlineViewColumn("destination", bundle.getString("destination"));
        // The progress and status columns use the progressVisual and statusVisual properties,
        // while their headers come from the progress and status keys.
        columns[4] = new OutlineViewColumn("progressVisual", bundle.getString("progress"));
        columns[5] = new OutlineViewColumn("date", bundle.getString("date"));
        columns[6] = new OutlineViewColumn("statusVisual", bundle.getString("status"));
        return columns;
    }
}
