/*
 * Serves as the single data-access point for orders, their detail rows, received messages, Ussd
 * entries and SIMs, issuing JPQL and native queries through the inherited EntityManager em. Every
 * method that touches em first locks on it, so calls from different threads run one at a time. The
 * shared date formatters are used only inside those locks. Listing methods build a query string by
 * appending filter clauses, and bind parameters only for the clauses they added. Head listings
 * then fill each order's detail counters through initializeCount. Folder methods map a numeric
 * folder code to a query over a time band of now minus 7 or 30 days.
 */
package pl.brilafen.OrdersManagement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaQuery;

import pl.brilafen.Jpa.DBManagement;
import pl.brilafen.Jpa.orders.Head;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Propagation;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.terminals.Sim;
import pl.brilafen.Util.Logger;

public final class OrdersDBManagement extends DBManagement {

	/**
	 * Formats day-only cutoffs for the string literals in deleteLastDays and the folder queries;
	 * SimpleDateFormat keeps internal state, and every use in this class sits inside a
	 * synchronized (em) block.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Parses the dateFrom and dateTo filter strings of the listing methods as day-month-year
	 * followed by 24-hour time; text that does not match is dropped as a filter rather than
	 * reported.
	 */
	SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

	/**
	 * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
	 * obtain the object.
	 */
	private static OrdersDBManagement instance;

	/**
	 * Loads every Sim row through a criteria query with no restriction.
	 */
	public List<Sim> getSimsFromDB() {
		List<Sim> simlist;
		synchronized (em) {
			final CriteriaQuery<Object> cq = em.getCriteriaBuilder().createQuery();
			cq.select(cq.from(Sim.class));
			final Query q = em.createQuery(cq);
			simlist = q.getResultList();
		}
		return simlist;
	}

	/**
	 * em.find returns null when no row has that id.
	 */
	public Sim findSimById(int id) {
		Sim s;
		synchronized (em) {
			s = em.find(Sim.class, id);
		}
		return s;
	}

	public static OrdersDBManagement getInstance() {
		if (instance == null) {
			instance = new OrdersDBManagement();
		}
		return instance;
	}

	/**
	 * em.contains is true only for an instance currently managed by this EntityManager; a detached
	 * copy of a stored row gives false.
	 */
	public boolean exists(Object o) {
		boolean exists;
		synchronized (em) {
			exists = em.contains(o);
		}
		return exists;
	}

	public List<Head> findHeadByContent(String stringPart) {
		return null;
	}

	/**
	 * Cutoffs of now minus 7 and now minus 30 days that split finished orders and replies into
	 * folders. They are set in the constructor and recomputed at the start of findHead and
	 * getEntriesCount, so the bands follow the current clock.
	 */
	static private Calendar cal7;
	static private Calendar cal30;

	private OrdersDBManagement() {
		cal7 = Calendar.getInstance();
		cal7.add(Calendar.DATE, -7);
		cal30 = Calendar.getInstance();
		cal30.add(Calendar.DATE, -30);
	}

	/**
	 * Fills the four detail counters of the head with one COUNT query each: all details, then
	 * those with sent = 1, error = 1 and errorfatal = 1. Each query takes the em lock on its own,
	 * so this may be called outside a lock.
	 */
	public void initializeCount(Ordershead oh) {
		oh.setCount(getOrdersdetCount(oh));
		oh.setCountsended(getOrdersdetSendedCount(oh));
		oh.setCounterrors(getOrdersdetErrorsCount(oh));
		oh.setCounterrorsfatal(getOrdersdetErrorsCountFatal(oh));
	}

