/*
 * Runs the database work for contacts and contact groups through the inherited entity manager em.
 * This covers lookups by id, name or phone number, counts, filtered searches returned as lists,
 * prepared queries or scrollable cursors, and deletes or updates that each run in their own
 * transaction. Most methods hold the lock on em while they build and run a query, so calls from
 * several threads pass through the shared manager one at a time. Searches join Contact to
 * ContactToGroup, where a null groupId marks a contact outside any group. After failed saves or
 * contact deletes, the ContactsLookupManagement groups are reloaded.
 */
package pl.brilafen.ContactsManagement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.persistence.criteria.CriteriaQuery;

import org.eclipse.persistence.queries.ScrollableCursor;

import pl.brilafen.Jpa.DBManagement;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Util.Logger;

/**
 * Obsługa kontaktów w kontekście BD
 *
 */
public final class ContactsDBManagement extends DBManagement {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ContactsDBManagement instance = null;
    
    public static ContactsDBManagement getInstance(){
        if (instance == null){
            instance = new ContactsDBManagement();
        }
        
        return instance;
    }
    
    /**
     * Nieudany zapis wycofuje transakcję, co odłącza grupy z ContactsLookupManagement - te są
     * wtedy wczytywane ponownie
     */
    @Override
    public <T> T saveItem(T item) {
        try {
            return super.saveItem(item);
        } catch (RollbackException re) {
            // Reloads before rethrowing, so the lookup is refreshed and the caller still receives
            // the original RollbackException.
            ContactsLookupManagement.getInstance().reload();
            throw re;
        }
    }
    
    /**
     * Czy dana grupa istnieje w bazie
     * @param cg
     * @return 
     */
    public boolean exists(Contactgroup cg){
        // Goes through findContactgroup(String), which returns null when the named query finds
        // nothing, so null here means the group does not exist.
        Contactgroup result = findContactgroup(cg.getGroupname());
        
        return (result != null);
    }
    
    public Contactgroup findContactgroupByName(String groupname){
        synchronized (em){
            try {
                // UPPER on both sides makes the match ignore case, e.g. "friends" finds a group
                // stored as "Friends".
                Query query = em.createQuery("SELECT c FROM Contactgroup c WHERE UPPER(c.groupname) = UPPER(:groupname)");
                query.setParameter("groupname", groupname);

                // Only a missing row is caught; two groups whose names differ only in case make
                // getSingleResult throw NonUniqueResultException to the caller.
                return (Contactgroup) query.getSingleResult();
            } catch (NoResultException nre){
                return null;
            }
        }
    }
    
    /**
     * Returns count of contacts without multiplication
     * @return
     */
    public int getCountCgs(Collection<? extends Contactgroup> cgLocalList) {
        // Seeding with 0 keeps the IN list non-empty. For groups 3 and 7 the text grows to
        // "0,3,7," and the last comma is cut, giving "0,3,7". An empty collection gives "0".
        String list = "0,";
        for(Contactgroup cgTemp : cgLocalList){
            list += cgTemp.getId() + ",";
        }
        list = list.substring(0, list.length() - 1);
        
        // DISTINCT on contactId counts a contact once even when it belongs to several of the
        // listed groups.
        String sql = "SELECT Count(1) FROM (SELECT DISTINCT ctg.contactId FROM ContactToGroup ctg WHERE ctg.groupId IN ("+
                list + "))";        
        
        return getCount(sql);
    }
    
    public int getCountCg(Contactgroup cg){
        // Same count for a single group, with its id written into the SQL.
        String sql = "SELECT Count(1) FROM (SELECT DISTINCT ctg.contactId FROM ContactToGroup ctg WHERE ctg.groupId = "+
                cg.getId() + ")";        
        
        return getCount(sql);
    }
    
    public int getCount11() {
        // Counts each contact with at least one non-null group link once.
        String sql = "SELECT Count(1) FROM (SELECT DISTINCT ctg.contactId FROM ContactToGroup ctg WHERE ctg.groupId is not NULL)";        
        
        return getCount(sql);
    }
    public int getCount12() {
        // Counts link rows without a group; unlike getCount11 these rows are not made distinct by
        // contact.
        String sql = "SELECT Count(1) FROM ContactToGroup ctg WHERE ctg.groupId is NULL";        
        
        return getCount(sql);
    }
    
