/* Stand-in for SMSLib 3.x (org.smslib, not served by any registry), written for this project. */
package org.smslib;

/**
 * Service settings (Service.S). The callers set them; the stand-in gateway neither masks IMSIs in
 * logs, nor retries, nor times out on its modem, nor listens for new-message indications (inbound
 * messages are read by polling readMessages), so they change nothing here.
 */
public class Settings {

    public boolean MASK_IMSI = true;
    public int OUTBOUND_RETRIES = 2;
    public int SERIAL_TIMEOUT = 30000;
    public boolean DISABLE_CMTI = false;
}
