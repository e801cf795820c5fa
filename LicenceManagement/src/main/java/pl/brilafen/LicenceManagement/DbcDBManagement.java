/*
 * Lazily creates a single database helper that looks up Dbc records by id through the inherited
 * em, locking on em around each lookup.
 */
package pl.brilafen.LicenceManagement;

import pl.brilafen.Jpa.DBManagement;
import pl.brilafen.Jpa.others.Dbc;

public final class DbcDBManagement extends DBManagement {

    private static DbcDBManagement instance;

    public static DbcDBManagement getInstance() {
        if (instance == null) {
            instance = new DbcDBManagement();
        }
        return instance;
    }

    public Dbc findDbc(int id) {
        synchronized (em) {
            return em.find(Dbc.class, id);
        }
    }
}