    /**
     * Converts the native count through its string form, so Integer, Long or a whole BigDecimal
     * from the driver all parse. A null result gives 0, and a count above Integer.MAX_VALUE throws
     * NumberFormatException.
     */
    private int getCount(String sql) {
        synchronized (em){
            Query query = em.createNativeQuery(sql);
            Object o = query.getSingleResult();
            if (o == null){
                return 0;
            }
            
            return Integer.parseInt(o+"");
        }
    }
    
    /**
     * Zwraca listę wszystkich kontaktów
     * @return 
     */
    public List<Contact> findAllContactsEntities(){
        synchronized (em){
            // The LEFT JOIN with groupId IS NOT NULL keeps only contacts linked to a group, and
            // rows are not made distinct per contact.
            String strQuery = "SELECT * FROM Contact "
                    + "LEFT JOIN ContactToGroup ON Contact.id = ContactToGroup.contactId "
                    + "WHERE ContactToGroup.groupId IS NOT NULL ";

            Query query = em.createNativeQuery(strQuery, Contact.class);

            return query.getResultList();
        }
    }
    
    /**
     * Zwraca listę kontaktów uwolnionych od przypisania do grupy
     * @return 
     */
    public List<Contact> findUnassignedContacts(){
        synchronized (em){
            // Keeps contacts that have no ContactToGroup row at all, or a link row whose groupId
            // is null.
            String strQuery = "SELECT * FROM Contact "
                    + "LEFT JOIN ContactToGroup ON Contact.id = ContactToGroup.contactId "
                    + "WHERE ContactToGroup.groupId IS NULL ";

            Query query = em.createNativeQuery(strQuery, Contact.class);

            return query.getResultList();
        }
    }
    
    /**
     * Pobieranie kontaktów OH na podstawie ID lub ciągu znaków
     * @param id
     * @param search
     * @return 
     */
    public List<Contact> getContactsFromDB(String id, String search, String[] groups, String column, boolean desc){
        // Stays -1 when id does not parse as an int, and the id filter below is then skipped; a
        // parsed value of 0 or less skips it too.
        int idInt = -1;
        try{
            idInt = Integer.parseInt(id);
        }catch(Exception e){}
        
        List<Contact> contactList = new ArrayList<>();
        synchronized (em){
            // JPQL joins each contact to its group links; distinct removes the repeats that
            // several links would produce.
            String sql = "SELECT distinct c FROM Contact c, ContactToGroup ctg "                
                    + "WHERE c = ctg.contact ";

            // search must not be null; an empty string leaves out the text filter and its
            // parameter.
            if (!search.equals("")){
                sql += " AND ((c.firstname LIKE :search) OR (c.surname LIKE :search) OR (c.phonenumber LIKE :search))";
            }

            if (idInt > 0){
                // Appends the original string, which parsed above as a positive int.
                sql += " AND c.id = " + id;
            }
            
            // groups must not be null. Each entry becomes one OR term, with "-12" meaning a link
            // without a group, e.g. {"3","-12"} gives " AND ( (ctg.group.id = 3) OR (ctg.group IS
            // NULL) ) ".
            if(groups.length > 0){
                sql += " AND (";
                    for(String group : groups){
                        if(group.equals("-12")){
                            sql += " (ctg.group IS NULL) OR";
                        }else{
                            sql += " (ctg.group.id = "+group+") OR";
                        }
                    }
                    // Cuts the trailing " OR" (space, O, R) left by the last term.
                    sql = sql.substring(0, sql.length() - 3);
                sql += " ) ";
            }
            
            if(!column.equals("")){
                // column must name an attribute of Contact, because it is prefixed with "c.".
                sql += " ORDER BY c." + column;

                if(desc){
                    sql += " DESC";
                }                
            }

            Query query = em.createQuery(sql);

            if (!search.equals("")){
                // Wrapping in % matches the text anywhere in the field, and the single :search
                // binds all three LIKE terms.
                query.setParameter("search", "%" + search + "%");
            }

            contactList = query.getResultList();    
        }
        
        return contactList;
    }
    
