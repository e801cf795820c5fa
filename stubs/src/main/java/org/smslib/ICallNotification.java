/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

/**
 * Told of an incoming voice call on a started gateway, with the caller's number.
 */
public interface ICallNotification {

    void process(AGateway gateway, String callerId);
}
