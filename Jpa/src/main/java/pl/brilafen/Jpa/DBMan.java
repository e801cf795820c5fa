/*
 * Deletes or unlinks rows tied to a contact group, and bulk-deletes order heads, order details and
 * receivers by id, using native SQL and JPQL on the one EntityManager shared through DBManagement.
 * The methods that take a list lock on that EntityManager, open a transaction, turn the ids into a
 * comma-separated string with getList and pass it to the overload that takes an EntityManager and
 * a string. Those overloads, and removeOrphanedOh, open no transaction of their own, so the caller
 * must already have one active on the EntityManager passed in. The contact-group methods run all
 * their statements in one transaction and report failure as false after a rollback.
 */
package pl.brilafen.Jpa;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Util.Logger;

public class DBMan extends DBManagement {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DBMan instance = null;

    private DBMan() {
        super();
    }

    public static DBMan getInstance() {
        if (instance == null) {
            instance = new DBMan();
        }
        return instance;
    }

    /**
     * Removes order details and receivers that point at contacts of the group, then order heads
     * left with no details, all in one transaction. Any exception rolls the whole transaction back,
     * is logged and gives false; true otherwise.
     */
    public boolean deleteContactgroupDepends(Contactgroup cg) {
        // Locking the shared EntityManager keeps this transaction from interleaving with any other
        // method here or in DBManagement that locks the same object.
        synchronized (em) {
            try {
                em.getTransaction().begin();
                Logger.getInstance().logDebug("Kasowanie 'Ordersdet' zależnych od grupy: '" + cg + "'...");
                int result;
                String sql;
                Query query;
                // This is native SQL, so it uses table and column names and writes the group id
                // into the text; it matches details whose destination is any contact linked to the
                // group.
                sql = "DELETE FROM Ordersdet WHERE destinationid IN (SELECT contactId FROM ContactToGroup WHERE groupId = " + cg.getId() + ")";
                query = em.createNativeQuery(sql);
                result = query.executeUpdate();
                Logger.getInstance().logDebug("Skasowano " + result + " obiektów 'Ordersdet'.");
                Logger.getInstance().logDebug("Kasowanie 'Receiver' zależnych od grupy: '" + cg + "'...");
                // JPQL works on entity attributes, so the whole Contactgroup is bound and compared
                // with the link's group reference rather than with a raw id.
                sql = "DELETE FROM Receiver r WHERE r.sourceid IN (SELECT c.contact FROM ContactToGroup c WHERE c.group = :cg)";
                query = em.createQuery(sql);
                query.setParameter("cg", cg);
                result = query.executeUpdate();
                Logger.getInstance().logDebug("Skasowano " + result + " obiektów 'Receiver'.");
                //delete ordershead for which there are no ordersdet
                Logger.getInstance().logDebug("Kasowanie 'Ordershead' nie posiadających obiektów 'Ordersdet'...");
                // This must run after the Ordersdet delete so that heads emptied by it are caught;
                // it scans the whole table, so heads left empty by earlier, unrelated deletes are
                // removed too.
                sql = "DELETE FROM Ordershead oh WHERE oh NOT IN (SELECT od.orderid FROM Ordersdet od)";
                query = em.createQuery(sql);
                result = query.executeUpdate();
                Logger.getInstance().logDebug("Skasowano " + result + " obiektów 'Ordershead'.");
            } catch (Exception ex) {
                Logger.getInstance().logError("DBMan: ", ex);
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                return false;
            }
            // The commit sits outside the try, so a failure while committing reaches the caller as
            // an exception instead of a false result.
            if (em.getTransaction().isActive()) {
                em.getTransaction().commit();
            }
            return true;
        }
    }

