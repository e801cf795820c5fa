/*
 * Wraps one javax.comm serial port for exchanging text commands, and also offers static helpers
 * that find and open serial ports. findPorts lists the identifiers freshly through
 * enumerateCommPorts, opens each one with getSerialPort and keeps only those whose CTS line is
 * set. An instance built on an open port registers itself as that port's event listener. send
 * writes text, waits, and returns what serialEvent has added to the shared response field in the
 * meantime. disconnect closes everything and clears serialPort, after which send only returns "".
 */
package pl.brilafen.GSMTerminals.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import pl.brilafen.Util.Logger;

/*
 * Class handling with serial communicating
 */
public class SerialPortCommunication implements SerialPortEventListener {

    /**
     * Passed to CommPortIdentifier.open as the time to wait for the port to become free.
     */
    private static final int TIMEOUTSECONDS = 5000;
    private static final int BAUD = 115200;
    private static final String APPNAME = "BRILAFEN"; // owner name used when opening a port
    /**
     * Null means there is no port or the port has been disconnected; isConnected, send and
     * getPortName all check this first.
     */
    public SerialPort serialPort;
    private OutputStream outStream;
    private InputStream inStream;
    private String portName;
    /**
     * Cleared by send before each write and added to by serialEvent when data arrives, so it holds
     * only the reply to the latest send.
     */
    private String response = "";

    /**
     * A null port leaves the streams and portName null, so isConnected reports false. If fetching
     * a stream throws IOException, the port is closed.
     */
    public SerialPortCommunication(SerialPort serialPort) {
        this.serialPort = serialPort;
        if (this.serialPort != null) {
            this.portName = serialPort.getName();
        }
        if (serialPort == null) {
            return;
        }
        try {
            this.outStream = serialPort.getOutputStream();
            this.inStream = serialPort.getInputStream();
            serialPort.addEventListener(this);
            serialPort.notifyOnDataAvailable(true);
        } catch (TooManyListenersException tmle) {
            Logger.getInstance().logError("SerialPortCommunication: ", tmle);
        } catch (IllegalStateException ise) {
            Logger.getInstance().logError("SerialPortCommunication: ", ise);
        } catch (IOException ex) {
            serialPort.close();
        }
    }

    /**
     * Sets CommPortIdentifier's private static masterIdList to null and calls its private
     * loadDriver with java.home/lib/javax.comm.properties. This makes getPortIdentifiers build a
     * new port list instead of returning the one it built earlier. A reflection failure is only
     * printed, and the enumeration is still returned.
     */
    private static Enumeration enumerateCommPorts() {
        try {
            Field masterIdList_Field = CommPortIdentifier.class.getDeclaredField("masterIdList");
            masterIdList_Field.setAccessible(true);
            masterIdList_Field.set(null, null);
            String temp_string = System.getProperty("java.home") + File.separator + "lib" + File.separator
                    + "javax.comm.properties";
            Method loadDriver_Method = CommPortIdentifier.class.getDeclaredMethod("loadDriver", String.class);
            loadDriver_Method.setAccessible(true);
            loadDriver_Method.invoke(null, temp_string);
        } catch (InvocationTargetException ite) {
            System.out.println(ite);
        } catch (Exception e) {
            System.err.println(e);
        }
        return CommPortIdentifier.getPortIdentifiers();
    }

    /**
     * Every returned port is left open and configured, and the caller must close it. A port whose
     * identifier is already owned makes getSerialPort return null, so isCTS throws. The general
     * catch logs that, and nothing is closed.
     */
    public static List<SerialPort> findPorts() {
        Enumeration portsList;
        CommPortIdentifier portIdentifier;
        SerialPort port = null;
        List<SerialPort> ports = new ArrayList<SerialPort>();
        portsList = enumerateCommPorts();
        while (portsList.hasMoreElements()) {
            portIdentifier = (CommPortIdentifier) portsList.nextElement();
            port = null;
            // Identifiers that are not serial ports, such as parallel ones, are skipped without
            // being opened.
            if (portIdentifier.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                try {
                    port = getSerialPort(portIdentifier);
                    if (port.isCTS()) {
                        ports.add(port);
                    } else {
                        port.close();
                    }
                } catch (UnsupportedCommOperationException ucoe) {
                    Logger.getInstance().logError(
                            "findPorts(): port " + portIdentifier.getName() + ": can not negotiate port settings", ucoe);
                    if (port != null) {
                        port.close();
                    }
                } catch (PortInUseException piue) {
                    // ports in use are skipped
                } catch (Exception e) {
                    Logger.getInstance().logError(
                            "findPorts(): port " + portIdentifier.getName() + " common error: " + e.getMessage(), e);
                    if (port != null) {
                        port.close();
                    }
                }
            }
        }
        return ports;
    }

