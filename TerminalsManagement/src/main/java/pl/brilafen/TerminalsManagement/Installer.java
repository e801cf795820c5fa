/*
 * Creates the terminals lookup singleton as soon as the module is restored.
 */
package pl.brilafen.TerminalsManagement;

import org.openide.modules.ModuleInstall;

public class Installer extends ModuleInstall{

    @Override
    public void restored(){
        TerminalsLookup.getInstance();
    }
}
