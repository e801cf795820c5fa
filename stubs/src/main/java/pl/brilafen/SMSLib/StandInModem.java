/* Stand-in GSM modem (a device, so a plain stand-in), written for this project: the device behind
 * the javax.comm and SMSLib stand-ins of this module. */
package pl.brilafen.SMSLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.smslib.InboundMessage;
import org.smslib.StatusReportMessage;

/**
 * A GSM modem with its SIM on a serial port named like COM1. The ports are listed by the system
 * property smsfall.modems (default "COM1"), comma-separated, each "NAME" or "NAME:PIN" (the SIM
 * then asks for that PIN, once per program run). IMEI, IMSI, own number and signal level are
 * derived from the name (COM7: IMEI 352099000000007, IMSI 260990000000007, number +48500000007).
 * <p>
 * Its folder is &lt;smsfall.modem.dir&gt;/NAME (default ~/.smsfall/modem/NAME):
 * <ul>
 * <li>sent.txt: one line per SMS sent, "date TAB reference TAB recipient TAB options TAB text"
 * (options: 7bit or ucs2, then ",flash", ",report"; in the text \n, \r, \t and \\ stand for
 * themselves);</li>
 * <li>inbox/*.txt: received SMS, first line the sender, the rest the text; removed when the
 * message is deleted. A message to the modem's own number lands here;</li>
 * <li>reports/*.txt: delivery reports (DELIVERED) of messages sent with a report request, first
 * line the recipient, second line the reference number; removed when deleted;</li>
 * <li>call.txt: the number of a caller; the call rings once and the file is removed.</li>
 * </ul>
 * A recipient that is not a phone number ('+' and 3 to 20 digits) fails with +CMS ERROR: 1
 * (unassigned number); one starting with the system property smsfall.modem.failprefix fails with
 * +CMS ERROR: 500 (unknown error).
 */
public final class StandInModem {

    private static final Logger LOG = Logger.getLogger(StandInModem.class.getName());
    private static final Map<String, StandInModem> modems = new LinkedHashMap<>();
    private static final Pattern PORT_NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?[0-9]{3,20}");
    private static final Pattern COM_PORT = Pattern.compile("COM([0-9]{1,6})");
    private static final String VENDOR = "SMSFALL";
    private static final String MODEL = "STAND-IN GSM MODEM";
    private static final String SMSC = "+48500990000";
    private static final long SEND_TIME = 200;
    private static final long USSD_TIME = 2000;

    private final File dir;
    private final String imei;
    private final String imsi;
    private final String number;
    private final int signalLevel;
    private final String pin;
    private boolean pinLocked;
    private int reference;
    private int fileCounter;

    private StandInModem(String portName, String pin) {
        final String base = System.getProperty("smsfall.modem.dir",
                System.getProperty("user.home") + File.separator + ".smsfall" + File.separator + "modem");
        this.dir = new File(base, portName);
        final Matcher com = COM_PORT.matcher(portName);
        final int n = com.matches() ? Integer.parseInt(com.group(1)) : 1000000 + Math.floorMod(portName.hashCode(), 1000000);
        this.imei = String.format("35209900%07d", n);
        this.imsi = String.format("26099%010d", n);
        this.number = String.format("+485%08d", n);
        this.signalLevel = -53 - (n * 7) % 40;
        this.pin = pin;
        this.pinLocked = pin != null;
        new File(dir, "inbox").mkdirs();
        new File(dir, "reports").mkdirs();
        try {
            // references go on from the last run
            this.reference = (int) (countLines(new File(dir, "sent.txt")) % 256);
        } catch (IOException ioe) {
            LOG.warning("Modem " + portName + ": " + ioe);
        }
    }

    /**
     * The configured port names, in the order given.
     */
    public static List<String> portNames() {
        return new ArrayList<>(configured().keySet());
    }

    /**
     * The modem on this port, or null when no modem is configured there.
     */
    public static synchronized StandInModem get(String portName) {
        final Map<String, String> configured = configured();
        if (!configured.containsKey(portName)) {
            return null;
        }
        return modems.computeIfAbsent(portName, name -> new StandInModem(name, configured.get(name)));
    }

    private static Map<String, String> configured() {
        final Map<String, String> configured = new LinkedHashMap<>();
        for (String entry : System.getProperty("smsfall.modems", "COM1").split(",")) {
            final String[] nameAndPin = entry.trim().split(":", 2);
            if (nameAndPin[0].isEmpty()) {
                continue;
            }
            if (!PORT_NAME.matcher(nameAndPin[0]).matches()) {
                LOG.warning("smsfall.modems: '" + nameAndPin[0] + "' is not a port name like COM1, skipped");
                continue;
            }
            configured.put(nameAndPin[0], nameAndPin.length > 1 && !nameAndPin[1].isEmpty() ? nameAndPin[1] : null);
        }
        return configured;
    }

