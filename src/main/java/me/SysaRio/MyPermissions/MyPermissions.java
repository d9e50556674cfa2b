/*
 * Bukkit plugin entry point that keeps player and group permissions in two stores, built on the
 * files groups.yml and players.yml, and applies them to online players through permission
 * attachments. On enable it registers the join listener, opens both stores, runs an update check
 * and loads stored permissions for players already online. onCommand handles the MyPermissions,
 * permissions and group commands. Each change is written to a store and mirrored onto online
 * players, matched either by name or by the group that Players.getGroup reports. The group and
 * players fields are set only in onEnable, so the commands rely on it having run first.
 */
package me.SysaRio.MyPermissions;

import me.SysaRio.MyPermissions.events.onPlayerJoin;
import me.SysaRio.MyPermissions.files.Groups;
import me.SysaRio.MyPermissions.files.Players;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MyPermissions extends JavaPlugin
{
	private Updater updater;
	private Groups group;
	private Players players;
	/**
	 * Used only in the log line printed when no update is found.
	 */
	private String version = "1.0.0";

	/**
	 * Static, so it can be read without the plugin instance; it is reassigned on every enable.
	 */
	public static boolean UpdateAvailable = false;
	/**
	 * Prepended to every message sent to a command sender; the § pairs are Minecraft formatting
	 * codes.
	 */
	public static String prefix = "§b[§aMy§6Permissions§b] §r";

	//enable
	public void onEnable()
	{
		getServer().getPluginManager().registerEvents(new onPlayerJoin(), this);
		// Makes sure the plugin's data folder exists before the two stores are opened on it.
		if(!(getDataFolder().exists()))
		{ 
			getDataFolder().mkdirs();
		}
		
		group = new Groups(this, "groups.yml");
		players = new Players(this, "players.yml");
		

		// NO_DOWNLOAD only checks for an update, and the result is read right after the Updater is
		// constructed.
		updater = new Updater(this, 269115, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, true);
		if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE)
		{
			UpdateAvailable = true;
			getLogger().info("An update is available at: http://dev.bukkit.org/projects/my-home/files");
		}
		else
		{
			UpdateAvailable = false;
			getLogger().info("You've got the latest version (v" + version + ")!");
		}

		// Covers players who are online when the plugin enables. Only player-level permissions are
		// applied here, while the reload subcommand also applies group permissions.
		for(Player p : Bukkit.getOnlinePlayers())
		{
			players.loadPerms(p);
		}
		getLogger().info("The plugin was enabled!");
	}

	//disable
	public void onDisable()
	{
		getLogger().info("The plugin was disabled!");
	}	
	
	/**
	 * Every path returns true, so Bukkit never treats a call as a usage failure.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String args[])
	{
		CommandSender p = sender; 
		
		//MyPermissions
		if(cmd.getName().equalsIgnoreCase("MyPermissions"))
		{
			// With no page argument or with page 1, the same first list is shown, and page 2 shows
			// the rest. Any other page sends nothing; for example, "/MyPermissions help 3"
			// produces no output.
			if(args.length == 0 || args[0].equalsIgnoreCase("help"))
			{
				if(args.length <= 1)
				{
					p.sendMessage(prefix + "§6Help");
					p.sendMessage(prefix + "§6/permissions add <player> <permission>");
					p.sendMessage(prefix + "§a-Adds a permission to a Player!");
					p.sendMessage(prefix + "§6/permissions remove <player> <permission>");
					p.sendMessage(prefix + "§a-Removes a permission from a Player!");
					p.sendMessage(prefix + "§6/group create <groupname>");
					p.sendMessage(prefix + "§a-Creates a group!");
					p.sendMessage(prefix + "§6/group add <groupname> <permission>");
					p.sendMessage(prefix + "§a-Adds a permission to a group!");				
				}
				else if(args[1].equalsIgnoreCase("1"))
				{
					p.sendMessage(prefix + "§6Help - Page 1");
					p.sendMessage(prefix + "§6/permissions add <player> <permission>");
					p.sendMessage(prefix + "§a-Adds a permission to a Player!");
					p.sendMessage(prefix + "§6/permissions remove <player> <permission>");
					p.sendMessage(prefix + "§a-Removes a permission from a Player!");
					p.sendMessage(prefix + "§6/group create <groupname>");
					p.sendMessage(prefix + "§a-Creates a group!");
					p.sendMessage(prefix + "§6/group add <groupname> <permission>");
					p.sendMessage(prefix + "§a-Adds a permission to a group!");				
				}
				
				else if(args[1].equalsIgnoreCase("2"))
				{
					p.sendMessage(prefix + "§6Help - Page 2");
					p.sendMessage(prefix + "§6/group addplayer <playername> <groupname>");
					p.sendMessage(prefix + "§a-Adds a permission to a group!");
					p.sendMessage(prefix + "§6/group remove <groupname> <permission>");
					p.sendMessage(prefix + "§a-Removes a permission from a group!");
					p.sendMessage(prefix + "§6/group removeplayer <playername> <groupname>");
					p.sendMessage(prefix + "§a-Removes a permission from a group!");
				}
			}
			else if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl"))
			{
				
				// Reloads each online player's stored permissions. Group permissions are applied
				// only when Players.getGroup returns a non-null, non-empty name.
				for(Player player : Bukkit.getOnlinePlayers())
				{
					players.loadPerms(player);
					
					if(Players.getGroup(player) != null && !Players.getGroup(player).isEmpty())
					{
						group.loadGPerms(player, Players.getGroup(player));
					}
				}
			}
		}
		
		//Permissions
		if(cmd.getName().equalsIgnoreCase("permissions"))
		{
			if(args.length == 0)
			{
				p.sendMessage(prefix + "§6Help Permissions");
				p.sendMessage(prefix + "§6/permissions add <player> <permission>");
				p.sendMessage(prefix + "§a-Adds a permission to a Player!");
				p.sendMessage(prefix + "§6/permissions remove <player> <permission>");
				p.sendMessage(prefix + "§a-Removes a permission from a Player!");
			}
			
			else if(args[0].equalsIgnoreCase("add") && args.length > 2)
			{
				// The player is matched by exact, case-sensitive name and only among online
				// players. The attachment grants the node at once, while addPermission persists
				// it.
				for(Player player : Bukkit.getOnlinePlayers())
				{
					if(args[1].equals(player.getName()))
					{							
						if(args[2] != null)
						{
							player.addAttachment(this, args[2], true);
							players.addPermission(player, args[2]);
							
							p.sendMessage(prefix + "§aYou gave §6" + player.getName() + " §athe permission §6" + args[2]);
						}						
					}
				}
			}
			
			else if(args[0].equalsIgnoreCase("remove") && args.length > 2)
			{
				for(Player player : Bukkit.getOnlinePlayers())
				{
					if(args[1].equals(player.getName()))
					{							
						if(args[2] != null)
						{
							// The stored entry is removed first and a false attachment masks the
							// node. After that, the player's stored permissions and their group's
							// permissions are applied again.
							players.removePermission(player, args[2]);
							player.addAttachment(this, args[2], false);
							players.loadPerms(player);
							group.loadGPerms(player, Players.getGroup(player));
							
							p.sendMessage(prefix + "§aYou removed the permission §6" + args[2] + " §afrom §6" + player.getName());
						}
					}
				}
			}
			
			else
			{
				// Reached by unknown subcommands and by add or remove with fewer than three
				// arguments, for example "/permissions add Steve".
				p.sendMessage(prefix + "§cPlease type §6/permissions §cto see how this command works");
			}
		}
		
		//Groups
		if(cmd.getName().equalsIgnoreCase("group"))
		{
			if(args.length == 0)
			{
				p.sendMessage(prefix + "§6Help Groups");
				p.sendMessage(prefix + "§6/group create <groupname>");
				p.sendMessage(prefix + "§a-Creates a group!");
				p.sendMessage(prefix + "§6/group add <groupname> <permission>");
				p.sendMessage(prefix + "§a-Adds a permission to a group!");
				p.sendMessage(prefix + "§6/group addplayer <playername> <groupname>");
				p.sendMessage(prefix + "§a-Adds a permission to a group!");
				p.sendMessage(prefix + "§6/group remove <groupname> <permission>");
				p.sendMessage(prefix + "§a-Removes a permission from a group!");
				p.sendMessage(prefix + "§6/group removeplayer <playername> <groupname>");
				p.sendMessage(prefix + "§a-Removes a permission from a group!");
			}
			
			else if(args[0].equalsIgnoreCase("create") && args.length > 1)
			{
				if(args[1] != null)
				{
					// Creation only happens when exists returns false, so a duplicate name is
					// reported instead of being overwritten.
					if(!(group.exists(args[1])))
					{
						group.create(args[1]);
						p.sendMessage(prefix + "§aYou've created the group §6" + args[1]);
					}
					
					else
					{
						p.sendMessage(prefix + "§cThe group §6"+ args[1] + " §c already exists!");
					}			
				}	
			}
			
			else if(args[0].equalsIgnoreCase("add") && args.length > 2)
			{
				// Online members are found by comparing args[1] with Players.getGroup for each
				// player, case-sensitively, and are granted the new node immediately.
				group.addPermission(args[1], args[2]);
				p.sendMessage(prefix + "§aYou've added the permission §6" + args[2] + "§a to the group §6" + args[1]);
				
				for(Player player : Bukkit.getOnlinePlayers())
				{
					if(args[1].equals(Players.getGroup(player)))
					{
						player.addAttachment(this, args[2], true);
					}
				}
				return true;
			}
			
			else if(args[0].equalsIgnoreCase("remove") && args.length > 2)
			{
				if(args[1] != null)
				{
					if(args[2] != null)
					{
						group.removeGPermission(args[1], args[2]);
						
						// Only members get the false attachment, but every online player has their
						// player and group permissions applied again.
						for(Player player : Bukkit.getOnlinePlayers())
						{
							if(args[1].equals(Players.getGroup(player)))
							{
								player.addAttachment(this, args[2], false);
							}
							players.loadPerms(player);
							group.loadGPerms(player, Players.getGroup(player));
						}
						
						p.sendMessage(prefix + "§aYou removed the permission §6" + args[2] + " §afrom the group §6" + args[1]);
						return true;
					}
				}
			}
			
			else if(args[0].equalsIgnoreCase("addplayer") && args.length > 2)
			{
				for(Player player : Bukkit.getOnlinePlayers())
				{
					if(args[1].equals(player.getName()))
					{					
						// Membership is recorded on both the group and the player side, and then
						// the group's permissions are applied to that player.
						group.addPlayer(player, args[2]);
						players.addGroup(player, args[2]);
						group.loadGPerms(player, args[2]);
						p.sendMessage(prefix + "§aYou've added §6" + player.getName() + "§a to the group §6" + args[2]);
					}
					
				}
				return true;
			}
			
			else if(args[0].equalsIgnoreCase("removeplayer") && args.length > 2)
			{
				for(Player player : Bukkit.getOnlinePlayers())
				{
					if(args[1].equals(player.getName()))
					{					
						// Clears membership from both stores and strips the group's permissions,
						// then reapplies the player's own stored permissions.
						group.removePlayer(player, args[2]);
						players.removeGroup(player);
						group.removeGPerms(player, args[2]);
						players.loadPerms(player);
						p.sendMessage(prefix + "§aYou've removed the player §6" + args[1] + "§a from the group §6" + args[2]);
					}					
				}
				return true;
			}
		}	
		// Group subcommands with too few arguments, an unknown first argument, or unrecognised
		// command names end here silently.
		return true;
	}
}
