/*
 * Stores per-player data in one YAML file keyed by player name: a Permissions list and a Group
 * name. The loaders grant the listed permissions as attachments, and the edit methods save at
 * once. The constructor must run first, since it sets the shared plugin and file.
 */
package me.SysaRio.MyPermissions.files;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.SysaRio.MyPermissions.MyPermissions;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class  Players extends AbstractFile{
	public Players(MyPermissions main, String FileName) {
		AbstractFile.main = main;
		file = new File(main.getDataFolder(), FileName);

		if(!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	public void loadPerms(Player p){
		config = YamlConfiguration.loadConfiguration(file);
		List<String> list = config.getStringList((p.getName()) + ".Permissions");

		for (String s : list){
			p.addAttachment(main, s, true);
		} 
	}

	public static void loadPermsS(Player p){
		config = YamlConfiguration.loadConfiguration(file);
		List<String> list = config.getStringList((p.getName()) + ".Permissions");

		for (String s : list){
			p.addAttachment(main, s, true);
		}
	}

	/**
	 * Edits the config as last loaded, without rereading the file, so a load or a permission edit
	 * must have run first.
	 */
	public void addGroup(Player p, String name){
		config.set(p.getName() + ".Group", name);
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void removeGroup(Player p){
		config.set(p.getName() + ".Group", "");
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static String getGroup(Player p){
		return config.getString((p.getName()) + ".Group");
	}

	public void addPermission(Player p, String perm){

		String[] perms = {perm};

		config = YamlConfiguration.loadConfiguration(file);

		// A missing list starts as a one-element array, and an existing list is appended to
		// without a duplicate check, so granting the same permission twice stores two entries.
		if (!config.contains((p.getName()) + ".Permissions")){
			config.set((p.getName()) + ".Permissions", perms);
		} else {
			List<String> list = config.getStringList((p.getName()) + ".Permissions");
			list.add(perm);
			config.set((p.getName()) + ".Permissions", list);
		}
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	public void removePermission(Player p, String perm){
		config = YamlConfiguration.loadConfiguration(file);
		List<String> list = config.getStringList((p.getName()) + ".Permissions");
		// Removes every copy, so one call undoes repeated grants.
		list.removeIf(perm::equals);
		config.set((p.getName()) + ".Permissions", list);

		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

}
