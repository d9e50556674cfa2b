/*
 * Grants a joining player their stored permissions: first their personal permissions, then those
 * of the group recorded for them. Operators are also told when the update flag is set.
 */
package me.SysaRio.MyPermissions.events;

import me.SysaRio.MyPermissions.MyPermissions;
import me.SysaRio.MyPermissions.files.Groups;
import me.SysaRio.MyPermissions.files.Players;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class onPlayerJoin implements Listener{	

	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent e){
		Player p = e.getPlayer();
		// This reloads the shared player config that getGroup reads without reloading, so it must
		// run before getGroup.
		Players.loadPermsS(p);

		String group = Players.getGroup(p);			
		Groups.loadGPermsS(p, group);
		if (p.isOp() && MyPermissions.UpdateAvailable) {
			p.sendMessage(MyPermissions.prefix + "§aAn update is available at:§6 https://dev.bukkit.org/projects/my-permissions/files");
		}
		
	}
}
