/*
 * Reads SIM and modem records through the entity manager em inherited from DBManagement, using one
 * lazily created instance. Each query runs inside a block synchronized on em, so calls from
 * different threads use the manager one at a time. Lookups by a single key return null rather than
 * throwing when no row matches.
 */
package pl.brilafen.TerminalsManagement;

import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaQuery;

import pl.brilafen.Jpa.DBManagement;
import pl.brilafen.Jpa.terminals.Modem;
import pl.brilafen.Jpa.terminals.Sim;

public final class TerminalsDBManagement extends DBManagement{

    private static TerminalsDBManagement instance = null;

    public static TerminalsDBManagement getInstance(){
        if(instance == null){
            instance = new TerminalsDBManagement();
        }
        return instance;
    }

    public List<Sim> getSimsFromDB(){
        List<Sim> list;
        synchronized(em){
            // An untyped criteria query that selects every Sim row with no filter, so the result
            // is the whole table.
            CriteriaQuery cq = em.getCriteriaBuilder().createQuery();
            cq.select(cq.from(Sim.class));
            Query q = em.createQuery(cq);
            list = q.getResultList();
        }
        return list;
    }

    public Modem findModemByImei(String imei){
        Modem modem;
        synchronized(em){
            Query query = em.createNamedQuery("Modem.findByImei");
            query.setParameter("imei", imei);
            try{
                // getSingleResult throws NoResultException when no row matches, and that case
                // becomes null below; more than one match throws NonUniqueResultException out of
                // this method.
                modem = (Modem) query.getSingleResult();
            }catch(NoResultException nre){
                modem = null;
            }
        }
        return modem;
    }

    public Sim findSimByImsi(String imsi){
        Sim sim;
        synchronized(em){
            Query query = em.createNamedQuery("Sim.findByImsi");
            query.setParameter("imsi", imsi);
            try{
                sim = (Sim) query.getSingleResult();
            }catch(NoResultException nre){
                sim = null;
            }
        }
        return sim;
    }

    public Sim findSimById(int id){
        Sim sim;
        synchronized(em){
            // Looks up by primary key, and find returns null when no Sim has this id.
            sim = em.find(Sim.class, id);
        }
        return sim;
    }

    public Sim findSimByPhonenumber(String number){
        Sim sim;
        synchronized(em){
            Query query = em.createNamedQuery("Sim.findByNumber");
            query.setParameter("number", number);
            try{
                sim = (Sim) query.getSingleResult();
            }catch(NoResultException nre){
                sim = null;
            }
        }
        return sim;
    }
}