    /**
     * Returns null rather than throwing when the port is already owned. Otherwise it opens the
     * port and sets 115200 baud, 8 data bits, 1 stop bit, no parity, no flow control and a 15000
     * ms receive timeout.
     */
    public static SerialPort getSerialPort(CommPortIdentifier portIdentifier)
            throws PortInUseException, UnsupportedCommOperationException {
        SerialPort serialPort = null;

        if (portIdentifier.isCurrentlyOwned()) {
            Logger.getInstance().logWarn("getSerialPort(): port " + portIdentifier.getName() + " is currently owned");
            return null;
        }

        serialPort = (SerialPort) portIdentifier.open(APPNAME, TIMEOUTSECONDS);

        serialPort.setSerialPortParams(BAUD, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
        serialPort.enableReceiveTimeout(15000);
        return serialPort;
    }

    /**
     * Closes output, then input, then the listener and then the port. It returns true only if
     * every step succeeds. If any step throws, it returns false and serialPort keeps its value.
     */
    public boolean disconnect() {
        if (serialPort != null) {
            try {
                outStream.close();
                inStream.close();
                serialPort.removeEventListener();
                serialPort.close();
                serialPort = null;
                return true;
            } catch (IOException ex) {
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the DTR line state, so an open port with DTR low counts as disconnected.
     */
    public boolean isConnected() {
        if (serialPort != null) {
            return serialPort.isDTR();
        }
        return false;
    }

    public String send(String S) {
        return send(S, true);
    }

    public String send(String S, boolean isResponsable) {
        return send(S, isResponsable, 0);
    }

    /**
     * A negative sleep makes Thread.sleep throw IllegalArgumentException, which is not caught
     * here. An empty S skips the write but still waits, so text already arriving is collected.
     * Example: sendln("X", true, 100) writes "X\r", waits 100 ms plus the 400 ms loop, and returns
     * the reply with CR and LF turned into spaces.
     */
    public String send(String S, boolean isResponsable, int sleep) {
        if (!isConnected()) {
            disconnect();
            return "";
        }
        response = "";
        if (!S.equals("")) {
            try {
                // A write failure is only logged, and the method still waits and returns whatever
                // response holds. getBytes uses the platform default charset.
                outStream.write(S.getBytes());
            } catch (IOException ioe) {
                Logger.getInstance().logError("SerialPortCommunication: ", ioe);
            }
        }
        try {
            Thread.sleep(sleep);
        } catch (InterruptedException ie) {
            Logger.getInstance().logError("SerialPortCommunication: Breaking SEND WAITING loop", ie);
        }
        if (isResponsable) {
            try {
                // 200 sleeps of 2 ms take at least 400 ms. Any data arriving after that is lost,
                // because the next send clears response.
                for (int i = 0; i < 200; i++) // Assumption - port reading takes less than 2*200= 400 ms to finish
                {
                    Thread.sleep(2);
                }
            } catch (InterruptedException ie) {
                Logger.getInstance().logError("SerialPortCommunication: Breaking SEND WAITING loop", ie);
            }
            Logger.getInstance().logInfo("RESPONSE " + portName + ": " + response);
            return response;
        } else {
            return "";
        }
    }

    public String sendln(String S) {
        return sendln(S, true);
    }

    public String sendln(String S, boolean isResponsable) {
        return sendln(S, isResponsable, 0);
    }

    /**
     * Adds only a carriage return, with no line feed.
     */
    public String sendln(String S, boolean isResponsable, int sleep) {
        S += "\r";
        return send(S, isResponsable, sleep);
    }

    /**
     * Reads only as many bytes as the stream reports available (at most a buffer full), turning line
     * breaks into spaces so the response stays on one line. Returns "" when nothing is waiting or
     * the read fails.
     */
    private String readSerial() {
        try {
            byte[] readBuffer = new byte[4048];
            int availableBytes = inStream.available();
            if (availableBytes <= 0) {
                return "";
            }
            int readBytes = inStream.read(readBuffer, 0, Math.min(availableBytes, readBuffer.length));
            // Math.max turns a read of -1 into an empty string. Bytes are decoded with the
            // platform default charset.
            String tempResponse = new String(readBuffer, 0, Math.max(readBytes, 0));
            tempResponse = tempResponse.replace('\n', ' ');
            tempResponse = tempResponse.replace('\r', ' ');
            return tempResponse;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Called by the port driver after the constructor registers the listener. Only DATA_AVAILABLE
     * is handled; it appends one readSerial chunk to response, and all other event types are
     * ignored.
     */
    public void serialEvent(SerialPortEvent events) {
        switch (events.getEventType()) {
            case SerialPortEvent.BI:
            case SerialPortEvent.OE:
            case SerialPortEvent.FE:
            case SerialPortEvent.PE:
            case SerialPortEvent.CD:
            case SerialPortEvent.CTS:
            case SerialPortEvent.DSR:
            case SerialPortEvent.RI:
            case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
            default:
                break;
            case SerialPortEvent.DATA_AVAILABLE:
                response += readSerial();
        }
    }

    /**
     * Example: "/dev/ttyUSB0" becomes " dev ttyUSB0" and then "dev ttyUSB0" after trim. This
     * differs from the portName field used in the response log.
     */
    public String getPortName() {
        if (serialPort != null) {
            return serialPort.getName().replace('/', ' ').replace('.', ' ').trim();
        }
        return null;
    }
}