    /**
     * Wyszukuje za pomocą frazy znajdującej się w określonych kolumnach
     * dla zadanych grup kontaktów
     * @param cgList
     * @param columnToSearch
     * @param searching
     * @param sortingColumn
     * @param asc
     * @return 
     */
    public List<Contact> findContacts(List<Contactgroup> cgList, List<String> columnToSearch, String searching, String sortingColumn, boolean asc) {
        synchronized (em){
            // Builds the native query under the same lock and returns every row at once.
            Query query = findContactsEntities(cgList, columnToSearch, searching, sortingColumn, asc);
            
            return query.getResultList();
        }
    }
    
    /**
     * Zwraca zawartość tabeli kontaktów na podstawie podanych warunków. Za
     * przekazywaną listę kontaktów będzie zwracany kursor
     * @param cgList
     * @param columnToSearch
     * @param searching
     * @param sortingColumn
     * @param asc
     * @return 
     */
    public ScrollableCursor findContactsCursor(List<Contactgroup> cgList, List<String> columnToSearch, String searching, String sortingColumn, boolean asc) {
        synchronized (em){
            Query query = findContactsEntities(cgList, columnToSearch, searching, sortingColumn, asc);
            
            // With this EclipseLink hint, getSingleResult returns a ScrollableCursor over the rows
            // instead of one entity, so large results can be read gradually.
            query.setHint("eclipselink.cursor.scrollable", true);
            
            return (ScrollableCursor)query.getSingleResult();
        }
    }
    
    /**
     * Zwraca zawartość tabeli kontaktów na podstawie podanych warunków jako
     * kursor, bez sortowania
     * @param cgList
     * @param columnToSearch
     * @param searching
     * @return 
     */
    public ScrollableCursor findContactsCursor(List<Contactgroup> cgList, List<String> columnToSearch, String searching) {
        synchronized (em){           
            // An empty sortingColumn leaves out ORDER BY, so asc has no effect. The lock on em is
            // reentrant, so the nested overload does not block.
            return this.findContactsCursor(
                    cgList, 
                    columnToSearch, 
                    searching, 
                    "", 
                    true);
        }
    }
    
