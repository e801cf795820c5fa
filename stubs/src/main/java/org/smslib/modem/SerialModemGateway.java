/* Stand-in for SMSLib 3.x (org.smslib.modem, not served by any registry), written for this project. */
package org.smslib.modem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

import org.smslib.AGateway;
import org.smslib.GatewayException;
import org.smslib.InboundMessage;
import org.smslib.OutboundMessage;
import org.smslib.USSDRequest;
import org.smslib.modem.athandler.AATHandler;

import pl.brilafen.SMSLib.StandInModem;

/**
 * A gateway through the GSM modem on a serial port (a stand-in modem, see StandInModem). While
 * started it holds the port open, so nobody else can open it, and asks the modem directly for
 * SMS, USSD, calls and signal level; raw AT commands go over the port (getModemDriver).
 */
public class SerialModemGateway extends AGateway {

    private final String comPort;
    private final int baudRate;
    private final SerialDriver driver = new SerialDriver();
    private volatile String simPin;
    private volatile String smscNumber;
    private volatile SerialPort port;
    private volatile StandInModem modem;

    /**
     * The manufacturer and model would pick a vendor-specific AT handler; the stand-in modem
     * needs none.
     */
    public SerialModemGateway(String id, String comPort, int baudRate, String manufacturer, String model) {
        super(id);
        this.comPort = comPort;
        this.baudRate = baudRate;
    }

    /**
     * The PIN given to the SIM when it asks for one at start.
     */
    public void setSimPin(String simPin) {
        this.simPin = simPin;
    }

    /**
     * The SMS centre to send through; null keeps the SIM's own.
     */
    public void setSmscNumber(String smscNumber) {
        this.smscNumber = smscNumber;
    }

    /**
     * In dBm, e.g. -71. Only while the gateway is started.
     */
    public int getSignalLevel() throws GatewayException {
        return modem().getSignalLevel();
    }

    public AATHandler getATHandler() {
        return null;
    }

    public AModemDriver getModemDriver() {
        return driver;
    }

    @Override
    protected void startGateway() throws GatewayException {
        final SerialPort opened;
        try {
            opened = CommPortIdentifier.getPortIdentifier(comPort).open("SMSLib", 5000);
            opened.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        } catch (NoSuchPortException | PortInUseException | UnsupportedCommOperationException e) {
            throw new GatewayException("Port " + comPort + ": " + e.getMessage(), e);
        }
        final StandInModem attached = StandInModem.get(comPort);
        if (attached.answer("AT+CPIN?").contains("SIM PIN") && !attached.answer("AT+CPIN=" + simPin).contains("OK")) {
            opened.close();
            throw new GatewayException("The SIM on " + comPort + " refused the PIN");
        }
        port = opened;
        modem = attached;
    }

    @Override
    protected void stopGateway() {
        final SerialPort opened = port;
        port = null;
        modem = null;
        if (opened != null) {
            opened.close();
        }
    }

    /**
     * On success the reference number the modem reports (+CMGS); on failure the modem's error as
     * "+CMS ERROR <n>", the form the project looks its error table up with.
     */
    @Override
    protected boolean sendMessage(OutboundMessage message) throws GatewayException, IOException, InterruptedException {
        final String reply = modem().sendSms(message.getRecipient(), message.getText(), smscNumber,
                message.getEncoding() == OutboundMessage.MessageEncodings.ENCUCS2, message.getFlashSms(), message.getStatusReport());
        if (reply.startsWith("+CMGS:")) {
            message.setRefNo(reply.substring("+CMGS:".length()).trim());
            return true;
        }
        message.setErrorMessage(reply.replace(":", ""));
        return false;
    }

    @Override
    protected List<InboundMessage> readMessages() throws GatewayException, IOException {
        return modem().readMessages(getGatewayId());
    }

    @Override
    protected boolean deleteMessage(InboundMessage message) throws GatewayException {
        return modem().deleteMessage(message.getLocation());
    }

    @Override
    protected String sendUSSDRequest(USSDRequest request) throws GatewayException, InterruptedException {
        return modem().ussd(request.getContent());
    }

    @Override
    protected String takeIncomingCall() throws GatewayException, IOException {
        return modem().takeCall();
    }

    private StandInModem modem() throws GatewayException {
        final StandInModem attached = modem;
        if (attached == null) {
            throw new GatewayException("Gateway " + getGatewayId() + " is not started");
        }
        return attached;
    }

    private final class SerialDriver extends AModemDriver {

        @Override
        public void write(String text) throws IOException {
            openPort().getOutputStream().write(text.getBytes(StandardCharsets.US_ASCII));
        }

        @Override
        public void clearBuffer() throws IOException {
            final InputStream in = openPort().getInputStream();
            while (in.available() > 0) {
                in.read();
            }
        }

        private SerialPort openPort() throws IOException {
            final SerialPort opened = port;
            if (opened == null) {
                throw new IOException("Gateway " + getGatewayId() + " is not started");
            }
            return opened;
        }
    }
}