    /**
     * Answers one AT command line (without its carriage return) as a modem does, e.g. AT+CIMI
     * gives "\r\n260990000000001\r\n\r\nOK\r\n". Unknown commands give ERROR; those that need
     * the SIM give +CME ERROR: 11 while it waits for its PIN.
     */
    public synchronized String answer(String command) {
        final String c = command.trim().toUpperCase(Locale.ROOT);
        if (c.startsWith("AT+CPIN=")) {
            if (!pinLocked) {
                return "\r\n+CME ERROR: 3\r\n";
            }
            if (!c.substring("AT+CPIN=".length()).replace("\"", "").equals(pin)) {
                return "\r\n+CME ERROR: 16\r\n";
            }
            pinLocked = false;
            return "\r\nOK\r\n";
        }
        switch (c) {
            case "AT":
            case "AT+CHUP":
                return "\r\nOK\r\n";
            case "AT+GSN":
                return reply(imei);
            case "AT+GMI":
                return reply(VENDOR);
            case "AT+GMM":
                return reply(MODEL);
            case "AT+CPIN?":
                return reply(pinLocked ? "+CPIN: SIM PIN" : "+CPIN: READY");
            case "AT+CIMI":
            case "AT+CNUM":
            case "AT+CSCA?":
                if (pinLocked) {
                    return "\r\n+CME ERROR: 11\r\n";
                }
                if (c.equals("AT+CIMI")) {
                    return reply(imsi);
                }
                if (c.equals("AT+CNUM")) {
                    return reply("+CNUM: \"\",\"" + number + "\",145");
                }
                return reply("+CSCA: \"" + SMSC + "\",145");
            default:
                return "\r\nERROR\r\n";
        }
    }

    private static String reply(String line) {
        return "\r\n" + line + "\r\n\r\nOK\r\n";
    }

    /**
     * Sends one SMS through the SMS centre (null: the SIM's own) and answers as the modem's
     * AT+CMGS does: "+CMGS: &lt;reference&gt;" or "+CMS ERROR: &lt;n&gt;".
     */
    public synchronized String sendSms(String recipient, String text, String smsc, boolean ucs2, boolean flash,
            boolean statusReport) throws IOException, InterruptedException {
        Thread.sleep(SEND_TIME);
        if (pinLocked) {
            return "+CMS ERROR: 311";
        }
        if (smsc != null && !PHONE_NUMBER.matcher(smsc).matches()) {
            return "+CMS ERROR: 330";
        }
        if (recipient == null || !PHONE_NUMBER.matcher(recipient).matches()) {
            return "+CMS ERROR: 1";
        }
        final String failPrefix = System.getProperty("smsfall.modem.failprefix", "");
        if (!failPrefix.isEmpty() && recipient.startsWith(failPrefix)) {
            return "+CMS ERROR: 500";
        }
        reference = (reference + 1) % 256;
        final String options = (ucs2 ? "ucs2" : "7bit") + (flash ? ",flash" : "") + (statusReport ? ",report" : "");
        final String escaped = text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        try (Writer out = Files.newBufferedWriter(new File(dir, "sent.txt").toPath(), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t" + reference + "\t" + recipient
                    + "\t" + options + "\t" + escaped + System.lineSeparator());
        }
        if (sameNumber(recipient, number)) {
            store("inbox", number + "\n" + text);
        }
        if (statusReport) {
            store("reports", recipient + "\n" + reference);
        }
        return "+CMGS: " + reference;
    }

    /**
     * Every message stored now: inbox/*.txt as inbound messages, reports/*.txt as status reports,
     * oldest first. A report file that cannot be read as one is left alone.
     */
    public synchronized List<InboundMessage> readMessages(String gatewayId) throws IOException {
        final List<InboundMessage> messages = new ArrayList<>();
        for (File file : files("inbox")) {
            final List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            final String sender = lines.isEmpty() ? "" : lines.get(0).trim();
            final String text = lines.isEmpty() ? "" : String.join("\n", lines.subList(1, lines.size())).replaceAll("\\n+$", "");
            messages.add(new InboundMessage(sender, text, new Date(file.lastModified()), gatewayId, "inbox/" + file.getName()));
        }
        for (File file : files("reports")) {
            final List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            if (lines.size() < 2 || !lines.get(1).trim().matches("[0-9]{1,3}")) {
                continue;
            }
            messages.add(new StatusReportMessage(lines.get(0).trim(), lines.get(1).trim(), StatusReportMessage.DeliveryStatuses.DELIVERED,
                    new Date(file.lastModified()), gatewayId, "reports/" + file.getName()));
        }
        return messages;
    }

    /**
     * Removes the message stored at this location (as read by readMessages).
     */
    public synchronized boolean deleteMessage(String location) {
        return new File(dir, location).delete();
    }

    /**
     * The network's reply to a USSD request, after the time the network takes.
     */
    public String ussd(String request) throws InterruptedException {
        Thread.sleep(USSD_TIME);
        return "Reply to " + request + " for " + number;
    }

    /**
     * The number in call.txt, when someone is calling (the file is then removed), or null.
     */
    public synchronized String takeCall() throws IOException {
        final File call = new File(dir, "call.txt");
        if (!call.isFile()) {
            return null;
        }
        final List<String> lines = Files.readAllLines(call.toPath(), StandardCharsets.UTF_8);
        Files.delete(call.toPath());
        return lines.isEmpty() ? "" : lines.get(0).trim();
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    private File[] files(String folder) {
        final File[] files = new File(dir, folder).listFiles((d, name) -> name.endsWith(".txt"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return files;
    }

    /**
     * Writes under a temporary name first, so a half-written file is never read.
     */
    private void store(String folder, String content) throws IOException {
        final File target = new File(dir, folder);
        target.mkdirs();
        final String name = System.currentTimeMillis() + "-" + (++fileCounter);
        final File temporary = new File(target, name + ".tmp");
        Files.write(temporary.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Files.move(temporary.toPath(), new File(target, name + ".txt").toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    private static boolean sameNumber(String a, String b) {
        final String x = a.replaceAll("[^0-9]", "");
        final String y = b.replaceAll("[^0-9]", "");
        return Math.min(x.length(), y.length()) >= 6 && (x.endsWith(y) || y.endsWith(x));
    }

    private static long countLines(File file) throws IOException {
        if (!file.isFile()) {
            return 0;
        }
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return in.lines().count();
        }
    }
}
