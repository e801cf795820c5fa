/*
 * Declares an empty class with no fields or methods.
 */
package pl.brilafen.Util;

public class LookupChanges {
}
