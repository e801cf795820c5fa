/*
 * Publishes terminals through a NetBeans lookup backed by one static InstanceContent, so listeners
 * on getLookup() see terminals as they are added or removed. registerChange adds a new
 * LookupChanges object, which changes the lookup's contents and so notifies those listeners even
 * when no terminal has changed.
 */
package pl.brilafen.TerminalsManagement;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import pl.brilafen.TerminalsManagement.Terminal.ATerminal;
import pl.brilafen.Util.LookupChanges;

public class TerminalsLookup implements Lookup.Provider{

    private static TerminalsLookup instance = null;
    /**
     * Static, so addTerminal and removeTerminal work on the same content that the lookup wraps.
     */
    private static final InstanceContent content = new InstanceContent();
    private final Lookup lookup;

    private TerminalsLookup(){
        lookup = new AbstractLookup(content);
    }

    public static TerminalsLookup getInstance(){
        if(instance == null){
            instance = new TerminalsLookup();
        }
        return instance;
    }

    @Override
    public Lookup getLookup(){
        return lookup;
    }

    public synchronized void addTerminal(ATerminal t){
        content.add(t);
    }

    public synchronized void removeTerminal(ATerminal t){
        content.remove(t);
    }

    public void registerChange(){
        content.add(new LookupChanges());
    }
}