    /**
     * Zwraca zapytanie o zestaw kontaktów na podstawie podanych przesłanek.
     * @param cgList - lista grup kontaktów do przeszukania
     * @param columnToSearch - kolumny do przeszukania w poszukiwaniu wzorca
     * @param searching - wzorzec
     * @param sortingColumn - kolumna sortowania
     * @param asc - sortowanie rosnące
     * @return 
     */
    public Query findContactsEntities(List<Contactgroup> cgList, List<String> columnToSearch, String searching, String sortingColumn, boolean asc) {
        synchronized (em){
            // all and unassigned record the marker groups found in cgList; groupList gathers the
            // ids of real groups.
            boolean all = false;
            boolean unassigned = false;
            String groupList = "";
            for(Iterator<Contactgroup> cgIterator = cgList.iterator(); cgIterator.hasNext();){
                Contactgroup cgTemp = cgIterator.next();
                // Temporary groups are markers, not rows. Id -11 stands for all groups, -12 for
                // contacts without a group, and any other temporary group is ignored.
                if(!cgTemp.isTemp()){
                    groupList += cgTemp.getId() + ",";
                }else{
                    if(cgTemp.getId() == -11){
                        all = true;
                    }else if(cgTemp.getId() == -12){
                        unassigned = true;
                    }
                }
            }
            // Trims the last comma, e.g. "3,7," becomes "3,7"; with no real groups the list stays
            // empty.
            if(groupList.endsWith(",")){
                groupList = groupList.substring(0, groupList.length() - 1);
            }
            
            String strQuery = "SELECT * FROM Contact c ";
            
            strQuery += "INNER JOIN ContactToGroup ctg "
                    + "ON c.id = ctg.contactId ";
            
            // ContactGroup is joined only when the group name is searched. It is left out when
            // unassigned contacts are wanted, because an inner join on a null groupId would drop
            // them.
            if(columnToSearch.contains("contactsgroup") && !unassigned){
                strQuery += "INNER JOIN ContactGroup cg ON cg.id = ctg.groupId ";
            }
                    
            // "1=1" lets every later condition start with AND.
            strQuery += "WHERE 1=1 ";                    
            
            // Chooses the group filter: -11 with -12 adds none, -11 alone wants a positive
            // groupId, -12 alone wants a null groupId, -12 with real ids wants null or those ids,
            // and otherwise only the ids.
            if(all && unassigned){
                // brak warunku - kontakty we wszystkich grupach i poza nimi
            }else if(all){
                strQuery += "AND ctg.groupId > 0 ";                        
            }else if(unassigned && groupList.equals("")){
                strQuery += "AND ctg.groupId IS NULL ";
            }else if(unassigned && !groupList.equals("")){
                strQuery += "AND (ctg.groupId IS NULL OR ctg.groupId IN (" + groupList + ")) ";
            }else{
                strQuery += "AND ctg.groupId IN (" + groupList + ") ";
            }

            // Patterns for the LIKE placeholders, in the order they appear. Only terms with a
            // placeholder add to the list, so the ?n numbers stay in step with it.
            List<Object> searchParams = new ArrayList<>();
            if(!searching.equals("")){
                strQuery += " AND (";

                for(Iterator<String> colIterator = columnToSearch.iterator(); colIterator.hasNext();){
                    String str = colIterator.next();
                    // Unassigned contacts have no group name to match, so this term is always
                    // false.
                    if(str.equals("contactsgroup") && unassigned){
                        strQuery += "1 = 0 ";
                    }else if(str.equals("contactsgroup") && !unassigned){
                        searchParams.add("%" + searching + "%");
                        // The placeholder number is the list size after adding, e.g. the first
                        // pattern is ?1 and the second ?2.
                        strQuery += "LOWER(cg.groupName) LIKE ?" + searchParams.size() + " ";
                    }else if(str.equals("gender")){
                        // The search text is looked for in the localized labels, checked in the
                        // order male, female, undefined, and mapped to the stored code 1, 2 or 0.
                        // For example, text found in the male label gives "c.gender = 1", and text
                        // found in no label gives a false term.
                        if (Bundle.BUNDLE.getString("male").toLowerCase().contains(searching)){
                            strQuery += "c.gender = 1";
                        }else if(Bundle.BUNDLE.getString("female").toLowerCase().contains(searching)){
                            strQuery += "c.gender = 2";
                        }else if(Bundle.BUNDLE.getString("undefined").toLowerCase().contains(searching)){
                            strQuery += "c.gender = 0";
                        }else{
                            strQuery += "1 = 0 ";
                        }
                    }else{
                        searchParams.add("%" + searching + "%");
                        // str is used as a Contact column name inside LOWER(c.<str>).
                        strQuery += "LOWER(c." + str + ") LIKE ?" + searchParams.size() + " ";
                    }

                    // OR is written only between terms, never after the last one.
                    if(colIterator.hasNext()){
                        strQuery += "OR ";
                    }                    
                }

            //  remove last OR if exist
                while(strQuery.endsWith("OR ")){            
                    strQuery = strQuery.substring(0, strQuery.length() - 3);
                }
                // Closes the parenthesis opened by " AND (", so the OR terms do not escape the
                // group filter.
                strQuery += ")";
            }

            // Sorting is skipped when no column is given, or when sorting by group name while
            // unassigned contacts are included, since cg is not joined then.
            if(!sortingColumn.equals("") && (!sortingColumn.equals("contactsgroup") || !unassigned)){
                if(sortingColumn.equals("contactsgroup") && !unassigned){
                    strQuery += " ORDER BY cg.groupName";
                    if (!asc) {
                        strQuery += " DESC";
                    }
                }else{
                    // Any other column is written as given, so it must be a column of the joined
                    // tables.
                    strQuery += " ORDER BY " + sortingColumn;
                    if (!asc) {
                        strQuery += " DESC";
                    }
                }
            }
            
            Query query = em.createNativeQuery(strQuery, Contact.class);
            // JPA positional parameters start at 1, so list index i binds ?i+1.
            for(int i = 0; i < searchParams.size(); i++){
                query.setParameter(i + 1, searchParams.get(i));
            }
            
            return query;
        }
    }

    /**
     * Zwraca listę wszystkich grup
     * @return 
     */
    public List<Contactgroup> findContactgroupEntities() {
        synchronized (em){
            // Untyped criteria query that selects every Contactgroup, with no ordering.
            CriteriaQuery cq = em.getCriteriaBuilder().createQuery();
            cq.select(cq.from(Contactgroup.class));
            Query q = em.createQuery(cq);
            
            return q.getResultList();
        }
    }

