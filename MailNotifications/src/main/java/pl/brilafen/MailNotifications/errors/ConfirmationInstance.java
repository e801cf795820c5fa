/*
 * Turns terminal critical error events into notification emails. Its settings come from the same
 * preference node as MailConfirmation and are reloaded on every change there. For a
 * TerminalCriticalError whose object is a GSMTerminal, it fills the terminal placeholders in the
 * configured title and content. It then queues the mail through MailConfirmation.addEmail, which
 * sends it on that class's background thread.
 */
package pl.brilafen.MailNotifications.errors;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

import pl.brilafen.GSMTerminals.GSMTerminal;
import pl.brilafen.MailNotifications.Bundle;
import pl.brilafen.MailNotifications.MailConfirmation;
import pl.brilafen.Util.events.TerminalCriticalError;

public class ConfirmationInstance {

// <editor-fold defaultstate="collapsed" desc="Fields (Pola)">
    private static ConfirmationInstance instance;

    /**
     * Uses MailConfirmation's node, so SMTP and error settings are stored together and one change
     * fires both classes' listeners.
     */
    private final Preferences pref = NbPreferences.forModule(MailConfirmation.class);
    
    private boolean errorsSent;
    private String errorsRecipients;
    private String errorsMailTitle;
    private String errorsMailContent;
// </editor-fold>
    
    /**
     * Służy do uzysaknia instancji klasy.
     * 
     * @return Instancja obiektu.
     */
    public static ConfirmationInstance getInstance() {
        if (instance == null) {
            instance = new ConfirmationInstance();
        }

        return instance;
    }

    /**
     * Prywatny konstruktor. Więcej informacji w metodzie {@link getInstance}.
     * 
     *  @see getInstance.
     */
    private ConfirmationInstance() {
        pref.addPreferenceChangeListener(new PreferenceChangeListener()
        {
            @Override
            public void preferenceChange(PreferenceChangeEvent evt) {
                loadPreferences();
            }
        });
        
        loadPreferences();
    }
    
    private void loadPreferences(){
        // Sending is off by default, and an empty recipient list also stops sending. Title and
        // content fall back to the translated texts.
        errorsSent = pref.getBoolean("errorsSent", false);
        errorsRecipients = pref.get("errorsRecipients", "");
        errorsMailTitle = pref.get("errorsMailTitle", Bundle.BUNDLE.getString("errorsMailTitle"));
        errorsMailContent = pref.get("errorsMailContent", Bundle.BUNDLE.getString("errorsMailContent"));
    }

    /**
     * Wysyła powiadomienie email o krytycznym błędzie terminala.
     * 
     * @param object Powinno być obiektem klasy {@link TerminalCriticalError}.
     */
    public void confirm(Object object) {
        if (object instanceof TerminalCriticalError) {
            TerminalCriticalError tce = (TerminalCriticalError) object;
            
            // No mail is queued when no recipients are set or sending is disabled. Events of any
            // other type, or errors whose object is not a GSMTerminal, are ignored.
            if( errorsRecipients.equals("") ){
                return;
            }
            
            if( !errorsSent ){
                return;
            }
            
            if (tce.getObject() instanceof GSMTerminal) {
                GSMTerminal t = (GSMTerminal) tce.getObject();
                
                // The sender is the SMTP user from MailConfirmation's settings, and the recipients
                // string may hold several comma-separated addresses.
                MailConfirmation.getInstance().addEmail(
                        errorsRecipients,
                        replace(errorsMailTitle, t), 
                        replace(errorsMailContent, t)
                );
            }
        }
    }
        
    /**
     * Zamienia wskazane słowa na ich odpowiedniki.
     * 
     * @param text Wybrany tekst.
     * @param t Wybrany terminal.
     *
     * @return Podmieniony tekst.
     */
    private String replace(String text, GSMTerminal t) {
        // Every occurrence of each placeholder is replaced, and + "" turns a null value into the
        // text "null". For example, "Error on @modemName" with modem name M1 becomes "Error on
        // M1".
        text = text.replace("@modemName", t.getModemName() + "");
        text = text.replace("@number", t.getNumber() + "");
        text = text.replace("@simName", t.getSimName() + "");
        text = text.replace("@imei", t.getImei() + "");        
        return text;
    }
}
