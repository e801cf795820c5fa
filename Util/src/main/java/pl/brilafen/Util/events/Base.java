package pl.brilafen.Util.events;

/**
 * Root type of every application event published through EventsManagement.
 */
public class Base {

}
