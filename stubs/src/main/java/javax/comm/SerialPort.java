/* Stand-in for javax.comm (not served by any registry), written for this project: the serial line
 * of a stand-in GSM modem (pl.brilafen.SMSLib.StandInModem). */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TooManyListenersException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import pl.brilafen.SMSLib.StandInModem;

/**
 * An open serial port. Every command line written to it (ended by a carriage return) is echoed
 * and answered by the modem; the reply is announced to the listener with DATA_AVAILABLE on the
 * port's own event thread. CTS and DTR are high while the port is open (the modem is attached and
 * powered). Line settings are accepted as given.
 */
public class SerialPort {

    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;
    public static final int FLOWCONTROL_NONE = 0;

    private final CommPortIdentifier identifier;
    private final StandInModem modem;
    private final LinkedBlockingQueue<Byte> received = new LinkedBlockingQueue<>();
    private final StringBuilder line = new StringBuilder();
    private final ExecutorService events;
    private volatile SerialPortEventListener listener;
    private volatile boolean notifyOnData;
    private volatile boolean open = true;
    private volatile int receiveTimeout;

    private final OutputStream output = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            toModem(b);
        }
    };

    private final InputStream input = new InputStream() {
        @Override
        public int available() {
            return received.size();
        }

        /**
         * Waits up to the receive timeout (0: no limit) and returns -1 when nothing came.
         */
        @Override
        public int read() throws IOException {
            try {
                final Byte b = receiveTimeout > 0 ? received.poll(receiveTimeout, TimeUnit.MILLISECONDS) : received.take();
                return b == null ? -1 : b & 0xff;
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            final int first = read();
            if (first < 0) {
                return -1;
            }
            buffer[offset] = (byte) first;
            int count = 1;
            Byte b;
            while (count < length && (b = received.poll()) != null) {
                buffer[offset + count++] = b;
            }
            return count;
        }
    };

    SerialPort(CommPortIdentifier identifier, StandInModem modem) {
        this.identifier = identifier;
        this.modem = modem;
        this.events = Executors.newSingleThreadExecutor(r -> {
            final Thread thread = new Thread(r, "javax.comm " + identifier.getName());
            thread.setDaemon(true);
            return thread;
        });
    }

    public String getName() {
        return identifier.getName();
    }

    public InputStream getInputStream() throws IOException {
        checkOpen();
        return input;
    }

    public OutputStream getOutputStream() throws IOException {
        checkOpen();
        return output;
    }

    public void addEventListener(SerialPortEventListener newListener) throws TooManyListenersException {
        if (listener != null) {
            throw new TooManyListenersException();
        }
        listener = newListener;
    }

    public void removeEventListener() {
        listener = null;
    }

    public void notifyOnDataAvailable(boolean enable) {
        notifyOnData = enable;
    }

    /**
     * CTS here only follows whether this port is open, unlike javax.comm, where isCTS reports the
     * CTS line of the attached device.
     */
    public boolean isCTS() {
        return open;
    }

    public boolean isDTR() {
        return open;
    }

    /**
     * This stub ignores every argument and never throws, unlike javax.comm, which throws
     * UnsupportedCommOperationException for a baud rate, data bits, stop bits or parity the port
     * does not support.
     */
    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
    }

    /**
     * The mode is ignored and never rejected, unlike javax.comm, which throws
     * UnsupportedCommOperationException for a flow-control mode the port does not support.
     */
    public void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException {
    }

    public void enableReceiveTimeout(int milliseconds) throws UnsupportedCommOperationException {
        receiveTimeout = milliseconds;
    }

    public synchronized void close() {
        if (!open) {
            return;
        }
        open = false;
        listener = null;
        events.shutdown();
        identifier.release();
    }

    private void checkOpen() throws IOException {
        if (!open) {
            throw new IOException("Port " + getName() + " is closed");
        }
    }

    private synchronized void toModem(int b) throws IOException {
        checkOpen();
        if (b == '\r') {
            final String command = line.toString();
            line.setLength(0);
            for (byte r : (command + "\r" + modem.answer(command)).getBytes(StandardCharsets.ISO_8859_1)) {
                received.add(r);
            }
            events.execute(this::dataAvailable);
        } else if (b != '\n') {
            line.append((char) (b & 0xff));
        }
    }

    private void dataAvailable() {
        final SerialPortEventListener current = listener;
        if (current != null && notifyOnData && !received.isEmpty()) {
            current.serialEvent(new SerialPortEvent(this, SerialPortEvent.DATA_AVAILABLE));
        }
    }
}
