package pl.brilafen.ContactsManagement.models;

/**
 * Kraj: kod ISO zapisywany w kontakcie i nazwa wyświetlana w liście.
 */
public class Country {

    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
