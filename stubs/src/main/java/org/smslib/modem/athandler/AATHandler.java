/* Stand-in for SMSLib 3.x (org.smslib.modem.athandler, not served by any registry), written for
 * this project. */
package org.smslib.modem.athandler;

/**
 * The vendor-specific AT command set of a modem. Only the type is used by the project; the
 * stand-in gateway has no AT handler.
 */
public abstract class AATHandler {
}
