/*
 * Loads two-line description texts, ping player info, a maintenance flag and a whitelist from
 * MySQL into static fields when the proxy enables the plugin, then registers the ping and login
 * listeners. onEnable creates the data folder and mysql.yml, loads that file, and connects only if
 * its enable key is true. The static fields start as empty texts, random-UUID player infos and
 * fixed maintenance strings, and each is replaced only when its table returns a row. The handler
 * is kept so that onDisable can close it.
 */
package BungeeMOTD;

import Listeners.PingEvent;
import Listeners.PlayerLoginEvent;
import MYSQL.MySQLHandler;
import Manager.mysqlconnection;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class main extends Plugin {

    public static File mysqlfile;
    public static Configuration mysqlc;

    public static boolean MAINTENANCE;
    public static List<String> whitelist;
    public static String DEFAULTMODT = "";
    public static String MAINTENANCEMODT = "";
    public static ServerPing.PlayerInfo DEFAULTINFO = new ServerPing.PlayerInfo("", UUID.randomUUID());
    public static ServerPing.PlayerInfo MAINTENANCEINFO = new ServerPing.PlayerInfo("", UUID.randomUUID());
    public static String VERSIONTEXT = "§4Wartungsarbeiten";
    public static String MAINTENANCEMESSAGE = "§cDer Server befindet sich in Wartungsarbeiten!";

    private MySQLHandler mysql;

    @Override
    public void onEnable() {
        getDataFolder().mkdirs();
        mysqlfile = new File(getDataFolder(), "mysql.yml");
        try {
            // createNewFile is true only when mysql.yml did not exist yet, so setMysql runs only
            // on a fresh data folder, after mysqlc has been assigned.
            boolean firststart = mysqlfile.createNewFile();
            mysqlc = ConfigurationProvider.getProvider(YamlConfiguration.class).load(mysqlfile);
            if(firststart){
                mysqlconnection.setMysql();
            }

            // Bungee's Configuration.getBoolean gives false for a missing key, so a file without
            // enable leaves all fields at their defaults.
            if(mysqlc.getBoolean("enable")){
                mysql = new MySQLHandler(mysqlc.getString("MYSQL.Host"), mysqlc.getString("MYSQL.Database"), mysqlc.getString("MYSQL.User"), mysqlc.getString("MYSQL.PW"));
                // Only the first row of each table is read, and a null or empty result keeps the
                // earlier values.
                ResultSet rs = MySQLHandler.query("SELECT * FROM defaultmodt");
                if(rs != null && rs.next()){
                    // Rows "D1" and "D2" give "D1\nD2".
                    DEFAULTMODT = rs.getString("firstline") + "\n" + rs.getString("secondline");
                    DEFAULTINFO = new ServerPing.PlayerInfo(rs.getString("playerinfo"), UUID.randomUUID());
                }
                rs = MySQLHandler.query("SELECT * FROM maintenancemodt");
                if(rs != null && rs.next()){
                    MAINTENANCEMODT = rs.getString("firstline") + "\n" + rs.getString("secondline");
                    MAINTENANCEINFO = new ServerPing.PlayerInfo(rs.getString("playerinfo"), UUID.randomUUID());
                }
                rs = MySQLHandler.query("SELECT * FROM maintenance");
                if(rs != null && rs.next()){
                    MAINTENANCE = rs.getBoolean("enable");
                    // Entries are not trimmed, so "Steve, Alex" yields " Alex". If the maintenance
                    // table has no row, whitelist stays null and MAINTENANCE stays false.
                    whitelist = Arrays.asList(rs.getString("players").split(","));
                }
            }
        } catch (IOException | SQLException e) {
            // Failures are only printed, and the listeners below are registered anyway, so the
            // proxy still answers with whatever was loaded.
            e.printStackTrace();
        }

        getProxy().getPluginManager().registerListener(this, new PingEvent());
        getProxy().getPluginManager().registerListener(this, new PlayerLoginEvent());
    }

    @Override
    public void onDisable() {
        // mysql is null when MySQL is disabled or when loading failed before the handler was
        // assigned.
        if(mysql != null){
            mysql.close();
        }
    }
}
