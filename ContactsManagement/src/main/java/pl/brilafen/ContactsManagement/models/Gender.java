package pl.brilafen.ContactsManagement.models;

/**
 * Płeć: identyfikator zapisywany w kontakcie i tekst wyświetlany w liście.
 */
public class Gender {

    private final int id;
    private final String text;

    public Gender(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
