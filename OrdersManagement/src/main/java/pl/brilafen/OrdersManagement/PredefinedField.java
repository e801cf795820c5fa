/*
 * Supplies the fixed set of predefined fields, each pairing an internal key with a display label
 * read from the OrdersManagement resource bundle. getPredefinedFieldList builds a new list on
 * every call, and toString returns the label, so anything that renders these objects through
 * toString shows the translated text rather than the key.
 */
package pl.brilafen.OrdersManagement;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class PredefinedField {
    private String key;
    private String value;

    /**
     * Private, so instances come only from getPredefinedFieldList, though the public setters can
     * still change key and label afterwards.
     */
    private PredefinedField(String key,String value){
        this.key = key;
        this.value = value;
    }

    public static List<PredefinedField> getPredefinedFieldList(){
        // Looked up by path for the default locale; if the bundle or any key below is absent,
        // ResourceBundle throws MissingResourceException and no list is returned.
        ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/OrdersManagement/Bundle");
        List<PredefinedField> predefinedFieldList = new ArrayList<PredefinedField>();
        // Eighteen entries in fixed order; the first argument is the key and need not match the
        // bundle key, e.g. phonenumber takes its label from phoneNumber and companyname from
        // companyName.
        predefinedFieldList.add(new PredefinedField("firstname", bundle.getString("firstname")));
        predefinedFieldList.add(new PredefinedField("vocative", bundle.getString("vocative")));
        predefinedFieldList.add(new PredefinedField("surname", bundle.getString("surname")));
        predefinedFieldList.add(new PredefinedField("phonenumber", bundle.getString("phoneNumber")));
        predefinedFieldList.add(new PredefinedField("comment", bundle.getString("comment")));
        predefinedFieldList.add(new PredefinedField("street", bundle.getString("street")));
        predefinedFieldList.add(new PredefinedField("city", bundle.getString("city")));
        predefinedFieldList.add(new PredefinedField("zip", bundle.getString("zip")));
        predefinedFieldList.add(new PredefinedField("region", bundle.getString("region")));
        predefinedFieldList.add(new PredefinedField("country", bundle.getString("country")));
        predefinedFieldList.add(new PredefinedField("email", bundle.getString("email")));
        predefinedFieldList.add(new PredefinedField("www", bundle.getString("www")));
        predefinedFieldList.add(new PredefinedField("companyname", bundle.getString("companyName")));
        predefinedFieldList.add(new PredefinedField("nip", bundle.getString("nip")));
        predefinedFieldList.add(new PredefinedField("field1", bundle.getString("field1")));
        predefinedFieldList.add(new PredefinedField("field2", bundle.getString("field2")));
        predefinedFieldList.add(new PredefinedField("field3", bundle.getString("field3")));
        predefinedFieldList.add(new PredefinedField("field4", bundle.getString("field4")));

        return predefinedFieldList;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }


}
