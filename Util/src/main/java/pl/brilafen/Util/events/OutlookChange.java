package pl.brilafen.Util.events;

/**
 * Someone changed the state of the outlook
 * 
 */

public class OutlookChange extends Base {

}
