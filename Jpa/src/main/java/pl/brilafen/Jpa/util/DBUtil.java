package pl.brilafen.Jpa.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import pl.brilafen.Util.Logger;

/**
 * Creates the database of the program.
 */
public class DBUtil {

    /**
     * Folder of the database file, with a trailing separator; set by the Installer.
     */
    public static String dbDir;

    /**
     * Creates the missing tables in foreign-key order and the rows the program needs: DBC row 1
     * (the install date) and SIM row 1 (the SIM of "any terminal"). Existing tables and rows are
     * kept, so it can run at every start.
     *
     * @return true when every table exists
     */
    public static boolean initializeDB() {
        try (Connection con = DriverManager.getConnection("jdbc:h2:" + dbDir + "data117", "sa", "DB_PASSWORD_PLACEHOLDER");
                Statement s = con.createStatement()) {
            boolean ok = StructureInit.generateDBC(s)
                    & StructureInit.generateContactGroup(s)
                    & StructureInit.generateContact(s)
                    & StructureInit.generateContactsToGroup(s)
                    & StructureInit.generateSim(s)
                    & StructureInit.generateTerminal(s)
                    & StructureInit.generatePropagation(s)
                    & StructureInit.generateHead(s)
                    & StructureInit.generateOrdersHead(s)
                    & StructureInit.generateOrdersDet(s)
                    & StructureInit.generateReceivers(s)
                    & StructureInit.generateUSSD(s);
            insertIfEmpty(con, "DBC", "INSERT INTO DBC(dbcName) VALUES(?)", "data117");
            insertIfEmpty(con, "Sim", "INSERT INTO Sim(imsi, name, active) VALUES('0', ?, 1)", "Any terminal");
            return ok;
        } catch (SQLException sqle) {
            Logger.getInstance().logError("Nie można utworzyć bazy danych w " + dbDir, sqle);
            return false;
        }
    }

    private static void insertIfEmpty(Connection con, String table, String insert, String value) throws SQLException {
        try (Statement s = con.createStatement();
                ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + table)) {
            rs.next();
            if (rs.getInt(1) > 0) {
                return;
            }
        }
        try (PreparedStatement ps = con.prepareStatement(insert)) {
            ps.setString(1, value);
            ps.executeUpdate();
        }
    }
}
