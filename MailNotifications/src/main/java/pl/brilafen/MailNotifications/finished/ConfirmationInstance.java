package pl.brilafen.MailNotifications.finished;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.MailNotifications.Bundle;
import pl.brilafen.MailNotifications.MailConfirmation;
import pl.brilafen.Util.events.SMSTaskFinished;

public class ConfirmationInstance {

// <editor-fold defaultstate="collapsed" desc="Fields (Pola)">
    private static ConfirmationInstance instance;

    private final Preferences pref = NbPreferences.forModule(MailConfirmation.class);
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private int finishedSent;
    private String finishedRecipients;
    private String finishedMailTitle;
    private String finishedMailContent;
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
        finishedSent = pref.getInt("finishedSent", MailConfirmation.NO_SENT);
        finishedRecipients = pref.get("finishedRecipients", "");
        finishedMailTitle = pref.get("finishedMailTitle", Bundle.BUNDLE.getString("finishedMailTitle"));
        finishedMailContent = pref.get("finishedMailContent", Bundle.BUNDLE.getString("finishedMailContent"));
    }

    /**
     * Wysyła powiadomienie email o zakończeniu zadania.
     * 
     * @param object Powinno być obiektem klasy {@link SMSTaskFinished}.
     */
    public void confirm(Object object) {
        if (object instanceof SMSTaskFinished) {
            SMSTaskFinished tf = (SMSTaskFinished) object;
            
            if( finishedRecipients.equals("") ){
                return;
            }
            
            // Opcje oferują tylko tryby NO_SENT i ALWAYS_SENT.
            if( finishedSent != MailConfirmation.ALWAYS_SENT ){
                return;
            }
            
            if (tf.getObject() instanceof Ordershead) {
                Ordershead oh = (Ordershead) tf.getObject();
                
                MailConfirmation.getInstance().addEmail(
                        finishedRecipients,
                        replace(finishedMailTitle, oh), 
                        replace(finishedMailContent, oh)
                );
            }
        }
    }
        
    /**
     * Zamienia wskazane słowa na ich odpowiedniki.
     * 
     * @param text Wybrany tekst.
     * @param oh Zakończone zadanie.
     *
     * @return Podmieniony tekst.
     */
    private String replace(String text, Ordershead oh) {
        text = text.replace("@id", oh.getId() + "");
        text = text.replace("@entryDate", format(oh.getEntrydate()));
        text = text.replace("@finishDate", format(oh.getFinishdate()));
        text = text.replace("@count", oh.getCount() + "");
        // Treść na końcu, by jej słowa nie były podmieniane.
        text = text.replace("@content", oh.getContent() + "");
        return text;
    }

    private String format(Date date) {
        return date == null ? "" : sdf.format(date);
    }
}