    /**
     * Unlinks rather than deletes. Order details and receivers that refer to the group's contacts
     * keep their rows but get NULL in destinationid or sourceid. Returns false once any step throws
     * and the transaction is rolled back, and true otherwise.
     */
    public boolean updateContactgroupDepends(Contactgroup cg) {
        synchronized (em) {
            try {
                em.getTransaction().begin();
                Logger.getInstance().logDebug("Aktualizuje obiekty 'Ordersdet' zależne od grupy kontaktów: '" + cg + "'...");
                int result;
                String sql;
                Query query;
                // Nulling instead of deleting keeps every Ordershead's details, so no orphan
                // cleanup follows here as it does in deleteContactgroupDepends.
                sql = "UPDATE Ordersdet SET destinationid = NULL WHERE destinationid IN (SELECT contactId FROM ContactToGroup WHERE groupId = " + cg.getId() + ")";
                query = em.createNativeQuery(sql);
                result = query.executeUpdate();
                Logger.getInstance().logDebug("Zaktualizowano " + result + " obiektów 'Ordersdet'.");
                Logger.getInstance().logDebug("Aktualizuje obiekty 'Receiver' zależne od grupy kontaktów: '" + cg + "'...");
                sql = "UPDATE Receiver SET sourceid = NULL WHERE sourceid IN (SELECT contactId FROM ContactToGroup WHERE groupId = " + cg.getId() + ")";
                query = em.createNativeQuery(sql);
                result = query.executeUpdate();
                Logger.getInstance().logDebug("Zaktualizowano " + result + " obiektów 'Receiver'.");
            } catch (Exception ex) {
                Logger.getInstance().logError("DBMan: ", ex);
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                return false;
            }
            if (em.getTransaction().isActive()) {
                em.getTransaction().commit();
            }
            return true;
        }
    }

