/*
 * Backs a Swing combo box with each ISO country that has a non-empty code and display name, sorted
 * by name. The sorted array is built once in the constructor of a lazily created single instance;
 * selection works by country object, code or display name, and listener registration is ignored,
 * so views get no change events.
 */
package pl.brilafen.ContactsManagement.models;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class LocaleModel implements ComboBoxModel {

    private static LocaleModel instance;

    private final Country[] countries;

    private Country selected;

    private LocaleModel() {

        List<Country> countriesList = new ArrayList<Country>();

        String[] isoCountries = Locale.getISOCountries();
        for (String country : isoCountries) {
            // getDisplayCountry without an argument returns the name in the default display
            // locale, not in English, so names and their sort order follow the user's locale.
            Locale locale = new Locale("en", country);
            String code = locale.getCountry();
            String name = locale.getDisplayCountry();
            // Entries with an empty code or name are skipped, so they can never be selected.
            if (!"".equals(code) && !"".equals(name)) {
                countriesList.add(new Country(code, name));
            }
        }

        // The Collator-based comparator sorts by display name with locale rules rather than by raw
        // character codes.
        Collections.sort(countriesList, new CountryComparator());

        countries = new Country[countriesList.size()];
        int i = 0;
        for (Country country : countriesList) {
            countries[i] = country;
            i++;
        }

    }

    public Country[] getCountries() {
        return countries;
    }   

    public static LocaleModel getInstance() {
        if (instance == null) {
            instance = new LocaleModel();
        }
        return instance;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Cleared first, so an argument that matches nothing, including null, leaves no selection.
        selected = null;
        String str;
        if (anItem instanceof Country) {
            str = ((Country) anItem).getCode();
        } else {
            str = (String) anItem;
        }
        for (Country country : countries) {
            // Matches either the code, as "PL", or the localized name; the last match in the array
            // wins. Arguments that are neither String nor Country throw ClassCastException.
            if (country.getCode().equals(str) || country.getName().equals(str)) {
                selected = country;
            }
        }
    }

    @Override
    public Object getSelectedItem() {
        return selected;
    }

    @Override
    public int getSize() {
        return countries.length;
    }

    @Override
    public Object getElementAt(int index) {
        return countries[index];
    }

    @Override
    public void addListDataListener(ListDataListener l) {
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
    }

    static class CountryComparator implements Comparator<Country> {

        private final Comparator comparator = Collator.getInstance();

        @Override
        public int compare(Country c1, Country c2) {
            return comparator.compare(c1.getName(), c2.getName());
        }
    }

}
