/*
 * Writes default MySQL settings, with MySQL disabled, into the YAML configuration held by main and
 * saves it to main's file.
 */
package Manager;

import BungeeMOTD.main;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class mysqlconnection {

    /**
     * Both fields copy main's values when this class is first loaded, so main must set them before
     * then, and later reassignments on main are not seen.
     */
    public static File file = main.mysqlfile;
    public static Configuration cfg = main.mysqlc;

    public static void setMysql(){
        cfg.set("enable", false);

        cfg.set("MYSQL.Host", "localhost");
        cfg.set("MYSQL.User", "root");
        cfg.set("MYSQL.PW", "");
        cfg.set("MYSQL.Database", "bungeemotd");

        try {
            // If saving fails, the stack trace is printed, but the values stay set in memory.
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

}
