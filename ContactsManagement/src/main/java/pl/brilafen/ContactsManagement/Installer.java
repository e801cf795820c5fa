/*
 * Logs the start of module loading, creates the ContactsValidator and ContactsLookupManagement
 * singletons so preferences and lookup are set up, then logs completion.
 */
package pl.brilafen.ContactsManagement;

import org.openide.modules.ModuleInstall;

import pl.brilafen.Util.Logger;

public class Installer extends ModuleInstall {

    @Override
    public void restored() {
    	Logger.getInstance().logInfo("\u0141adowanie modu\u0142u 'ContactsManagement' rozpocz\u0119te.");
    	ContactsValidator.getInstance();
    	ContactsLookupManagement.getInstance();
    	Logger.getInstance().logInfo("\u0141adowanie modu\u0142u 'ContactsManagement' zako\u0144czone.");

    }

}
