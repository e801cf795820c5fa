/*
 * Plays the bundled Ding.wav when the orders lookup's Receiver result changes and a Receiver
 * remains present. The static playSound flag is read at construction and then updated by a
 * preference listener on the same node, so resultChanged only checks the flag.
 */
package pl.brilafen.OrdersManagement;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbPreferences;

import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Util.PlaySound;

// plays a sound whenever a receiver appears in the orders lookup

public class DingOnIncomming implements LookupListener {
    private static DingOnIncomming instance;
    
    /**
     * Held in a field because a Lookup.Result that is no longer referenced can be garbage
     * collected, and its listener would then stop receiving resultChanged calls.
     */
    private final Lookup.Result<Receiver> result;
    private static boolean playSound;

    public static DingOnIncomming getInstance() {
        if (instance == null) {
            instance = new DingOnIncomming();
        }
        return instance;
    }

    public DingOnIncomming() {
        // This reads the node of pl.brilafen.Util.OptionsPanel, not this module's node, so
        // "playSound" must match the key that panel stores.
        final Preferences pref = NbPreferences.forModule(pl.brilafen.Util.OptionsPanel.class);
        playSound = pref.getBoolean("playSound", true);

        pref.addPreferenceChangeListener(new PreferenceChangeListener() {

            @Override
            public void preferenceChange(PreferenceChangeEvent evt) {
                if (evt.getKey().equals("playSound")) {
                    // getNewValue is null when the key is removed, and parseBoolean(null) returns
                    // false, which turns the sound off.
                    playSound = Boolean.parseBoolean(evt.getNewValue());
                }
            }
        });

        result = OrdersLookupManagement.getInstance().getLookup().lookupResult(Receiver.class);
        result.addLookupListener(this);
    }

    @Override
    public void resultChanged(LookupEvent le) {
        // resultChanged also fires when Receivers leave the lookup. Looking up again returns null
        // once none remain, so removals stay silent.
        Receiver r = OrdersLookupManagement.getInstance().getLookup().lookup(Receiver.class);
        if (r != null) {
            if (playSound) {
                PlaySound.playAudioFile(getClass().getResourceAsStream("/pl/brilafen/OrdersManagement/resources/Ding.wav"));
            }
        }
    }
}
