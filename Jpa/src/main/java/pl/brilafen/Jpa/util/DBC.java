package pl.brilafen.Jpa.util;

/**
 * Anchor of the Jpa module's preferences node.
 */
public class DBC {
}
