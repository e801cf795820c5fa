/*
 * Sends email notifications for the application. It builds a JavaMail SMTP session from this
 * module's preferences and rebuilds it on every preference change. Messages made by addEmail go
 * into a queue, and a background thread started in the constructor takes them one by one, sends
 * each with the current session and logs success or the last error. It also listens to the shared
 * events lookup. It passes SMS task finished events to the finished package's ConfirmationInstance
 * and terminal critical errors to the errors package's ConfirmationInstance, which in turn call
 * addEmail. The fields session, user, logger and errorMessage are shared between callers and the
 * sending thread.
 */
package pl.brilafen.MailNotifications;

import java.util.Date;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbPreferences;

import pl.brilafen.MailNotifications.finished.ConfirmationInstance;
import pl.brilafen.Util.events.Base;
import pl.brilafen.Util.events.EventsManagement;
import pl.brilafen.Util.events.SMSTaskFinished;
import pl.brilafen.Util.events.TerminalCriticalError;
import pl.brilafen.Util.output.OutputLogger;

public class MailConfirmation implements Runnable, LookupListener {

// <editor-fold defaultstate="collapsed" desc="Fields (Pola)">
    private static MailConfirmation instance;

    private final Preferences pref;
    private final Lookup.Result<Base> result;

    /**
     * Unbounded and static, so add never blocks and every caller feeds the one sending thread.
     */
    private static final BlockingQueue<MimeMessage> queue = new LinkedBlockingQueue<MimeMessage>();

    /**
     * Replaced on each preference reload; sendEmail(Message) always uses the latest one, even for
     * a message created with an earlier session.
     */
    private Session session;
    private String user;
    private OutputLogger logger;
    /**
     * Cleared at the start of each send and set only when that send fails, so it holds the reason
     * for the most recent failure.
     */
    private String errorMessage = "";
    
    /**
     * Jeżeli potwierdzenia mają się nie wysyłać.
     */
    public static final int NO_SENT = 1;
    
    /**
     * Jeżeli potwierdzenia mają się wysyłać limitowo, czyli wybrana liczba razy.
     */
    public static final int LIMIT_SENT = 2;
    
    /**
     * Jeżeli potwierdzenia mają się wysyłać zawsze.
     */
    public static final int ALWAYS_SENT = 3;
// </editor-fold>

    /**
     * Służy do uzysaknia instancji klasy.
     * 
     * @return Instancja obiektu.
     */
    public static MailConfirmation getInstance() {
        if (instance == null) {
            instance = new MailConfirmation();
        }

        return instance;
    }

    /**
     * Prywatny konstruktor. Więcej informacji w metodzie {@link getInstance}.
     * 
     * @see getInstance.
     */
    private MailConfirmation() {
        pref = NbPreferences.forModule(MailConfirmation.class);
        // Any key change in this module's preference node reloads the whole SMTP setup, so later
        // sends use the new server settings.
        pref.addPreferenceChangeListener(new PreferenceChangeListener()
        {
            @Override
            public void preferenceChange(PreferenceChangeEvent evt) {
                loadPreferences();
            }
        });

        // The session must exist before the thread starts and before the lookup listener is added,
        // because resultChanged can queue mail through addEmail, which reads the session field.
        loadPreferences();
        
        Thread th = new Thread(this);
        th.start();

        // Kept in a field so the lookup result, and with it this listener, stays reachable for as
        // long as the singleton lives.
        result = EventsManagement.getInstance().getLookup().lookupResult(Base.class);
        result.addLookupListener(this);
    }

