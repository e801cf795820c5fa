/*
 * Runs order queries for the sending engine through the inherited entity manager em, from a
 * singleton created on first use. Each query method holds the lock on em for its whole body, so
 * engine and UI threads never run queries on it at the same time. getOrdershead and getTargetIds
 * pick unfinished, active orders inside their propagation date, time and weekday window.
 * getOrdersdet then fetches a batch of unsent details of one head. The remaining lookups tie SMS
 * references and incoming replies back to the details that were sent.
 */
package pl.brilafen.GSMTerminals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;

import pl.brilafen.Jpa.DBManagement;
import pl.brilafen.Jpa.orders.Head;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.TerminalsManagement.TerminalsDBManagement;

public final class OrdersDBManagement extends DBManagement {
	private static OrdersDBManagement instance = null;
	
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static OrdersDBManagement getInstance() {
		if (instance == null)
			instance = new OrdersDBManagement();
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private OrdersDBManagement() {};
	
	/**
	 * True only when this object is managed in em's persistence context; it does not query the
	 * database.
	 */
	public boolean exists(final Ordersdet od) {
		synchronized(em) {
			return em.contains(od);
		}
	}
	
	public List<Ordershead> getOrdershead(final Sim dedicated, boolean checkDedicated) {
		synchronized(em) {			
			// With checkDedicated set and no SIM given, the head's source must be SIM id 1, the
			// same default that getTargetIds uses when dedicated is not above 0.
			Sim dedicatedT = dedicated;
			if (dedicatedT == null && checkDedicated)
				dedicatedT = TerminalsDBManagement.getInstance().findSimById(1);

			// The date range and the time range are both compared with the same current Date. The
			// weekday follows Calendar numbering (Sunday 1, Saturday 7), so on a Saturday only
			// heads with saturdayexclude = 0 pass.
			String sql = "SELECT oh FROM Ordershead oh "
					+ "WHERE oh.finished = 0 "
					+ "AND oh.active = 1 "
					+ "AND :dateNow BETWEEN oh.propagationid.propagationdatefrom AND oh.propagationid.propagationdateto "
					+ "AND :dateNow BETWEEN oh.propagationid.propagationtimefrom AND oh.propagationid.propagationtimeto "
					+ "AND (:weekday <> 7 OR oh.propagationid.saturdayexclude = 0) "
					+ "AND (:weekday <> 1 OR oh.propagationid.sundayexclude = 0) ";
			// Without checkDedicated, heads from every source SIM are returned.
			if (checkDedicated)
				sql += "AND oh.sourceid = :dedicated ";
			sql += "ORDER BY oh.priority";
			final Query query = em.createQuery(sql, Head.class);
			query.setParameter("dateNow", Calendar.getInstance().getTime());
			int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			query.setParameter("weekday", weekday);			
			if (checkDedicated)
				query.setParameter("dedicated", dedicatedT);
			List<Ordershead> ohList = query.getResultList();
			// the counters are not stored: heads loaded from the database count their details once
			for (Ordershead oh : ohList) {
				if (oh.getCount() == 0)
					pl.brilafen.OrdersManagement.OrdersDBManagement.getInstance().initializeCount(oh);
			}
			return ohList;
		}
	}
	
	/**
	 * Returns unsent, error-free details of one head in id order. The row limit grows as the
	 * priority number falls: with limit 10, priority 1 gives LIMIT 30 and priority 3 gives LIMIT
	 * 10.
	 */
	public List<Ordersdet> getOrdersdet(final Ordershead oh, final int limit) {
		synchronized(em) {
			final String sql = "SELECT * " 
					+ "FROM Ordersdet od, Ordershead oh "
					+ "WHERE od.orderId = oh.id "
					+ "AND oh.id = " + oh.getId() + " "
					+ "AND od.sent = 0 "
					+ "AND od.error = 0 "
					+ "ORDER BY od.id "
					+ "LIMIT " + limit * (4 - oh.getPriority());
			final Query query = em.createNativeQuery(sql, Ordersdet.class);			
			return query.getResultList();
		}
	}	
	
	/**
	 * Returns at most one id per order: the smallest id among its details still to send. Orders
	 * whose priority number is not above the one given are included, and ids in the given list are
	 * left out. The window here is tested with the database's own CURRENT_DATE and CURRENT_TIME,
	 * not the JVM clock.
	 */
	@SuppressWarnings("unchecked")
	public List<Integer> getTargetIds(int priority, List<Integer> ids, int dedicated) {		
		synchronized (em) {
			String sql = "SELECT MIN(od.id) ";
			sql += "FROM Ordersdet od, Ordershead oh, PROPAGATION p ";
			sql += "WHERE od.orderid = oh.id ";
			sql += "and oh.propagationid = p.id ";
			sql += "and od.sent = 0 ";
			sql	+= "and od.error = 0 and od.errorFatal = 0 ";
			sql += "and oh.finished = 0 ";
			sql += "and oh.active = 1 ";
			sql += "and oh.priority <= ?1 ";
			sql += "and CURRENT_DATE between p.propagationdatefrom and p.propagationdateto ";
			sql += "and CURRENT_TIME between p.propagationtimefrom and p.propagationtimeto ";
			sql += "and (DAY_OF_WEEK(CURRENT_DATE) <> 7 or saturdayexclude = 0) ";
			sql += "and (DAY_OF_WEEK(CURRENT_DATE) <> 1 or sundayexclude = 0) ";
			// A dedicated value above 0 binds that SIM id as the source; otherwise only orders
			// from SIM 1 count.
			if (dedicated > 0)
				sql += "and oh.sourceid = ?2 ";
			else
				sql += "and oh.sourceid = 1 ";
			// Joins the ids with commas and cuts the last comma: [5, 9] becomes "5,9". An empty
			// list adds no NOT IN clause.
			String idsList = "";
			if (!ids.isEmpty()) {
				for (Integer id : ids) {
					idsList += id + ",";
				}				
				idsList = idsList.substring(0, idsList.length() - 1);
			}
			if (!idsList.equals(""))
				sql += "and od.id not in (" + idsList + ") ";
			sql += "group by orderid";
			final Query query = em.createNativeQuery(sql);
			query.setParameter(1, priority);
			if (dedicated > 0)
				query.setParameter(2, dedicated);
			return query.getResultList();
		}		
	}
	
	/**
	 * Matches the number in either direction, so a stored number and the given one match when
	 * either contains the other. Only unacknowledged details with this reference whose source is
	 * the given SIM are returned.
	 */
	public List<Ordersdet> findOdByReference(final String phonenumber, final Sim destinationid, final int reference) {
		synchronized(em) {
			try {
				final Query query = em.createQuery("SELECT o " 
						+ "FROM Ordersdet o "
						+ "WHERE (o.destinationid.phonenumber LIKE :phonenumber1 OR :phonenumber2 LIKE CONCAT('%', o.destinationid.phonenumber,'%')) "
						+ "AND o.reference = :reference "
						+ "AND o.sourceid = :destinationid "
						+ "AND o.ack = 0");
				// The first form finds the given number inside the stored one, and phonenumber2
				// finds the stored number inside the given one.
				query.setParameter("phonenumber1", "%" + phonenumber + "%");
				query.setParameter("phonenumber2", phonenumber);
				query.setParameter("reference", reference);
				query.setParameter("destinationid", destinationid);
				return query.getResultList();
			} catch (NoResultException nre) {
				return null;
			}
		}
	}
	
	/**
	 * Finds the detail sent most recently before the reply's entry date, from the SIM that got the
	 * reply to the contact who sent it, and only for receivable orders. Returns null when there is
	 * none.
	 */
	public Ordersdet getLastOrdersdet(final Receiver r) {
		synchronized (em) {			
			try {
				final String sql = "select * from ORDERSDET where senttime in (" 
						+ "select MAX(od.senttime) "
						+ "from ORDERSDET od, ORDERSHEAD oh "
						+ "where od.orderid = oh.id "
						+ "and od.sent = 1 "
						+ "and od.error = 0 "
						+ "and od.errorFatal = 0 "
						+ "and od.senttime < ?1 "
						+ "and od.sourceid = ?2 "
						+ "and od.destinationid = ?3 "
						+ "and oh.receivable = 1 "
						+ ")";
				final Query query = em.createNativeQuery(sql, Ordersdet.class);
				// Truncates the entry date to whole seconds before the strict comparison. A send
				// at 12:00:00.5 followed by a reply at 12:00:00.9 compares against 12:00:00, so
				// that send does not match.
				query.setParameter(1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(r.getEntrydate()));
				// Parameter 2 is the receiver's SIM, matched as the detail's source; parameter 3
				// is the receiver's contact, matched as the detail's destination.
				query.setParameter(2, r.getSimid().getId());
				query.setParameter(3, r.getSourceid().getId());
				return (Ordersdet)query.getSingleResult();
			} catch (NoResultException nre) {
				return null;
			}			
			
		}
	}
	
	// latest USSD entry stored for the given SIM
	public Ussd getLastUssd(final Sim simid) {
		synchronized (em) {
			try {
				// The subquery takes the highest id for this SIM, so "latest" means the newest row
				// by id. Any failure returns null.
				String sql = "SELECT o FROM Ussd o WHERE o.id = (SELECT MAX(u.id) FROM Ussd u WHERE u.simid = :simid) ";
				final Query query = em.createQuery(sql);
				query.setParameter("simid", simid);
				
				return (Ussd)query.getSingleResult();
			} catch (Exception e) {
				System.out.println("");
			}
			return null;	
		}
	}
	
}