	/**
	 * Lists order heads that match the filters. id, content, dateFrom, dateTo and column must be
	 * non-null, since each is parsed or compared with equals; the empty string means no filter.
	 */
	public List<Ordershead> getOrdersheadFromDB(	String id, 
											String content, 
											boolean active, 
											boolean inActive, 
											boolean finished, 
											String dateFrom, 
											String dateTo, 
											String column, 
											boolean desc ){
		int idInt = -1;
		// A non-numeric id leaves -1, which the idInt > 0 check below treats as no id filter; zero
		// and negative ids are ignored the same way.
		try {idInt = Integer.parseInt( id ); } catch (Exception e){}
		List<Ordershead> ohList = new ArrayList<Ordershead>();
		synchronized (em) {
			String sql = "SELECT o FROM Ordershead o WHERE 1 = 1" ;
			
			// The finished flag always adds a clause, so one call returns either finished or
			// unfinished heads, never both.
			if ( finished ) {
				sql += " AND o.finished = 1";
			} else {
				sql += " AND o.finished = 0";
			}
			
			// A clause appears only when exactly one flag is set: active alone gives o.active = 1
			// and inActive alone gives o.active = 0, while both or neither leave activity
			// unfiltered.
			if ( active ^ inActive ) {//XOR
				if ( active ) {
					sql += " AND o.active = 1";
				} else {
					sql += " AND o.active = 0";
				}
			}
			
			// The search text is bound as a parameter and wrapped in % on both sides, so it
			// matches anywhere in the content.
			if (!content.equals("")) {
				sql += " AND o.content LIKE :content";
			}

			if ( idInt > 0 ){
				sql += " AND o.id = " + id;
			}
			
			Date dateFromDate = null;
			// The clause is appended only after the text parses. Text that fails to parse leaves
			// dateFromDate null, which leaves the range open on that side.
			if ( !dateFrom.equals("") ) {
				try{
					dateFromDate = sdf2.parse(dateFrom);
					sql += " AND o.entrydate >= :dateFrom" ;
				} catch (ParseException pe){}
			}
			
			Date dateToDate = null; 
			if ( ! dateTo.equals("")) {
				try{
					dateToDate = sdf2.parse(dateTo);
					sql += " AND o.entrydate <= :dateTo" ;
				} catch (ParseException pe){
					
				}
			}	
			
			// column is appended as an attribute path of o, so it must name a field of Ordershead.
			// With an empty column no ORDER BY is added and desc is ignored.
			if ( !column.equals("") ){
				sql += " ORDER BY o." + column;
				if (desc) 
					sql+= " DESC";
			}
			
			Query query = em.createQuery( sql);
			// Each parameter is bound only when its clause was added above, since JPA rejects
			// binding a name the query does not contain.
			if (!content.equals("")) {
				query.setParameter("content", "%" + content + "%");
			}
			try {
				if ( dateFromDate != null ) {
					query.setParameter("dateFrom", sdf2.parse(dateFrom) );					
				}
				if ( dateToDate != null ) {
					query.setParameter("dateTo", sdf2.parse(dateTo) );					
				}
			} catch (ParseException pe){}

			ohList = query.getResultList();
		}
		
		// Runs after the lock is released, and each head costs four more count queries; for
		// example, 50 heads mean 200 extra queries.
		for (Ordershead oh : ohList) {
			initializeCount(oh);
		}
		
		return ohList;
	}
	
	/**
	 * Builds its filters the same way as getOrdersheadFromDB, but over Receiver, without the
	 * finished and active flags and without filling counts.
	 */
	public List<Receiver> getReceiversFromDB(	String id, 
			String content, 
			String dateFrom, 
			String dateTo, 
			String column, 
			boolean desc ){
		int idInt = -1;
		try {idInt = Integer.parseInt( id ); } catch (Exception e){}
		List<Receiver> receiverList = new ArrayList<Receiver>();
		synchronized (em) {
			String sql = "SELECT o FROM Receiver o WHERE 1 = 1 ";
			
			if (!content.equals("")) {
				sql += " AND o.content LIKE :content";
			}

			if ( idInt > 0 ){
				sql += " AND o.id = " + id;
			}
			
			Date dateFromDate = null;
			if ( !dateFrom.equals("") ) {
				try{
					dateFromDate = sdf2.parse(dateFrom);
					sql += " AND o.entrydate >= :dateFrom" ;
				} catch (ParseException pe){}
			}
			
			Date dateToDate = null; 
			if ( ! dateTo.equals("")) {
				try{
					dateToDate = sdf2.parse(dateTo);
					sql += " AND o.entrydate <= :dateTo" ;
				} catch (ParseException pe){
					
				}
			}	
			
			if ( !column.equals("") ){
				sql += " ORDER BY o." + column;
				if (desc) 
					sql+= " DESC";
			}
			
			Query query = em.createQuery( sql);
			if (!content.equals("")) {
				query.setParameter("content", "%" + content + "%");
			}
			try {
				if ( dateFromDate != null ) {
					query.setParameter("dateFrom", sdf2.parse(dateFrom) );					
				}
				if ( dateToDate != null ) {
					query.setParameter("dateTo", sdf2.parse(dateTo) );					
				}
			} catch (ParseException pe){}

			receiverList = query.getResultList();
		}
		
		return receiverList;
	}	