    public int getContactsCountAll() {
        synchronized (em){
            // COUNT in JPQL yields a Long; going through its text lets Integer.parseInt read it,
            // and a count above Integer.MAX_VALUE throws NumberFormatException.
            Query query = em.createQuery("SELECT COUNT(c) FROM Contact c");
            Object o = query.getSingleResult();
            if (o == null){
                return 0;
            }
            
            return Integer.parseInt(o+"");
        }
    }

    /**
     * Zwraca grupę o podanym id
     * @param id
     * @return 
     */
    public Contactgroup findContactgroup(Integer id) {
        synchronized (em){
            // em.find returns null when no group has this id.
            return em.find(Contactgroup.class, id);
        }
    }

    /**
     * Usuwa zależne wiersze z tabel ORDERSDET oraz RECEIVER
     * @param contact kontakt do usunięcia
     * @return false, gdy operacja została wycofana
     */
    public boolean deleteContactDepends(Contact contact) {
        synchronized (em){
            try{
                String sql;
                Query query;

                // Both deletes share one transaction: they are committed together, or any
                // exception rolls them back and false is returned.
                em.getTransaction().begin();
                
                sql = "DELETE FROM Ordersdet WHERE destinationid = :destinationid";

                query = em.createQuery(sql);
                // The Contact entity itself is bound, compared against the reference attribute in
                // the JPQL bulk delete.
                query.setParameter("destinationid", contact);
                query.executeUpdate();

                sql = "DELETE FROM Receiver WHERE sourceid = :sourceid";

                query = em.createQuery(sql);
                query.setParameter("sourceid", contact);
                query.executeUpdate();
            }catch(Exception ex){
                // isActive guards the rollback, since the exception may have come before begin
                // took effect.
                if (em.getTransaction().isActive()){
                    em.getTransaction().rollback();
                }
                
                return false;
            }        
            // Commit sits outside the try, so a failing commit is not caught here and reaches the
            // caller.
            if (em.getTransaction().isActive()){
                em.getTransaction().commit();
            }    
            
            return true;
        }           
    }
    
    /**
     * Aktualizuje zależne wiersze z tabel ORDERSDET oraz RECEIVER
     * @param contact kontakt do usunięcia
     * @return false, gdy operacja została wycofana
     */
    public boolean updateContactDepends(Contact contact) {
        synchronized (em){
            try{
                em.getTransaction().begin();

                String sql;
                Query query;
                
                // Clears the references instead of deleting rows, so order details and receivers
                // remain after the contact goes.
                sql = "UPDATE Ordersdet SET destinationid = NULL WHERE destinationid = :destinationid";

                query = em.createQuery(sql);
                query.setParameter("destinationid", contact);
                query.executeUpdate();

                sql = "UPDATE Receiver SET sourceid = NULL WHERE sourceid = :sourceid";

                query = em.createQuery(sql);
                query.setParameter("sourceid", contact);
                query.executeUpdate();
            }catch(Exception ex){
                if (em.getTransaction().isActive()){
                    em.getTransaction().rollback();
                }
                
                return false;
            }        
            if (em.getTransaction().isActive()){
                em.getTransaction().commit();
            }       
            
            return true;
        }
    }

    /**
     * Usuwa nagłówki zleceń z tabeli Ordershead, które nie mają powiązanych
     * OrdersDet, wraz z odpowiadającymi wpisami Propagation
     */
    public void deleteContactOh() {
        synchronized (em){
            try{            
                String sql2 = "";

                // Native query for headers that have no Ordersdet row.
                String sql = "SELECT * FROM Ordershead WHERE id NOT IN (SELECT DISTINCT(orderId) FROM Ordersdet)";
                
                Query query = em.createNativeQuery(sql, Ordershead.class);

                List<Ordershead> ohList = query.getResultList();

                // A transaction is opened only when there is something to delete; with an empty
                // list the isActive check below skips the commit.
                if (!ohList.isEmpty()){
                    sql = "DELETE FROM Ordershead WHERE id = :id";
                    sql2 = "DELETE FROM Propagation WHERE id = :id";

                    em.getTransaction().begin();

                    // Each header and its Propagation row are deleted one at a time, all in the
                    // single transaction.
                    for(Ordershead ohTemp : ohList){
                        query = em.createQuery(sql);
                        query.setParameter("id", ohTemp.getId());
                        query.executeUpdate();

                        query = em.createQuery(sql2);
                        // Uses the Propagation id referenced by the header; a null
                        // getPropagationid throws and rolls back every delete made so far.
                        query.setParameter("id", ohTemp.getPropagationid().getId());
                        query.executeUpdate();
                    }
                }
            }catch(Exception ex){
                // After the rollback the exception is dropped, and the void method gives the
                // caller no sign of it.
                if (em.getTransaction().isActive()){
                    em.getTransaction().rollback();
                }
            }        
            if (em.getTransaction().isActive()){
                em.getTransaction().commit();
            }
        }
    }

