// A plain stand-in for the BungeeCord proxy: it loads ./plugins and reads "ping", "login NAME" and
// "end" in place of clients. Mockito fills the members that nothing calls.
package net.md_5.bungee;

import static org.mockito.Mockito.*;

import java.io.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.ServerPing.*;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.*;
import net.md_5.bungee.api.plugin.*;

public abstract class BungeeCord extends ProxyServer {

    private final PluginManager pluginManager = new PluginManager(this);
    /**
     * Every console call except sendMessage does nothing here, and messages go straight to stdout.
     * BungeeCord's console writes through its logger instead.
     */
    private final CommandSender console = mock(CommandSender.class, call -> {
        if (call.getMethod().getName().equals("sendMessage")) {
            System.out.println(call.getArgument(0).toString());
        }
        return null;
    });

    /**
     * Returns the JVM's global logger, whereas BungeeCord keeps a logger of its own.
     */
    public Logger getLogger() {
        return Logger.getGlobal();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsole() {
        return console;
    }

    public File getPluginsFolder() {
        return new File("plugins");
    }

    public static void main(String[] args) throws Exception {
        ProxyServer.setInstance(mock(BungeeCord.class, withSettings().useConstructor().defaultAnswer(CALLS_REAL_METHODS)));
        PluginManager plugins = getInstance().getPluginManager();
        plugins.detectPlugins(getInstance().getPluginsFolder());
        plugins.loadPlugins();
        plugins.enablePlugins();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("end"); ) {
            PendingConnection client = mock(PendingConnection.class);
            if (line.equals("ping")) {
                ServerPing ping = new ServerPing(new Protocol("BungeeCord 1.21", 767),
                        new Players(500, 0, new PlayerInfo[0]), "Another Bungee server", (String) null);
                ping = plugins.callEvent(new ProxyPingEvent(client, ping, (result, error) -> { })).getResponse();
                String sample = "";
                for (PlayerInfo player : ping.getPlayers().getSample()) {
                    sample += " " + player.getName();
                }
                System.out.println("version: " + ping.getVersion().getName() + " " + ping.getVersion().getProtocol()
                        + "\ndescription: " + ping.getDescription() + "\nsample:" + sample);
            } else if (line.startsWith("login ")) {
                when(client.getName()).thenReturn(line.substring(6));
                LoginEvent login = plugins.callEvent(new LoginEvent(client, (result, error) -> { }));
                System.out.println(client.getName() + (login.isCancelled() ? " is refused: " + login.getCancelReason() : " is let in"));
            }
        }
        for (Plugin plugin : plugins.getPlugins()) {
            plugin.onDisable();
        }
    }
}
