/*
 * Keeps one shared static JDBC connection to a MySQL server on port 3306, built from the
 * credentials given to the constructor. A successful connect also creates the three tables if they
 * are missing. update and query run raw SQL on that connection. When either one fails, reconnect
 * opens a new connection only if the current one is null or invalid. Errors are printed, not
 * thrown, so callers of query must handle a null ResultSet.
 */
package MYSQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.md_5.bungee.BungeeCord;

public class MySQLHandler {

    /**
     * These are static and shared by all instances. A new instance overwrites them, and connect
     * reads them, so the constructor must run before connect is called directly.
     */
    private static String HOST = "";
    private static String DATABASE = "";
    private static String USER = "";
    private static String PASSWORT = "";
    private static Connection con;

    public MySQLHandler(String host, String database, String user, String passwort){
        HOST = host;
        DATABASE = database;
        USER = user;
        PASSWORT = passwort;
        connect();
    }

    public static void connect() {
        try {
            // autoReconnect=true asks the MySQL driver to re-establish dropped connections; the
            // port is always 3306.
            con = DriverManager.getConnection("jdbc:mysql://" + HOST + ":3306/" + DATABASE + "?autoReconnect=true", USER, PASSWORT);
            BungeeCord.getInstance().getConsole().sendMessage("§bMYSQL §8– §aDie Verbindung zur MySQL wurde hergestellt!");
            // Tables are created only after getConnection succeeds; on failure con keeps its
            // previous value.
            loadTables();
        } catch (SQLException e) {
            BungeeCord.getInstance().getConsole().sendMessage("§bMYSQL §8– §cDie Verbindung zur MySQL ist fehlgeschlagen! Fehler: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static final void loadTables() {
        update("CREATE TABLE IF NOT EXISTS defaultmodt (firstline VARCHAR(16), secondline VARCHAR(100), playerinfo VARCHAR(100))");
        update("CREATE TABLE IF NOT EXISTS maintenancemodt (firstline VARCHAR(16), secondline VARCHAR(100), playerinfo VARCHAR(100))");
        update("CREATE TABLE IF NOT EXISTS maintenance (enable BOOLEAN, players VARCHAR(100))");
    }

    private static void reconnect() {
        try {
            // isValid(1) waits at most one second for the server to answer.
            if (con == null || !con.isValid(1)) {
                connect();
            }
        } catch (SQLException e) {
        }
    }

    public void close() {
        try {
            if (con != null) {
                con.close();
                BungeeCord.getInstance().getConsole().sendMessage("§bMYSQL §8– §aDie Verbindung zur MySQL wurde Erfolgreich beendet!");
            }
        } catch (SQLException e) {
            BungeeCord.getInstance().getConsole().sendMessage("§bMYSQL §8– §cFehler beim beenden der Verbindung zur MySQL! Fehler: " + e.getMessage());
        }
    }

    /**
     * On any SQL error this reconnects a lost connection and prints the error; the statement is
     * not retried and nothing is thrown.
     */
    public static void update(String qry) {
        // Catching NullPointerException covers con being null when no connection was ever made.
        try (Statement st = con.createStatement()) {
            st.executeUpdate(qry);
        } catch (SQLException | NullPointerException e) {
            reconnect();
            System.err.println(e);
        }
    }

    public static ResultSet query(String qry) {
        ResultSet rs = null;

        try {
            // The Statement is left open here because closing it would also close the returned
            // ResultSet.
            Statement st = con.createStatement();
            rs = st.executeQuery(qry);
        } catch (SQLException | NullPointerException e) {
            reconnect();
            System.err.println(e);
        }

        return rs;
    }
}
