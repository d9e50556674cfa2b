/*
 * Static plugin, file and configuration slots shared by all subclasses: Players uses file and
 * config, and Groups uses file2 and config2.
 */
package me.SysaRio.MyPermissions.files;

import java.io.File;

import me.SysaRio.MyPermissions.MyPermissions;

import org.bukkit.configuration.file.FileConfiguration;

public abstract class AbstractFile {
	protected static MyPermissions main;
	protected static File file, file2;
	protected static FileConfiguration config, config2;
}