    /**
     * Zwraca grupę kontaktów o podanym groupname
     * @param name
     * @return 
     */
    public Contactgroup findContactgroup(String name) {
        synchronized (em){
            try {
                // The named query is defined on the entity. No match returns null, and several
                // matches make getSingleResult throw.
                Query query = em.createNamedQuery("Contactgroup.findByGroupname");
                query.setParameter("groupname", name);

                return (Contactgroup) query.getSingleResult();
            } catch (NoResultException nre){
                return null;
            }
        }
    }
    
    /**
     * Loads one contact by id through JPQL; null when there is none.
     */
    public Contact findCById(int id){
        synchronized (em){
            try {
                Query query = em.createQuery("SELECT c FROM Contact c WHERE c.id = :id");
                query.setParameter("id", id);

                return (Contact) query.getSingleResult();
            } catch (NoResultException nre){
                return null;
            }
        }        
    }
    
    /**
     * Same JPQL lookup as findCById, for a contact group.
     */
    public Contactgroup findCgById(int id){
        synchronized (em){
            try {
                Query query = em.createQuery("SELECT c FROM Contactgroup c WHERE c.id = :id");
                query.setParameter("id", id);

                return (Contactgroup) query.getSingleResult();
            } catch (NoResultException nre){
                return null;
            }
        }        
    }
    
    /**
     * Kasuje z tabeli ContactToGroup powiązania kontaktów ze wskazanymi
     * grupami.
     * @param cgList
     * @return false, gdy operacja została wycofana
     */
    public boolean deleteItems1(List<Contactgroup> cgList){
        synchronized (em){
            try{                
                // The IN list starts with 0 so it stays valid when cgList is empty, then gets one
                // placeholder per group. For three groups "(0,?1,?2,?3," becomes "(0,?1,?2,?3)"
                // once the last comma is cut; an empty list gives "(0)".
                String sql = "DELETE FROM ContactToGroup WHERE groupId IN (0,";

                for(int i = 1; i <= cgList.size(); i++){
                    sql += "?" + i + ",";
                }

                sql = sql.substring(0, sql.length() - 1) + ")";

                Query query1 = em.createNativeQuery(sql);
                for(int i = 0; i < cgList.size(); i++){
                    query1.setParameter(i + 1, cgList.get(i).getId());
                }

                // The query is built before begin, so an error while building it returns false
                // without opening a transaction.
                em.getTransaction().begin();

                query1.executeUpdate();

          }catch(Exception ex){
                if (em.getTransaction().isActive()){
                    em.getTransaction().rollback();
                }
                
                return false;
            }        
            if (em.getTransaction().isActive()){
                em.getTransaction().commit();
            }    
            
            return true;
        }           
    }
    
    /**
     * Kasuje wskazane kontakty z tabeli Contact.
     * @param cList
     * @return false, gdy operacja została wycofana
     */
    public boolean deleteItems(List<Contact> cList){
        synchronized (em){
            try{                
                // Builds the placeholders the same way as deleteItems1. Only Contact rows are
                // removed here, not their ContactToGroup links.
                String sql = "DELETE FROM Contact c WHERE c.id IN (0,";

                for(int i = 1; i <= cList.size(); i++){
                    sql += "?" + i + ",";
                }

                sql = sql.substring(0, sql.length() - 1) + ")";

                Query query1 = em.createNativeQuery(sql);
                for(int i = 0; i < cList.size(); i++){
                    query1.setParameter(i + 1, cList.get(i).getId());
                }

                em.getTransaction().begin();

                query1.executeUpdate();

          }catch(Exception ex){
                if (em.getTransaction().isActive()){
                    em.getTransaction().rollback();
                }
                
                return false;
            }        
            if (em.getTransaction().isActive()){
                em.getTransaction().commit();
            }    
            
            return true;
        }           
    }

