/*
 * Rewrites the proxy's ping reply from static values held on main. During maintenance it replaces
 * the hover player sample, the version text and the description. Otherwise it replaces only the
 * sample and the description.
 */
package Listeners;

import BungeeMOTD.main;

import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class PingEvent implements Listener {

    @EventHandler
    public void onProxyPing(ProxyPingEvent e){
        ServerPing ping = e.getResponse();
        ServerPing.Players players = ping.getPlayers();

        if(main.MAINTENANCE){
            ServerPing.PlayerInfo [] pi = {main.MAINTENANCEINFO};
            players.setSample(pi);
            ping.setPlayers(players);
            // The protocol number is set one below the reported one, so it no longer matches the
            // client's protocol and the client shows VERSIONTEXT as the version.
            ping.setVersion(new ServerPing.Protocol(main.VERSIONTEXT,ping.getVersion().getProtocol()-1));
            ping.setDescription(main.MAINTENANCEMODT);
            e.setResponse(ping);
        }else{
            ServerPing.PlayerInfo [] pi = {main.DEFAULTINFO};
            players.setSample(pi);
            ping.setDescription(main.DEFAULTMODT);

        }
    }
}
