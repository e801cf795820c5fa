/*
 * Declares an empty public class with no fields or methods.
 */
package pl.brilafen.ContactsManagement;

public class LookupChanges {
}
