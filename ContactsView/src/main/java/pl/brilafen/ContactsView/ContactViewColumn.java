/*
 * Keeps a fixed table of 21 contact columns, each pairing an internal column name with a localized
 * label read from the module bundle. The static array is built by getColumns when the class loads.
 * Each later call to getColumns rebuilds it from the bundle and replaces the shared array.
 * findNameByDisplayName searches that shared array to turn a label back into its internal name.
 */
package pl.brilafen.ContactsView;

public class ContactViewColumn {

    private String name;
    private String displayName;

    /**
     * Shared table read by findNameByDisplayName; it is filled by getColumns during class
     * initialization.
     */
    private static ContactViewColumn[] columns = getColumns();

    private ContactViewColumn(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the internal name of the first column whose label equals the argument, or null when
     * none does; a null argument matches nothing. Entry 0 has an empty name and label, so an empty
     * string maps to an empty name.
     */
    static String findNameByDisplayName(String displayName) {
        for (ContactViewColumn ovc : columns) {
            if(ovc.getDisplayName().equals(displayName)) return ovc.getName();
        }
        return null;
    }

    public static ContactViewColumn[] getColumns() {
        java.util.ResourceBundle bundle =  java.util.ResourceBundle.getBundle("pl/brilafen/ContactsView/Bundle");
        columns = new ContactViewColumn[21];
        // Slot 0 is a blank entry whose name and label are both empty.
        columns[0] = new ContactViewColumn("", "");
        columns[1] = new ContactViewColumn("surname", bundle.getString("surname"));
        columns[2] = new ContactViewColumn("firstname", bundle.getString("firstname"));
        columns[3] = new ContactViewColumn("phonenumber", bundle.getString("phonenumber"));
        // The internal name contactsgroup takes its label from the bundle key group, unlike the
        // other entries, whose bundle key equals the name.
        columns[4] = new ContactViewColumn("contactsgroup", bundle.getString("group"));
        columns[5] = new ContactViewColumn("comment", bundle.getString("comment"));
        columns[6] = new ContactViewColumn("street", bundle.getString("street"));
        columns[7] = new ContactViewColumn("city", bundle.getString("city"));
        columns[8] = new ContactViewColumn("zip", bundle.getString("zip"));
        columns[9] = new ContactViewColumn("region", bundle.getString("region"));
        columns[10] = new ContactViewColumn("country", bundle.getString("country"));
        columns[11] = new ContactViewColumn("vocative", bundle.getString("vocative"));
        columns[12] = new ContactViewColumn("gender", bundle.getString("gender"));
        columns[13] = new ContactViewColumn("email", bundle.getString("email"));
        columns[14] = new ContactViewColumn("www", bundle.getString("www"));
        columns[15] = new ContactViewColumn("companyname", bundle.getString("companyname"));
        columns[16] = new ContactViewColumn("nip", bundle.getString("nip"));
        columns[17] = new ContactViewColumn("field1", bundle.getString("field1"));
        columns[18] = new ContactViewColumn("field2", bundle.getString("field2"));
        columns[19] = new ContactViewColumn("field3", bundle.getString("field3"));
        columns[20] = new ContactViewColumn("field4", bundle.getString("field4"));
        return columns;
    }
}
