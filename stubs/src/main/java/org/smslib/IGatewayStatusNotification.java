/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

/**
 * Told of every status change of every gateway of the service.
 */
public interface IGatewayStatusNotification {

    void process(AGateway gateway, AGateway.GatewayStatuses oldStatus, AGateway.GatewayStatuses newStatus);
}
