/*
 * Refuses logins during maintenance for any player name not in main.whitelist, giving the
 * maintenance message as the reason; outside maintenance the event is left untouched.
 */
package Listeners;

import BungeeMOTD.main;

import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class PlayerLoginEvent implements Listener {

    @EventHandler
    public void on(LoginEvent e){
        String playername = e.getConnection().getName();
        if(!main.MAINTENANCE){
            return;
        }
        if(!main.whitelist.contains(playername)){
            e.setCancelled(true);
            e.setCancelReason(main.MAINTENANCEMESSAGE);
        }else{
            // Setting false clears any cancel made earlier by another listener, so whitelisted
            // names get in.
            e.setCancelled(false);
        }

    }
}