    /**
     * Deletes the group's contacts, then its link rows, then the group itself, in one transaction;
     * unlike the two methods above it logs nothing when a step throws, it only rolls back and
     * returns false. Details and receivers that point at those contacts are not touched here;
     * deleteContactgroupDepends or updateContactgroupDepends can clear them beforehand.
     */
    public boolean deleteContactgroup(Contactgroup cg) {
        synchronized (em) {
            try {
                em.getTransaction().begin();
                Logger.getInstance().logDebug("Kasuje 'Contact' zależne od grupy kontaktów: '" + cg + "'...");
                String sql;
                int result;
                Query query;
                // The contacts are found through ContactToGroup, so this must run before the link
                // rows are deleted; in the reverse order the subquery would match nothing and the
                // contacts would stay.
                sql = "DELETE FROM Contact WHERE id IN (SELECT contactId FROM ContactToGroup WHERE groupId = " + cg.getId() + ")";
                query = em.createNativeQuery(sql);
                result = query.executeUpdate();
                Logger.getInstance().logDebug("Skasowano " + result + " obiektów 'Contact'.");
                Logger.getInstance().logDebug("Kasuje 'ContactToGroup' zależne od grupy kontaktów: '" + cg + "'...");
                sql = "DELETE FROM ContactToGroup WHERE groupId = " + cg.getId();
                query = em.createNativeQuery(sql);
                result = query.executeUpdate();
                Logger.getInstance().logDebug("Skasowano " + result + " obiektów 'ContactToGroup'.");
                Logger.getInstance().logDebug("Kasuje 'Contactgroup' zależne od grupy kontaktów: '" + cg + "'...");
                sql = "DELETE FROM Contactgroup WHERE id = :cg";
                query = em.createQuery(sql);
                query.setParameter("cg", cg.getId());
                result = query.executeUpdate();
                Logger.getInstance().logDebug("Skasowano " + result + " obiektów 'Contactgroup'.");
            } catch (Exception ex) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                return false;
            }
            if (em.getTransaction().isActive()) {
                em.getTransaction().commit();
            }
            return true;
        }
    }

    /**
     * Native counterpart of the JPQL orphan delete in deleteContactgroupDepends, run on the
     * caller's EntityManager with no lock or transaction; without an active transaction on it,
     * executeUpdate throws TransactionRequiredException.
     */
    public void removeOrphanedOh(EntityManager em) {
        Logger.getInstance().logDebug("Kasowanie 'Ordershead' nie posiadających 'Ordersdet'.");
        Query query = em.createNativeQuery("DELETE FROM Ordershead WHERE id NOT IN "
                + "(SELECT orderId FROM Ordersdet)");
        int result = query.executeUpdate();
        Logger.getInstance().logDebug("Skasowano " + result + " obiektów 'Ordershead'.");
    }

    /**
     * Starts with 0 so an empty list still gives a valid IN list, and every list also matches a
     * row with id 0; for [5, 7] the result is "0,5,7". A null list throws NullPointerException.
     */
    private String getList(List<Integer> idList) {
        String ids = "0";
        for (Integer id : idList) {
            ids += ","+id;
        }
        return ids;
    }

    /**
     * A null or empty list does nothing. A delete that throws marks the transaction rollback-only,
     * so the commit in the finally block rolls the whole batch back and throws RollbackException.
     */
    public void deleteOhs(List<Integer> ohIds) {
        if ((ohIds != null) && (!ohIds.isEmpty())) {
            synchronized (em) {
                try {
                    em.getTransaction().begin();
                    deleteOhs(em, getList(ohIds));
                } finally {
                    if (em.getTransaction().isActive()) em.getTransaction().commit();
                }
            }
        }
    }

    /**
     * Removes the heads' details first, then the heads, then the Head rows with the same ids. The
     * ids string goes into the SQL as it stands, so it must be a comma-separated list of numbers
     * such as getList builds.
     */
    public void deleteOhs(EntityManager em, String ids) {
        Logger.getInstance().logDebug("Kasowanie 'Ordersdet'");
        Query query = em.createNativeQuery("DELETE FROM Ordersdet WHERE orderId IN ( " + ids + ")");
        query.executeUpdate();
        Logger.getInstance().logDebug("Kasowanie 'Ordershead'");
        query = em.createNativeQuery("DELETE FROM Ordershead WHERE id IN ( " + ids + ")");
        query.executeUpdate();
        Logger.getInstance().logDebug("Kasowanie 'Head'");
        query = em.createNativeQuery("DELETE FROM Head WHERE id IN ( " + ids + ")");
        query.executeUpdate();
        Logger.getInstance().logDebug("Zakończenie kasowania.");
    }

    /**
     * Unlike deleteOhs there is no null or empty check: an empty list runs the delete with IN (
     * 0), and a null list throws after the transaction has begun, which the finally block then
     * commits empty.
     */
    public void deleteOds(List<Integer> odIds) {
        synchronized (em) {
            try {
                em.getTransaction().begin();
                deleteOds(em, getList(odIds));
            } finally {
                if (em.getTransaction().isActive()) em.getTransaction().commit();
            }
        }
    }

    public void deleteOds(EntityManager em, String ids) {
        Logger.getInstance().logDebug("Kasowanie 'Ordersdet'");
        // Filters on orderId, not on the detail's own id, so the ids are order-head ids and every
        // detail of each of those heads is deleted.
        Query query = em.createNativeQuery("DELETE FROM Ordersdet WHERE orderId IN ( " + ids + ")");
        query.executeUpdate();
    }

    /**
     * Same pattern as deleteOds: no null or empty check, and the commit in finally runs even when
     * a delete throws, as described for deleteOhs.
     */
    public void deleteRs(List<Integer> rIds) {
        synchronized (em) {
            try {
                em.getTransaction().begin();
                deleteRs(em, getList(rIds));
            } finally {
                if (em.getTransaction().isActive()) em.getTransaction().commit();
            }
        }
    }

    /**
     * Deletes the receivers and then the Head rows with the same ids; like the other string
     * overloads, it needs an active transaction on the given EntityManager.
     */
    public void deleteRs(EntityManager em, String ids) {
        Logger.getInstance().logDebug("Kasowanie 'Receiver'");
        Query query = em.createNativeQuery("DELETE FROM Receiver WHERE id IN ( " + ids + ")");
        query.executeUpdate();
        Logger.getInstance().logDebug("Kasowanie 'Head'");
        query = em.createNativeQuery("DELETE FROM Head WHERE id IN ( " + ids + ")");
        query.executeUpdate();
        Logger.getInstance().logDebug("Zakończenie kasowania.");
    }
}
