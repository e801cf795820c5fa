/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

/**
 * Receives the network's reply to a USSD request sent with Service.sendUSSDRequest.
 */
public interface IUSSDNotification {

    void process(AGateway gateway, USSDResponse response);
}
