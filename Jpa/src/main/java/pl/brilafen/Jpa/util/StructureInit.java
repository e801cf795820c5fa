/*
 * Creates the tables and indexes for contacts, groups, orders and SIMs through a JDBC Statement
 * that the caller supplies, with one static method per table. Each method runs CREATE TABLE IF NOT
 * EXISTS and then its indexes, so running it again on an existing schema changes nothing. It
 * returns true on success, or prints the SQLException to standard error and returns false. The
 * methods share no state and are linked only by foreign keys. So Sim, Propagation, Contact and
 * ContactGroup must be created before the tables that reference them, then OrdersHead before
 * OrdersDet, and OrdersDet before Receiver.
 */
package pl.brilafen.Jpa.util;

import java.sql.SQLException;
import java.sql.Statement;

public class StructureInit {
    /**
     * Has no foreign keys and no other table here references it, so it can be created at any point
     * in the sequence.
     */
    public static boolean generateDBC(Statement s) {
        try {
            // GENERATED ALWAYS means the database assigns id from 1 upward and an INSERT must
            // leave the column out; deployDate takes the current time when no value is given.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS DBC ( id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "dbcName VARCHAR(40) NOT NULL, " +
                    "deployDate TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    "PRIMARY KEY (id) )");
            return true;
        } catch (SQLException sqle) {
            // Only SQLException is caught, and the Statement is never closed here: the caller owns
            // it and passes the same one on to the next table method.
            System.err.println("Table 'DBC' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Must run before generateContactsToGroup, whose groupId foreign key points at this table.
     */
    public static boolean generateContactGroup(Statement s) {
        try {
            s.executeUpdate("CREATE TABLE IF NOT EXISTS ContactGroup ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "groupName VARCHAR(40) NOT NULL, " +
                    "temp SMALLINT DEFAULT 0, "+
                    "entryDate TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    "PRIMARY KEY (id) )");
            // The index is created only after the table exists; if it fails, the method returns
            // false even though the table is there, and a rerun is harmless because both
            // statements use IF NOT EXISTS.
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx1_ContactGroup ON ContactGroup(groupName)");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'ContactGroup' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Must run before generateContactsToGroup, generateOrdersDet and generateReceivers, which all
     * reference Contact.id.
     */
    public static boolean generateContact(Statement s) {
        try {
            // firstName, surname and companyName use an ignore-case string type, so comparisons on
            // them match regardless of letter case; the other optional text columns default to an
            // empty string rather than NULL, so unset values read back as ''.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS Contact ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "firstName VARCHAR_IGNORECASE(40) NOT NULL, " +
                    "surname VARCHAR_IGNORECASE(40) DEFAULT '', " +
                    "phoneNumber VARCHAR(15) NOT NULL, " +
                    "comment TEXT DEFAULT '', " +
                    "street VARCHAR(40) DEFAULT '',"+
                    "city VARCHAR(40) DEFAULT '',"+
                    "zip VARCHAR(10) DEFAULT '',"+
                    "region VARCHAR(40) DEFAULT '',"+
                    "country VARCHAR(20) DEFAULT '',"+
                    "companyName VARCHAR_IGNORECASE(40) DEFAULT '',"+
                    "nip VARCHAR(20) DEFAULT '',"+
                    "vocative VARCHAR(40) DEFAULT '',"+
                    "gender INT DEFAULT 0,"+
                    "email VARCHAR(40) DEFAULT '',"+
                    "www VARCHAR(40) DEFAULT '',"+
                    "field1 VARCHAR(40) DEFAULT '',"+
                    "field2 VARCHAR(40) DEFAULT '',"+
                    "field3 VARCHAR(40) DEFAULT '',"+
                    "field4 VARCHAR(40) DEFAULT '',"+
                    "PRIMARY KEY (id) )");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx1_Contact ON Contact(phoneNumber)");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'Contact' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Builds the many-to-many link between Contact and ContactGroup, so both of those tables must
     * already exist.
     */
    public static boolean generateContactsToGroup(Statement s) {
        try {
            // Deleting a group keeps its link rows but sets their groupId to NULL, which is why
            // groupId is nullable; deleting a contact deletes its link rows outright.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS ContactToGroup ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "groupId INT, " +
                    "contactId INT NOT NULL, " +
                    "PRIMARY KEY (id), "+
                    "FOREIGN KEY (groupId) REFERENCES ContactGroup (id) ON DELETE SET NULL, "+
                    "FOREIGN KEY (contactId) REFERENCES Contact (id) ON DELETE CASCADE )");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx1_ContactToGroup ON ContactToGroup(groupId)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx2_ContactToGroup ON ContactToGroup(contactId)");
            // Besides the two single-column indexes, this composite index covers lookups that
            // filter on contactId and groupId together.
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx3_ContactToGroup ON ContactToGroup(contactId, groupId)");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'ContactToGroup' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Must run before generateOrdersHead, whose mandatory propagationId references this table.
     */
    public static boolean generatePropagation(Statement s) {
        try {
            // Every date and time bound is nullable and defaults to NULL, and the two weekend
            // flags default to 0.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS Propagation ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "propagationName VARCHAR(40) NOT NULL, " +
                    "propagationTimeFrom TIME DEFAULT NULL, " +
                    "propagationTimeTo TIME DEFAULT NULL, " +
                    "propagationDateFrom TIMESTAMP DEFAULT NULL, " +
                    "propagationDateTo TIMESTAMP DEFAULT NULL, " +
                    "saturdayExclude SMALLINT DEFAULT 0, " +
                    "sundayExclude SMALLINT DEFAULT 0, " +
                    "PRIMARY KEY (id) )");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx1_Propagation ON Propagation(id, propagationdatefrom, propagationdateto, propagationtimefrom, propagationtimeto, saturdayExclude, sundayExclude)");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'Propagation' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Standalone table with no foreign keys in either direction.
     */
    public static boolean generateHead(Statement s) {
        try {
            // content has no length bound and its comparisons ignore case; dtype defaults to 1
            // when not given.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS Head ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "dtype INT(2) DEFAULT 1, "+
                    "content VARCHAR_IGNORECASE NOT NULL, " +
                    "entryDate TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    "PRIMARY KEY (id) )");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx_Head1 ON Head(entrydate, dtype)");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'Head' can not be created... " + sqle);
            return false;
        }
    }
    /**
     * Requires Propagation and Sim to exist first because of its two foreign keys, and must itself
     * run before generateOrdersDet.
     */
    public static boolean generateOrdersHead(Statement s) {
        try {
            // Deleting a Propagation row deletes its orders, while a Sim row cannot be deleted as
            // long as any order still names it in sourceId. New rows start with priority 3, report
            // and active true, and flash and finished false.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS OrdersHead ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "pdu SMALLINT NOT NULL DEFAULT 0, " +
                    "priority SMALLINT DEFAULT 3, "+
                    "report BOOLEAN DEFAULT TRUE, "+
                    "flash BOOLEAN DEFAULT FALSE, "+
                    "active BOOLEAN DEFAULT TRUE, "+
                    "finished BOOLEAN DEFAULT FALSE, "+
                    "finishDate TIMESTAMP, " +
                    "propagationId INT NOT NULL, " +
                    "receivable BOOLEAN DEFAULT TRUE, "+
                    "fromFile SMALLINT NOT NULL DEFAULT 0, "+
                    "sourceId INT, "+
                    "PRIMARY KEY (id), "+
                    "FOREIGN KEY (propagationId) REFERENCES Propagation (id) ON DELETE CASCADE, "+
                    "FOREIGN KEY (sourceId) REFERENCES Sim (id) ON DELETE RESTRICT )");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx2_OrdersHead ON OrdersHead(finished, finishdate)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx3_OrdersHead ON OrdersHead(id, finished, active, sourceid, priority)");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'OrdersHead' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Requires OrdersHead, Contact and Sim to exist first, and must run before generateReceivers.
     */
    public static boolean generateOrdersDet(Statement s) {
        try {
            // Each parent has its own delete rule: removing an OrdersHead row deletes its detail
            // rows, removing a Contact still named in destinationId is refused, and removing a Sim
            // deletes the detail rows that reference it.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS OrdersDet ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "orderId INT NOT NULL, " +
                    "destinationId INT, " +
                    "destinationNumber VARCHAR(20), "+
                    "sourceId INT, "+
                    "sent SMALLINT NOT NULL DEFAULT 0, "+
                    "sentTime TIMESTAMP DEFAULT NULL, "+
                    "error SMALLINT NOT NULL DEFAULT 0, "+
                    "errorFatal SMALLINT NOT NULL DEFAULT 0, "+
                    "errorReason VARCHAR(255), " +
                    "reference SMALLINT NOT NULL DEFAULT 0, "+
                    "ack SMALLINT NOT NULL DEFAULT 0, "+
                    "PRIMARY KEY (id), "+
                    "FOREIGN KEY (orderId) REFERENCES OrdersHead (id) ON DELETE CASCADE , "+
                    "FOREIGN KEY (destinationId) REFERENCES Contact (id) ON DELETE RESTRICT, "+
                    "FOREIGN KEY (sourceId) REFERENCES Sim (id) ON DELETE CASCADE )");
            // Idx1 to Idx3 and Idx6 all lead with orderId, and each of the seven indexes must be
            // maintained on every insert or update of a detail row.
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx1_OrdersDet ON OrdersDet(orderId, sent)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx2_OrdersDet ON OrdersDet(orderId, error)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx3_OrdersDet ON OrdersDet(orderId, errorFatal)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx4_OrdersDet ON OrdersDet(reference, sourceid, ack)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx5_OrdersDet ON OrdersDet(senttime)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx6_OrdersDet ON OrdersDet(orderId, sent, error, errorFatal, senttime)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx7_OrdersDet ON OrdersDet(destinationId)");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'OrdersDet' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Requires OrdersDet, Contact and Sim to exist first.
     */
    public static boolean generateReceivers(Statement s) {
        try {
            // When its detail row is deleted, orderdetid becomes NULL and the Receiver row stays.
            // For example, deleting a Propagation row removes its OrdersHead rows, that cascade
            // removes their OrdersDet rows, and each linked Receiver keeps its row with orderdetid
            // set to NULL. readed defaults to false.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS Receiver ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "orderdetid INT, "+
                    "sourceid INT, "+
                    "sourceNumber VARCHAR(20), "+
                    "simid INT, "+
                    "readed BOOLEAN DEFAULT 0, "+
                    "PRIMARY KEY (id), "+
                    "FOREIGN KEY (orderdetid) REFERENCES OrdersDet (id) ON DELETE SET NULL, "+
                    "FOREIGN KEY (sourceid) REFERENCES Contact (id) ON DELETE RESTRICT, "+
                    "FOREIGN KEY (simid) REFERENCES Sim(id) ON DELETE CASCADE )");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx2_Receiver ON Receiver(readed)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx3_Receiver ON Receiver(sourceid)");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx3_Receiver ON Receiver(sourceid)");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'Receiver' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Requires Sim first; deleting a Sim row also deletes its Ussd rows through the cascade.
     */
    public static boolean generateUSSD(Statement s) {
        try {
            s.executeUpdate("CREATE TABLE IF NOT EXISTS Ussd ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "command VARCHAR(40), "+
                    "simid INT, "+
                    "readed BOOLEAN DEFAULT 0, "+
                    "PRIMARY KEY (id), "+
                    "FOREIGN KEY (simid) REFERENCES Sim(id) ON DELETE CASCADE )");
            s.executeUpdate("CREATE INDEX IF NOT EXISTS Idx_Ussd ON Ussd(id)");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'Ussd' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Creates a table named Modem with no foreign keys in either direction; pin holds at most 4
     * characters and pinFailed starts at 0.
     */
    public static boolean generateTerminal(Statement s) {
        try {
            s.executeUpdate("CREATE TABLE IF NOT EXISTS Modem ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "name VARCHAR(40), " +
                    "imei VARCHAR(40) NOT NULL, "+
                    "licence TEXT, "+
                    "pin VARCHAR(4), "+
                    "pinFailed SMALLINT NOT NULL DEFAULT 0, "+
                    "PRIMARY KEY (id) )");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'Modem' can not be created... "+sqle);
            return false;
        }
    }
    /**
     * Has no dependencies of its own but is referenced by OrdersHead, OrdersDet, Receiver and
     * Ussd, so it must run before all four.
     */
    public static boolean generateSim(Statement s) {
        try {
            // Only imsi is mandatory besides the generated id, and active defaults to 0.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS Sim ( " +
                    "id INT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), " +
                    "imsi VARCHAR(40) NOT NULL, " +
                    "name VARCHAR(40), " +
                    "number VARCHAR(40), " +
                    "centerNumber VARCHAR(40), " +
                    "active INT(1) DEFAULT 0, " +
                    "PRIMARY KEY (id))");
            return true;
        } catch (SQLException sqle) {
            System.err.println("Table 'Sim' can not be created... "+sqle);
            return false;
        }
    }
}
