package org.bukkit.plugin.java;

import java.io.File;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin, not the real API: the members a plug-in calls, set up by the stand-in
 * Server. Log lines are printed as "[LEVEL] [name] message".
 */
public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder, file;
	private final Logger logger = Logger.getAnonymousLogger();

	/**
	 * Public here and called by the Server class in org.bukkit. Bukkit's init is package-private
	 * and run by its own plug-in loader.
	 */
	public void init(Server server, PluginDescriptionFile description, File dataFolder, File file, PrintStream out) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.file = file;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] [" + description.getName() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	protected File getFile() {
		return file;
	}

	public Logger getLogger() {
		return logger;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}
}