	/**
	 * Binds the head entity itself, because orderid is compared as a relationship to Ordershead.
	 */
	public List<Ordersdet> getOrdersdet(Ordershead oh) {
		List<Ordersdet> details;
		synchronized (em) {
			Query query = em.createQuery("SELECT o FROM Ordersdet o WHERE o.orderid = :id");
			query.setParameter("id", oh);
			details = query.getResultList();
		}
		return details;
	}

	/**
	 * Counts all detail rows of every order. The COUNT result is converted to an int through its
	 * text form, so a null result gives 0 and a value above Integer.MAX_VALUE throws
	 * NumberFormatException.
	 */
	public int getOrdersdetCount() {
		Object o;
		synchronized (em) {
			Query query = em.createQuery("SELECT COUNT(o) FROM Ordersdet o");

			o = query.getSingleResult();
		}
		if (o == null) {
			return 0;
		}
		return Integer.parseInt(o + "");
	}

	/**
	 * Same pattern as the total count, restricted to the details of one head; the following three
	 * methods each add one flag condition to it.
	 */
	public int getOrdersdetCount(Ordershead oh) {
		Query query;
		Object o;
		synchronized (em) {
			query = em.createQuery("SELECT COUNT(o) FROM Ordersdet o WHERE o.orderid = :orderid");

			query.setParameter("orderid", oh);

			o = query.getSingleResult();
		}
		if (o == null) {
			return 0;
		}
		return Integer.parseInt(o + "");
	}

	public int getOrdersdetSendedCount(Ordershead oh) {
		Query query;
		Object o;
		synchronized (em) {
			query = em.createQuery("SELECT COUNT(o) FROM Ordersdet o WHERE o.orderid = :orderid AND o.sent = 1");

			query.setParameter("orderid", oh);

			o = query.getSingleResult();
		}
		if (o == null) {
			return 0;
		}
		return Integer.parseInt(o + "");
	}

	public int getOrdersdetErrorsCount(Ordershead oh) {
		Query query;
		Object o;
		synchronized (em) {
			query = em.createQuery("SELECT COUNT(o) FROM Ordersdet o WHERE o.orderid = :orderid AND o.error = 1");

			query.setParameter("orderid", oh);

			o = query.getSingleResult();
		}
		if (o == null) {
			return 0;
		}
		return Integer.parseInt(o + "");
	}

	public int getOrdersdetErrorsCountFatal(Ordershead oh) {
		Query query;
		Object o;
		synchronized (em) {
			query = em.createQuery("SELECT COUNT(o) FROM Ordersdet o WHERE o.orderid = :orderid AND o.errorfatal = 1");

			query.setParameter("orderid", oh);

			o = query.getSingleResult();
		}
		if (o == null) {
			return 0;
		}
		return Integer.parseInt(o + "");
	}