    /**
     * Zwraca kontakt za pomocą numeru telefonu<br>
     * Kontakt może występować w wielu grupach kontaktów.
     * @param phoneNumber
     * @param groupId
     * @return 
     */
    public Contact findContactsByPhoneNumber2(String phoneNumber, int groupId) {
        synchronized (em){
            String sql = "SELECT * FROM Contact c ";
            
            // Group links are joined only when a positive groupId limits the search; otherwise
            // every contact is searched.
            if (groupId > 0){
                sql += "INNER JOIN ContactToGroup ctg ";
                sql += "ON ctg.contactId = c.Id ";
            }
            
            // Tries five forms: the stored number equals the input, equals "+48" plus the input,
            // or equals "0048" plus the input, and "+48" or "0048" plus the stored number equals
            // the input. This matches numbers saved with or without the prefix either way.
            sql += "WHERE (c.phonenumber = ?1 ";
            sql += "OR c.phonenumber = ?2 ";
            sql += "OR '+48' || c.phonenumber = ?3 ";
            sql += "OR c.phonenumber = ?4 ";
            sql += "OR '0048' || c.phonenumber = ?5) ";                
            
            if (groupId > 0){
                sql += "AND ctg.groupId = " + groupId;
            }

            Query query = em.createNativeQuery(sql, Contact.class);
            query.setParameter(1, phoneNumber);
            query.setParameter(2, "+48" + phoneNumber);
            query.setParameter(3, phoneNumber);
            query.setParameter(4, "0048" + phoneNumber);
            query.setParameter(5, phoneNumber);

            try {
                // The first match is returned and any further ones are ignored; an
                // IllegalStateException from the query becomes null.
                List<Contact> list = query.getResultList();

                if (list.isEmpty()){
                    return null;
                } else {
                    return list.get(0);
                }
            } catch (IllegalStateException ise) {
                return null;
            }
        }
    }  
    
    /**
     * Zwraca kontakt za pomocą numeru telefonu, przy dodatnim groupId
     * tylko ze wskazanej grupy
     * @param phoneNumber
     * @param groupId
     * @return 
     */
    public Contact findContactsByPhoneNumber3(String phoneNumber, int groupId) {
        synchronized (em){
            // Joins through the WHERE clause. The OR group closes before the join condition, so
            // the join applies to every phone alternative.
            String sql = "SELECT * FROM Contact, ContactToGroup WHERE (phonenumber = ?1 ";
            // In LIKE, "_" matches any one character, so "+__" plus the input finds a stored
            // number with a plus and any two-character prefix, e.g. input 123 matches "+48123".
            sql += "OR phonenumber LIKE ?2 ";
            // The reverse test: the input itself is matched against "+__" followed by the stored
            // number.
            sql += "OR ?3 LIKE CONCAT(" + "'+__', phonenumber) ";
            sql += "OR phonenumber LIKE ?4 ";
            sql += "OR ?5 LIKE CONCAT(" + "'__', phonenumber) ";
            // Exact match with a single plus added, on the stored side and on the input side.
            sql += "OR phonenumber = ?6 ";
            sql += "OR ?7 = CONCAT(" + "'+', phonenumber)) ";
            sql += "AND Contact.id = ContactToGroup.contactId ";
            
            if (groupId > 0){
                // groupId is an int, so only its digits are added to the SQL.
                sql += "AND ContactToGroup.groupId = " + groupId;
            }

            Query query = em.createNativeQuery(sql, Contact.class);
            query.setParameter(1, phoneNumber);
            query.setParameter(2, "+__" + phoneNumber);
            query.setParameter(3, phoneNumber);
            query.setParameter(4, "__" + phoneNumber);
            query.setParameter(5, phoneNumber);
            query.setParameter(6, "+" + phoneNumber);
            query.setParameter(7, phoneNumber);

            try {
                List<Contact> list = query.getResultList();

                if (list.isEmpty()){
                    return null;
                } else {
                    return list.get(0);
                }
            } catch (IllegalStateException ise) {
                return null;
            }
        }
    }    
    
