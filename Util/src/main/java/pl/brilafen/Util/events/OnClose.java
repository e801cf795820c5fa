/*
 * Event type with no members of its own; it only extends Base.
 */
package pl.brilafen.Util.events;

public class OnClose extends Base {
    
}
