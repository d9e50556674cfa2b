/*
 * Stores groups in one YAML file under Groups.<name>, each with a Permissions list and a Players
 * list, and grants a group's permissions to an online player as attachments. The constructor must
 * run before any other call, the static loader included, because it sets the shared plugin and
 * file.
 */
package me.SysaRio.MyPermissions.files;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.SysaRio.MyPermissions.MyPermissions;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Groups extends AbstractFile{
	/**
	 * Creates an empty file if none exists; a failed create is only printed, and construction
	 * still completes.
	 */
	public Groups(MyPermissions main, String FileName) {
		AbstractFile.main = main;
		file2 = new File(main.getDataFolder(), FileName);

		if(!file2.exists())
			try {
				file2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	public void create(String name){
		String[] list = {};
		config2 = YamlConfiguration.loadConfiguration(file2);					
		// Setting an empty list replaces any permissions an existing group of this name already
		// had.
		config2.set("Groups." + name + ".Permissions", list);
		try {
			config2.save(file2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each method reloads config2 from disk before editing. addPermission does not check for
	 * duplicates, and every matching entry is removed.
	 */
	public void removeGPermission(String name, String perm){
		config2 = YamlConfiguration.loadConfiguration(file2);
		List<String> list = config2.getStringList("Groups." + name + ".Permissions");		
		list.removeIf(perm::equals);
		config2.set("Groups." + name + ".Permissions", list);
		try {
			config2.save(file2);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void addPermission(String name, String perm){
		config2 = YamlConfiguration.loadConfiguration(file2);
		List<String> list = config2.getStringList("Groups." + name + ".Permissions");		
		list.add(perm);

		config2.set("Groups." + name + ".Permissions", list);
		try {
			config2.save(file2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadGPerms(Player p, String name){
		config2 = YamlConfiguration.loadConfiguration(file2);
		List<String> list = config2.getStringList("Groups." + name + ".Permissions");

		for (String s : list){
			// Each entry gets a fresh attachment, so calling this again stacks more attachments
			// instead of replacing earlier ones.
			p.addAttachment(main, s, true);
		}
	}

	/**
	 * Static form of loadGPerms for callers without an instance; an unknown name finds no list and
	 * grants nothing.
	 */
	public static void loadGPermsS(Player p, String name){
		config2 = YamlConfiguration.loadConfiguration(file2);
		List<String> list = config2.getStringList("Groups." + name + ".Permissions");

		for (String s : list){
			p.addAttachment(main, s, true);
		}
	}

	public void removeGPerms(Player p, String name){
		config2 = YamlConfiguration.loadConfiguration(file2);
		List<String> list = config2.getStringList("Groups." + name + ".Permissions");

		for (String s : list){
			// Sets each group permission to false on a new attachment; the earlier true
			// attachments stay attached.
			p.addAttachment(main, s, false);
		}
	}

	public void addPlayer(Player p, String name){
		String[] players = {(p.getName())};

		config2 = YamlConfiguration.loadConfiguration(file2);

		// A missing list is created with just this player; otherwise the name is appended only if
		// absent, so addPlayer never stores a name twice.
		if (!config2.contains("Groups." + name + ".Players")){
			config2.set("Groups." + name + ".Players", players);
		} else {
			if(!(config2.getList("Groups." + name + ".Players").contains(p.getName()))){
				List<String> list = config2.getStringList("Groups." + name + ".Players");
				list.add(p.getName());
				config2.set("Groups." + name + ".Players", list);
			}
		}

		try {
			config2.save(file2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void removePlayer(Player p, String name){
		config2 = YamlConfiguration.loadConfiguration(file2);
		List<String> list = config2.getStringList("Groups." + name + ".Players");
		// Removes only the first match, which is enough for lists built by addPlayer.
		list.remove(p.getName());
		config2.set("Groups." + name + ".Players", list);

		try {
			config2.save(file2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean exists(String name){
		config2 = YamlConfiguration.loadConfiguration(file2);		
		// True once create has written the group, even if both of its lists are empty.
		if (config2.contains("Groups." + name)){
			return true;
		} else {
			return false;
		}

	}

}