    /**
     * Wczytuje preferencje z pamięci stałej.
     */
    public final void loadPreferences() {
        String host = pref.get("smtpServer", "");
        // The port defaults to 587 and is passed on as text, for example "587".
        int port = pref.getInt("smtpPort", 587);
        user = pref.get("smtpUser", "");
        // The password is stored encrypted by Crp. A missing value decrypts to "", and a value
        // that cannot be decrypted is used as stored.
        String password = Crp.getInstance().dec(pref.get("smtpPassword", ""));

        String security = pref.get("smtpSecurity", "");
        String authentication = pref.get("smtpAuthentication", "");
        
        final Properties props = getProperties(host, port + "", security, authentication);

        // An empty authentication setting gives a session without an authenticator; any other
        // value enables username and password login. The authenticator reads the user field when
        // the server asks, while the password is the one captured at this load.
        if (authentication.equals("")) {
            session = Session.getInstance(props);
        } else {
            session = Session.getInstance(props,
                    new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            });
        }
    }

    /**
     * Pobiera wiadomości z kolejki i je wysyła, zapisując wynik wysyłki w logu.
     */
    @Override
    public void run() {
        // Runs for the life of the thread. An interrupt is caught inside the loop, so it does not
        // end the loop.
        while (true) {
            try {
                MimeMessage message = queue.take();
                if (message == null) {
                    continue;
                }

                // Messages are sent in the order they were queued, one at a time. The error text
                // is read right after the failed send on this same thread.
                boolean res = sendEmail(message);
                if (res) {
                    logger.printlnInfo(Bundle.BUNDLE.getString("emailSentSuccessfull"));
                } else {
                    logger.printlnError(Bundle.BUNDLE.getString("emailNotSent") + " " + getErrorMessage());
                }
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Wysyła daną wiadomość.
     * 
     * @param message Wiadomość.
     * @return Status wysyłania maila.
     */
    public final boolean sendEmail(Message message) {
        return sendEmail(session, message);
    }

    /**
     * Wysyła daną wiadomość.
     * 
     * @param message Wiadomość.
     * @return Status wysyłania maila.
     */
    public final boolean sendEmail(Session session, Message message) {
        // Created on first use. Because run logs only after sendEmail returns, logger is never
        // null there.
        if( logger == null ){
            logger = new OutputLogger(Bundle.BUNDLE.getString("OptionsCategory_Name"));
        }

        errorMessage = "";

        boolean res = false;
        Transport transport = null;
        try {
            // The protocol is the one getProperties chose: "smtps" when security is "ssl",
            // otherwise "smtp".
            transport = session.getTransport(session.getProperty("mail.transport.protocol"));
        } catch (NoSuchProviderException ex) {
            Exceptions.printStackTrace(ex);
        }
        // With no transport the method fails with errorMessage still "", so run logs the failure
        // without a reason.
        if( transport == null ){
            return false;
        }

        try {
            transport.addTransportListener(new TransportListener() {
                @Override
                public void messageDelivered(TransportEvent te) {
                }

                @Override
                public void messageNotDelivered(TransportEvent te) {
                }

                @Override
                public void messagePartiallyDelivered(TransportEvent te) {
                }
            });
            // connect() without arguments takes host, port and credentials from the session
            // properties and its authenticator.
            transport.connect();
            transport.sendMessage(message, message.getAllRecipients());

            res = true;
        } catch (MessagingException ex) {
            errorMessage = ex.getMessage();
            res = false;
        } catch (Exception e ){
            errorMessage = e.getMessage();
            res = false;
        } finally {
            try {
                transport.close();
            } catch (MessagingException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        
        return res;
    }

    /**
     * Pobiera listę właściwości dla sesji. 
     * 
     * @param host Adres hosta SMTP.
     * @param port Port hosta SMTP.
     * @param security Rodzaj zabezpieczenia.
     * @param authentication Rodzaj uwierzytelnienia.
     * 
     * @return Właściwości (@link java.util.Properties).
     */
    public final Properties getProperties(String host, String port, String security, String authentication) {
        final Properties props = new Properties();
        // These three keys are set for every security mode; the branches below add the
        // protocol-specific host, port, timeout and auth keys.
        props.put("mail.smtp.connectiontimeout", "5000");
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        props.put("mail.smtps.ssl.checkserveridentity", "true");
                
        // Only "ssl" selects implicit SSL over smtps. Every other value uses plain smtp, and
        // STARTTLS is switched on only for exactly "tls". For example, security "tls" with port
        // "587" gives smtp to that port with starttls enabled, and "" gives smtp without it.
        if (security.equals("ssl")) {
            props.put("mail.smtps.timeout", 5000);

            props.put("mail.transport.protocol", "smtps");

            props.put("mail.smtp.ssl.enable", "true");
            props.put("mail.smtps.host", host);
            props.put("mail.smtps.port", port);

            props.put("mail.smtps.ssl.checkserveridentity", "true");
            
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.socketFactory.fallback", "false");
            props.put("mail.smtp.socketFactory.port", port);
            
            // The auth flag follows the same rule as loadPreferences, so an authenticator is only
            // consulted when the server is told to authenticate.
            if( !authentication.equals("") ){
                props.put("mail.smtps.auth", "true");
            }
        } else {
            props.put("mail.smtp.timeout", 5000);
            props.put("mail.transport.protocol", "smtp");

            if (security.equals("tls")) {
                props.put("mail.smtp.starttls.enable", "true");
            }

            props.put("mail.smtp.host", host);
            props.put("mail.smtp.port", port);
            
            if( !authentication.equals("") ){
                props.put("mail.smtp.auth", "true");
            }
        }
        
        return props;
    }

    /**
     * Tworzy wiadomość (email).
     * 
     * @param session Sesja połączenia SMTP.
     * @param from Adres email nadawcy.
     * @param recipientEmailsLocal Adresy email odbiorców.
     * @param title Tytuł.
     * @param content Zawartość.
     * 
     * @return Wiadomość (email) - MimeMessage.
     */
    public final MimeMessage createEmail(Session session, String from, String recipientEmailsLocal, String title, String content) {
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));

            // The recipient string is parsed as a comma-separated address list, so several
            // addresses can be given in one value.
            message.setRecipients(Message.RecipientType.TO, recipientEmailsLocal);
            message.setSubject(title, "UTF-8");
            message.setContent(content, "text/plain");
            message.setSentDate(new Date());

            return message;
        } catch (MessagingException ex) {
            // A malformed sender or recipient address ends up here, and the method returns null.
            Exceptions.printStackTrace(ex);
        }
        
        return null;
    }

    /**
     * Dodaje wiadomość do kolejki.
     * 
     * @param recipientEmailsLocal
     * @param title
     * @param content 
     */
    public final void addEmail(String recipientEmailsLocal, String title, String content) {
        // Uses the configured SMTP user as the sender address.
        addEmail(session, user, recipientEmailsLocal, title, content);
    }

    /**
     * Dodaje wiadomość do kolejki.
     * 
     * @param from
     * @param recipientEmailsLocal
     * @param title
     * @param content 
     */
    public final void addEmail(String from, String recipientEmailsLocal, String title, String content) {
        addEmail(session, from, recipientEmailsLocal, title, content);
    }

    /**
     * Dodaje wiadomość do kolejki.
     * 
     * @param session
     * @param from
     * @param recipientEmailsLocal
     * @param title
     * @param content 
     */
    public final void addEmail(Session session, String from, String recipientEmailsLocal, String title, String content) {
        // A null message is dropped; only the stack trace reports it.
        MimeMessage message = createEmail(session, from, recipientEmailsLocal, title, content);
        if (message != null) {
            // The message is only queued. It is sent later on the background thread, so the caller
            // gets no result and must read failures from the log.
            queue.add(message);
        }
    }

    /**
     * Pobiera ostatni wiadomość błędu.
     * 
     * @return 
     */
    public final String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Metoda wywoływana przy nasłuchu jakiekolwiek zmian w wyszukiwaniu.
     * 
     * @param le 
     */
    @Override
    public void resultChanged(LookupEvent le) {
        // Called on any change in the Base events lookup. SMSTaskFinished is checked first, and
        // when found, a TerminalCriticalError present at the same moment is not handled for this
        // change. For example, with both events in the lookup, only the finished-task confirmation
        // runs.
        SMSTaskFinished tf = EventsManagement.getInstance().getLookup().lookup(SMSTaskFinished.class);
        if (tf != null) {
            ConfirmationInstance.getInstance().confirm(tf);
            return;
        }
        
        TerminalCriticalError tce = EventsManagement.getInstance().getLookup().lookup(TerminalCriticalError.class);
        if (tce != null) {
            pl.brilafen.MailNotifications.errors.ConfirmationInstance.getInstance().confirm(tce);
            return;
        }
    }
}
