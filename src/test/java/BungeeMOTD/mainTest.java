/*
 * Integration tests that start the proxy as a separate java process in target, drive it through
 * standard input, and check its printed output against a local MySQL database named test. setUp
 * drops the three tables and runs the proxy once without MySQL and once with it as root. It then
 * inserts one row per table, so those inserts rely on the runs having recreated the tables. The
 * tests share this database, mysql.yml and the class-wide connection, and each test changes them.
 */
package BungeeMOTD;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.*;
import java.sql.*;
import java.util.Scanner;

import org.junit.*;

public class mainTest {

    private static final Path YML = Paths.get("target/plugins/BungeeMOTD/mysql.yml");
    private static Connection db;

    @BeforeClass
    public static void setUp() throws Exception {
        db = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
        sql("DROP TABLE IF EXISTS defaultmodt, maintenancemodt, maintenance");
        proxy(null, "end");
        proxy("root", "end");
        sql("INSERT INTO defaultmodt VALUES (?, ?, ?)", "D1", "D2", "Dinfo");
        sql("INSERT INTO maintenancemodt VALUES (?, ?, ?)", "M1", "M2", "Minfo");
        sql("INSERT INTO maintenance VALUES (?, ?)", false, "Steve,Alex");
    }

    /**
     * Values are bound to the placeholders in order, starting at parameter index 1.
     */
    private static void sql(String sql, Object... values) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            st.setObject(i + 1, values[i]);
        }
        st.execute();
    }

    // Enables MySQL for the user, unless it is null, and returns what the proxy prints.
    private static String proxy(String user, String input) throws Exception {
        if (user != null) {
            // Writes nested YAML with two-space indentation, an empty quoted password and the test
            // database. A null user leaves the existing file as it is.
            Files.write(YML, ("enable: true\nMYSQL:\n  Host: localhost\n  User: " + user + "\n  PW: ''\n  Database: test").getBytes());
        }
        // With target as the working directory, the plugins folder is target/plugins, which
        // matches YML. Stderr goes to proxy.log, so only stdout is returned.
        Process proxy = new ProcessBuilder("java", "-cp", "lib/*", "net.md_5.bungee.BungeeCord")
                .directory(new File("target")).redirectError(new File("target/proxy.log")).start();
        proxy.getOutputStream().write(input.getBytes());
        // Closing stdin ends the stub's read loop even if the input lacks "end".
        proxy.getOutputStream().close();
        // The \A delimiter makes the whole stdout one token, read once the process closes it.
        Scanner out = new Scanner(proxy.getInputStream()).useDelimiter("\\A");
        return out.hasNext() ? out.next() : "";
    }

    @Test
    public void mysqlYmlIsWrittenOnFirstStartAndDecidesTheConnection() throws Exception {
        // Removing the file makes the next run a first start.
        Files.delete(YML);
        proxy(null, "end");
        assertEquals("enable: false\nMYSQL:\n  Host: localhost\n  User: root\n  PW: ''\n  Database: bungeemotd\n", new String(Files.readAllBytes(YML)));
        String out = proxy("root", "end");
        assertTrue(out.contains("wurde hergestellt!") && out.contains("wurde Erfolgreich beendet!"));
        // Also checks that the stub's default description does not appear in the ping output.
        out = proxy("wrong", "ping");
        assertTrue(out.contains("ist fehlgeschlagen!") && !out.contains("Another Bungee server"));
        // reader may only SELECT and may hold one connection at a time.
        sql("GRANT SELECT ON test.* TO reader IDENTIFIED BY '' WITH MAX_USER_CONNECTIONS 1");
        assertFalse(proxy("reader", "end").contains("fehlgeschlagen"));
    }

    @Test
    public void maintenanceRowDecidesTextsAndLogins() throws Exception {
        sql("UPDATE maintenance SET enable = ?", false);
        String out = proxy("root", "ping\nlogin Bob");
        // With maintenance off, protocol 767 is kept and the defaultmodt row supplies the texts.
        assertTrue(out.contains("BungeeCord 1.21 767\n") && out.contains("D1\nD2\nsample: Dinfo\nBob is let in"));
        sql("UPDATE maintenance SET enable = ?", true);
        out = proxy("root", "ping\nlogin Alex\nlogin steve");
        // Alex from "Steve,Alex" is let in, while lower-case steve is refused.
        assertTrue(out.contains("Wartungsarbeiten 766\n") && out.contains("Der Server befindet sich in Wartungsarbeiten!")
                && out.contains("M1\nM2\nsample: Minfo\nAlex is let in\nsteve is refused: "));
    }
}