    /**
     * Zwraca kontakt za pomocą numeru telefonu niezależnie od grupy
     * @param phoneNumber
     * @return 
     */
    public Contact findContactsByPhoneNumber3(String phoneNumber) {
        synchronized (em){
            // No group join, so each contact can appear once.
            String sql = "SELECT * FROM Contact WHERE (phonenumber = ?1 ";
            sql += "OR phonenumber = ?2 ";
            sql += "OR phonenumber = ?3) ";

            Query query = em.createNativeQuery(sql, Contact.class);
            query.setParameter(1, phoneNumber);
            query.setParameter(2, "+48" + phoneNumber);
            // replace removes every "+48" in the input, e.g. "+48123" also finds a stored "123".
            query.setParameter(3, phoneNumber.replace("+48", ""));

            try {
                List<Contact> list = query.getResultList();

                if (list.isEmpty()){
                    return null;
                } else {
                    return list.get(0);
                }
            } catch (IllegalStateException ise) {
                return null;
            }
        }
    }     
    
    /**
     * Zwraca liczbę wierszy ORDERSDET przypiętych do kontaktów z listy
     * @param cStrList lista kontaktów
     * @return 
     */
    public int getOrphanedOrdersdet(String cStrList) {
        synchronized (em){
            // cStrList must be a non-empty comma-separated list of contact ids as SQL text; it is
            // placed into IN (...) as it stands.
            String sql = "select count(*) from ORDERSDET od WHERE od.destinationId IN (" + cStrList + ")";
            Query query = em.createNativeQuery(sql);
            
            Object o = query.getSingleResult();
            if (o == null){
                return 0;
            }
            
            return Integer.parseInt(o+"");
        }
    }
    
    /**
     * Zwraca liczbę wierszy RECEIVER przypiętych do kontaktów z listy
     * @param cStrList lista kontaktów
     * @return 
     */
    public int getOrphanedReceivers(String cStrList) {
        synchronized (em){
            // Same count as getOrphanedOrdersdet, over RECEIVER.sourceId.
            String sql = "select count(*) from RECEIVER r WHERE r.sourceId IN (" + cStrList + ")";
            Query query = em.createNativeQuery(sql);
            
            Object o = query.getSingleResult();
            if (o == null){
                return 0;
            }
            
            return Integer.parseInt(o+"");
        }            
    }
    
    /**
     * Usuwa kontakt wraz z jego powiązaniami z grupami kontaktów
     * @param c kontakt, który należy skasować
     * @return 
     */
    public boolean deleteContact(Contact c){
        synchronized (em) {
            try{                
                // The Contact row and its group links are deleted by native SQL in one
                // transaction.
                em.getTransaction().begin();
                
            // Kasuje zależne nr
                Logger.getInstance().logDebug("Kasuje 'Contact' zależne od grupy kontaktów: '" + c + "'...");
                String sql = "DELETE FROM Contact WHERE id = " + c.getId();
                Query query = em.createNativeQuery(sql);
                
                int result = query.executeUpdate();
                
                Logger.getInstance().logDebug("Skasowano " + result + " obiektów 'Contact'.");
                
            // Kasuje powiązania nrów z grupami kontaktów

                Logger.getInstance().logDebug("Kasuje 'ContactToGroup' zależne od grupy kontaktów: '" + c + "'...");
                
                sql = "DELETE FROM ContactToGroup WHERE contactId = " + c.getId();
                query = em.createNativeQuery(sql);
                
                result = query.executeUpdate();
                
                Logger.getInstance().logDebug("Skasowano " + result + " obiektów 'ContactToGroup'.");
            }catch(Exception ex){
                if (em.getTransaction().isActive()){
                    em.getTransaction().rollback();
                }
                // The reload happens after the rollback, so the groups are read again from the
                // database's state before the failed delete.
                ContactsLookupManagement.getInstance().reload();
                
                return false;
            }         

            // Commit is outside the try, so a commit failure skips the reload and propagates to
            // the caller.
            if (em.getTransaction().isActive()) {
                em.getTransaction().commit();
            }
            
            return true;
        }
    }
}