	/**
	 * Removes finished orders whose finishdate is before the cutoff, together with their
	 * Propagation rows, in one transaction. The cutoff is written as a date-only literal, so the
	 * time of day is dropped. For example, with deleteAfter 14 an order finished 20 days ago goes.
	 * An unfinished order with no finishdate cannot satisfy the comparison and stays.
	 */
	public void deleteLastDays(int deleteAfter) {
		synchronized (em) {
			try {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -deleteAfter);
				Date destinationDate = cal.getTime();

				em.getTransaction().begin();
				// Propagation rows are deleted first because they are found through the Ordershead
				// rows' propagationid; deleting the heads first would leave the subquery nothing
				// to match.
				String sql = "DELETE FROM Propagation p WHERE p.id IN (SELECT o.propagationid.id FROM Ordershead o WHERE o.finishdate < '"
						+ sdf.format(destinationDate) + "')";
				Query query = em.createQuery(sql);
				query.executeUpdate();

				sql = "DELETE FROM Ordershead o WHERE o.finishdate < '" + sdf.format(destinationDate) + "'";
				query = em.createQuery(sql);
				query.executeUpdate();
			} catch (Exception ex) {
				Logger.getInstance().logError("OrdersDBManagement: ", ex);
				if (em.getTransaction().isActive())
					em.getTransaction().rollback();
			}

			if (em.getTransaction().isActive())
				em.getTransaction().commit();
		}
	}

	/**
	 * Uses native SQL on the ordersdet table, with a positional parameter holding the head's
	 * numeric id. For a head without details, MAX yields one null value, so the cast gives null.
	 */
	public Date getMaxSendedDate(Ordershead oh) {
		synchronized (em) {
			try {
				String sql = "select MAX(senttime) from ordersdet where orderid = ?1";

				Query query = em.createNativeQuery(sql);
				query.setParameter(1, oh.getId());
				return (Date) query.getSingleResult();
			} catch (NoResultException nre) {
				return null;
			}
		}
	}

	/**
	 * Deletes the detail rows whose orderId equals the head's id through a native statement, and
	 * commits in the finally block while the transaction is active.
	 */
	public void deleteOh(Ordershead oh) {
		synchronized (em) {
			try {
				em.getTransaction().begin();

				Query query = em.createNativeQuery("DELETE FROM Ordersdet WHERE orderId = " + oh.getId());
				query.executeUpdate();
			} finally {
				if (em.getTransaction().isActive())
					em.getTransaction().commit();
			}
		}
	}

	/**
	 * strList is placed verbatim inside IN (...), so it must be a comma-separated list of numeric
	 * ids such as 3,7,12. An empty list makes invalid SQL, which is logged and rolled back.
	 */
	public void deleteOrdersheadList(String strList) {
		synchronized (em) {
			try {
				em.getTransaction().begin();

				String sql = "DELETE FROM Ordershead WHERE ID IN (" + strList + ")";
				Query query = em.createNativeQuery(sql);
				query.executeUpdate();
			} catch (Exception ex) {
				Logger.getInstance().logError("OrdersDBManagement: ", ex);
				if(em.getTransaction().isActive())
					em.getTransaction().rollback();
			}
			if(em.getTransaction().isActive())
				em.getTransaction().commit();
		}
	}

	/**
	 * Same pattern for detail rows, except that the exception is printed to standard output
	 * instead of going to the logger.
	 */
	public void deleteOrdersdetList(String strList) {
		synchronized (em) {
			try {
				em.getTransaction().begin();

				String sql = "DELETE FROM Ordersdet WHERE ID IN (" + strList + ")";
				Query query = em.createNativeQuery(sql);
				query.executeUpdate();
			} catch (Exception ex) {
				System.out.println(ex);
				if(em.getTransaction().isActive())
					em.getTransaction().rollback();
			}
			if(em.getTransaction().isActive())
				em.getTransaction().commit();
		}
	}

	/**
	 * Same pattern for Receiver rows.
	 */
	public void deleteReceiverList(String strList) {
		synchronized (em) {
			try {
				em.getTransaction().begin();

				String sql = "DELETE FROM Receiver WHERE ID IN (" + strList + ")";
				Query query = em.createNativeQuery(sql);
				query.executeUpdate();
			} catch (Exception ex) {
				Logger.getInstance().logError("OrdersDBManagement: ", ex);
				if(em.getTransaction().isActive())
					em.getTransaction().rollback();
			}
			if(em.getTransaction().isActive())
				em.getTransaction().commit();
		}
	}

	/**
	 * Looks up the head by id and fills its detail counters. An unknown id throws
	 * NoResultException, which is logged and turned into null.
	 */
	public Ordershead findOhById(int id) {
		synchronized (em) {
			try {
				Ordershead oh;
				Query query = em.createQuery("SELECT o FROM Ordershead o WHERE o.id = :id");
				query.setParameter("id", id);
				oh = (Ordershead) query.getSingleResult();
				if (oh != null) {
					initializeCount(oh);
				}
				return oh;
			} catch (NoResultException nre) {
				Logger.getInstance().logError("OrdersDBManagement: ", nre);
				return null;
			}
		}
	}

	public Ordersdet findOdById(int id) {
		Query query;
		synchronized (em) {
			try {
				query = em.createQuery("SELECT o FROM Ordersdet o WHERE o.id = :id");
				query.setParameter("id", id);
				return (Ordersdet) query.getSingleResult();
			} catch (NoResultException nre) {
				Logger.getInstance().logError("OrdersDBManagement: ", nre);
				return null;
			}
		}
	}

	/**
	 * Same lookup pattern as the other find methods: an unknown id is logged and gives null.
	 */
	public Propagation findPropagationById(int id) {
		Query query;
		synchronized (em) {
			try {
				query = em.createQuery("SELECT o FROM Propagation o WHERE o.id = :id");
				query.setParameter("id", id);
				return (Propagation) query.getSingleResult();
			} catch (NoResultException nre) {
				Logger.getInstance().logError("OrdersDBManagement: ", nre);
				return null;
			}
		}
	}

	public Receiver findRById(int id) {
		Query query;
		synchronized (em) {
			try {
				query = em.createQuery("SELECT o FROM Receiver o WHERE o.id = :id");
				query.setParameter("id", id);
				return (Receiver) query.getSingleResult();
			} catch (NoResultException nre) {
				Logger.getInstance().logError("OrdersDBManagement: ", nre);
				return null;
			}
		}
	}

	/**
	 * Runs a native query mapped to Receiver that lists the replies whose orderdetid column equals
	 * the given detail id; an id without replies gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public List<Receiver> findReceiversByOdId(int id) {
		synchronized (em) {
			try {
				Query query = em.createNativeQuery("select * from Receiver where orderdetid = " + id, Receiver.class);

				return query.getResultList();
			} catch (NoResultException nre) {
				Logger.getInstance().logError("OrdersDBManagement: ", nre);
				return null;
			}
		}
	}

	/**
	 * Returns one page of a folder. Codes 1 and 2 are active and inactive unfinished orders. Codes
	 * 3, 4 and 5 are finished orders within 7 days, between 30 and 7 days, and older than 30 days.
	 * Codes 7, 8 and 9 band replies the same way by entrydate, and 10 to 12 hold only the unread
	 * ones. Code 13 is all Ussd entries and 14 the unread ones. Any other code, 6 included, lists
	 * all Head rows.
	 */
	public List<Head> findHead(int pageSize, int currentPage, int i, int sorting, boolean asc) {
		synchronized (em) {
			// The cutoffs are recomputed on every call, so a long-running program keeps the bands
			// relative to today rather than to its start.
			cal7 = Calendar.getInstance();
			cal7.add(Calendar.DATE, -7);
			cal30 = Calendar.getInstance();
			cal30.add(Calendar.DATE, -30);
			Query query = null;
			String sqlQuery = null;
			if (i == 1) {
				sqlQuery = "SELECT o FROM Ordershead o WHERE o.active = TRUE AND o.finished = FALSE";
			} else if (i == 2) {
				sqlQuery = "SELECT o FROM Ordershead o WHERE o.active = FALSE AND o.finished = FALSE";
			} else if (i == 3) {
				sqlQuery = "SELECT o FROM Ordershead o WHERE o.finished = TRUE AND o.finishdate > '"
						+ sdf.format(cal7.getTime()) + "'";
			} else if (i == 4) {
				// The bands do not overlap: an order finished 15 days ago is not after cal7 but is
				// after cal30, so it lands only in this folder.
				sqlQuery = "SELECT o FROM Ordershead o WHERE o.finished = TRUE AND o.finishdate > '"
						+ sdf.format(cal30.getTime()) + "' AND o.finishdate <= '" + sdf.format(cal7.getTime()) + "'";
			} else if (i == 5) {
				sqlQuery = "SELECT o FROM Ordershead o WHERE o.finished = TRUE AND o.finishdate <= '"
						+ sdf.format(cal30.getTime()) + "'";
			} else if (i == 7) {
				sqlQuery = "SELECT o FROM Receiver o WHERE o.entrydate > '" + sdf.format(cal7.getTime()) + "'";
			} else if (i == 8) {
				sqlQuery = "SELECT o FROM Receiver o WHERE o.entrydate > '" + sdf.format(cal30.getTime())
						+ "' AND o.entrydate <= '" + sdf.format(cal7.getTime()) + "'";
			} else if (i == 9) {
				sqlQuery = "SELECT o FROM Receiver o WHERE o.entrydate <= '" + sdf.format(cal30.getTime()) + "'";
			} else if (i == 10) {
				sqlQuery = "SELECT o FROM Receiver o WHERE o.readed = 0 AND o.entrydate > '" + sdf.format(cal7.getTime()) + "'"; 
			} else if (i == 11) {
				sqlQuery = "SELECT o FROM Receiver o WHERE o.readed = 0 AND o.entrydate > '" + sdf.format(cal30.getTime())
						+ "' AND o.entrydate <= '" + sdf.format(cal7.getTime()) + "'";
			} else if (i == 12) {
				sqlQuery = "SELECT o FROM Receiver o WHERE o.readed = 0 AND o.entrydate <= '" + sdf.format(cal30.getTime()) + "'";
			} else if (i == 13) {
				sqlQuery = "SELECT o FROM Ussd o ";
			} else if (i == 14) {
				sqlQuery = "SELECT o FROM Ussd o WHERE o.readed = 0 ";
			} else {
				sqlQuery = "SELECT o FROM Head o WHERE 1 = 1";
			}

			// Sorting 1 orders by content, 5 by entrydate and anything else by id; asc false
			// appends DESC to whichever was chosen.
			switch (sorting) {
			case 1:
				sqlQuery += " ORDER BY o.content";
				break;
			case 5:
				sqlQuery += " ORDER BY o.entrydate";
				break;
			default:
				sqlQuery += " ORDER BY o.id";
				break;
			}

			if (!asc)
				sqlQuery += " DESC";

			// The result type is Head for every folder, so the Ordershead, Receiver and Ussd
			// entities selected above are all read as Head.
			query = em.createQuery(sqlQuery, Head.class);

			query.setMaxResults(pageSize);
			// currentPage counts from zero: pageSize 50 with currentPage 2 skips 100 rows and
			// returns rows 101 to 150.
			query.setFirstResult(pageSize * (currentPage));
			return query.getResultList();
		}
	}

	/**
	 * Counts the rows of a folder with the same codes and conditions as findHead, without sorting
	 * or paging. The two must change together, or counts and listed rows disagree. Any failure
	 * prints an empty line and yields 0.
	 */
	public int getEntriesCount(int i) {
		synchronized (em) {
			cal7 = Calendar.getInstance();
			cal7.add(Calendar.DATE, -7);
			cal30 = Calendar.getInstance();
			cal30.add(Calendar.DATE, -30);
			try {
				Query query = null;
				String sqlQuery = null;
				if (i == 1) {
					sqlQuery = "SELECT COUNT(o) FROM Ordershead o WHERE o.active = TRUE AND o.finished = FALSE";
				} else if (i == 2) {
					sqlQuery = "SELECT COUNT(o) FROM Ordershead o WHERE o.active = FALSE AND o.finished = FALSE";
				} else if (i == 3) {
					sqlQuery = "SELECT COUNT(o) FROM Ordershead o WHERE o.finished = TRUE AND o.finishdate > '"
							+ sdf.format(cal7.getTime()) + "'";
				} else if (i == 4) {
					sqlQuery = "SELECT COUNT(o) FROM Ordershead o WHERE o.finished = TRUE AND o.finishdate > '"
							+ sdf.format(cal30.getTime()) + "' AND o.finishdate <= '" + sdf.format(cal7.getTime())
							+ "'";
				} else if (i == 5) {
					sqlQuery = "SELECT COUNT(o) FROM Ordershead o WHERE o.finished = TRUE AND o.finishdate <= '"
							+ sdf.format(cal30.getTime()) + "'";
				} else if (i == 7) {
					sqlQuery = "SELECT COUNT(o) FROM Receiver o WHERE o.entrydate > '" + sdf.format(cal7.getTime())
							+ "'";
				} else if (i == 8) {
					sqlQuery = "SELECT COUNT(o) FROM Receiver o WHERE o.entrydate > '" + sdf.format(cal30.getTime())
							+ "' AND o.entrydate <= '" + sdf.format(cal7.getTime()) + "'";
				} else if (i == 9) {
					sqlQuery = "SELECT COUNT(o) FROM Receiver o WHERE o.entrydate <= '" + sdf.format(cal30.getTime())
							+ "'";
				} else if (i == 10) {
					sqlQuery = "SELECT COUNT(o) FROM Receiver o WHERE o.readed = 0 AND o.entrydate > '" + sdf.format(cal7.getTime()) + "'"; 
				} else if (i == 11) {
					sqlQuery = "SELECT COUNT(o) FROM Receiver o WHERE o.readed = 0 AND o.entrydate > '" + sdf.format(cal30.getTime()) 
									+ "' AND o.entrydate <= '" + sdf.format(cal7.getTime()) + "'";
				} else if (i == 12) {
					sqlQuery = "SELECT COUNT(o) FROM Receiver o WHERE o.readed = 0 AND o.entrydate <= '" + sdf.format(cal30.getTime()) + "'";
				} else if (i == 13) {
					sqlQuery = "SELECT COUNT(o) FROM Ussd o ";
				} else if (i == 14) {
					sqlQuery = "SELECT COUNT(o) FROM Ussd o WHERE o.readed = 0 ";
				} else {
					sqlQuery = "SELECT COUNT(o) FROM Head o";
				}
				query = em.createQuery(sqlQuery);

				Object o = query.getSingleResult();
				if (o == null)
					return 0;
				return Integer.parseInt(o + "");
			} catch (Exception e) {
				System.out.println("");
			}
			return 0;
		}
	}

	/**
	 * Finds order heads whose content contains the text anywhere and returns them typed as Head.
	 */
	public List<Head> getSearchedContentOh(String searchedString) {
		synchronized (em) {
			try {
				String sql = "SELECT o FROM Ordershead o WHERE o.content LIKE :searched";

				Query query = em.createQuery(sql, Head.class);
				query.setParameter("searched", "%" + searchedString + "%");
				return query.getResultList();
			} catch (NoResultException nre) {
				return null;
			}
		}
	}

	public List<Ordersdet> getSearchedContentOd(String searchedString) {
		synchronized (em) {
			try {
				// Matches details by the phone number of their destination contact.
				String sql = "SELECT o FROM Ordersdet o WHERE o.destinationid.phonenumber LIKE :searched";

				Query query = em.createQuery(sql, Ordersdet.class);
				query.setParameter("searched", "%" + searchedString + "%");
				return query.getResultList();
			} catch (NoResultException nre) {
				return null;
			}
		}
	}

	public List<Head> getSearchedContentR(String searchedString) {
		synchronized (em) {
			try {
				// One parameter covers three alternatives: the content, the phonenumber of
				// sourceid and the number of simid.
				String sql = "SELECT o FROM Receiver o WHERE (o.content LIKE :searched "
						+ "OR o.sourceid.phonenumber LIKE :searched "
						+ "OR o.simid.number LIKE :searched)";

				Query query = em.createQuery(sql, Head.class);
				query.setParameter("searched", "%" + searchedString + "%");
				return query.getResultList();
			} catch (NoResultException nre) {
				return null;
			}
		}
	}
}
