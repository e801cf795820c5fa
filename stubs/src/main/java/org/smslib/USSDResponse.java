/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

/**
 * The network's reply to a USSD request.
 */
public class USSDResponse {

    private final String content;

    public USSDResponse(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
