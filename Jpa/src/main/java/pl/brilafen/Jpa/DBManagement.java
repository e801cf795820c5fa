/*
 * Runs single-step persistence operations, namely flush and clear, refresh, merge, and merge
 * followed by remove, on one EntityManager shared by every instance and subclass, each inside a
 * monitor on that object. The write methods start and finish their own transaction and refuse to
 * run when one is already active, returning null or false, or in clear's case doing nothing.
 * Errors are printed, the transaction is rolled back and the caller gets null or false.
 */
package pl.brilafen.Jpa;

import javax.persistence.EntityManager;

public class DBManagement {

    /**
     * Static, so it is obtained once when the class loads and all subclasses share it; it is also
     * the lock that every method here and in DBMan synchronizes on.
     */
    protected static final EntityManager em = JpaPU.getEntityManager();

    public EntityManager getEntityManager() {
        return em;
    }

    public void clear() {
        synchronized (em) {
            try {
                if (em.getTransaction().isActive()) {
                    return;
                }
                em.getTransaction().begin();
                em.flush();
                em.clear();
            } catch (Exception ex) {
                System.out.println(ex);
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
            }
            if (em.getTransaction().isActive()) {
                em.getTransaction().commit();
            }
        }
    }

    public Object refresh(Object item) {
        synchronized (em) {
            em.refresh(item);
        }
        return item;
    }

    /**
     * Returns the managed copy from merge, not the argument, so callers must keep using the
     * returned object.
     */
    public <T> T saveItem(T item) {
        synchronized (em) {
            try {
                if (em.getTransaction().isActive()) {
                    return null;
                }
                em.getTransaction().begin();
                item = em.merge(item);
            } catch (Exception ex) {
                System.out.println(ex);
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                return null;
            }
            if (em.getTransaction().isActive()) {
                em.getTransaction().commit();
            }
            return item;
        }
    }

    public boolean deleteItem(Object item) {
        synchronized (em) {
            try {
                if (em.getTransaction().isActive()) {
                    return false;
                }
                em.getTransaction().begin();
                // remove only accepts a managed instance, so a detached item is merged first.
                item = em.merge(item);
                em.remove(item);
            } catch (Exception e) {
                System.out.println(e);
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                } else {
                    return false;
                }
            }
            if (em.getTransaction().isActive()) {
                em.getTransaction().commit();
            } else {
                return false;
            }
            return true;
        }
    }
}
