/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

/**
 * Would receive parts of split messages whose other parts never arrive; the stand-in modems store
 * whole messages, so it is never called.
 */
public interface IOrphanedMessageNotification {

    boolean process(AGateway gateway, InboundMessage message);
}
