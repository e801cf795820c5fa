/*
 * Runs when the module starts: it logs the start, creates the MailConfirmation singleton and logs
 * the end.
 */
package pl.brilafen.MailNotifications;

import org.openide.modules.ModuleInstall;

import pl.brilafen.Util.Logger;

/**
 * Manages a module's lifecycle.
 */
public class Installer extends ModuleInstall {
    
    /**
     * Wywoływana przy inicjalizacji modułu.
     */
    @Override
    public void restored() {
        Logger.getInstance().logInfo("\u0141adowanie modu\u0142u 'MailNotifications' rozpocz\u0119te.");
        
        // Creating the instance is what starts the mail sending thread and the event subscription;
        // the returned object is not needed here.
        MailConfirmation.getInstance();
        
        Logger.getInstance().logInfo("\u0141adowanie modu\u0142u 'MailNotifications' zako\u0144czone.");
    }
}
