/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

/**
 * A USSD request, e.g. "*101#".
 */
public class USSDRequest {

    private final String content;

    public USSDRequest(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
