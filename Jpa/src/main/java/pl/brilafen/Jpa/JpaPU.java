/*
 * On the first getEntityManager call, builds one EntityManagerFactory for the JpaPU persistence
 * unit and one EntityManager that every later call returns. The H2 URL is read from DBUtil.dbDir
 * at that moment, so the directory must be set before that first call.
 */
package pl.brilafen.Jpa;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import pl.brilafen.Jpa.util.DBUtil;

public class JpaPU {

    private EntityManagerFactory emf = null;
    private static EntityManager em = null;

    private JpaPU() {
        Map<String, Object> properties = new HashMap<String, Object>();
        // LOCK_TIMEOUT is in milliseconds, so 86,400,000 ms waits up to 24 hours for a lock; both
        // trace levels at 0 switch H2's trace output off.
        properties.put("javax.persistence.jdbc.url", "jdbc:h2:" + DBUtil.dbDir + "data117" + ";LOCK_TIMEOUT=86400000;" + "TRACE_LEVEL_FILE=0;" + "TRACE_LEVEL_SYSTEM_OUT=0");
        properties.put("javax.persistence.jdbc.driver", "org.h2.Driver");
        properties.put("javax.persistence.jdbc.user", "sa");
        properties.put("javax.persistence.jdbc.password", "DB_PASSWORD_PLACEHOLDER");

        properties.put("eclipselink.logging.level", "severe");
        properties.put("eclipselink.logging.level.sql", "severe");
        properties.put("eclipselink.logging.file", System.getProperty("user.home") + "\\AppData\\Roaming\\.smsfall\\dev\\var\\log\\eclipse.log");

        emf = Persistence.createEntityManagerFactory("JpaPU", properties);
        em = emf.createEntityManager();
    }

    public static EntityManager getEntityManager() {
        if (instance == null) {
            instance = new JpaPU();
        }
        return em;
    }
    private static JpaPU instance = null;
}
