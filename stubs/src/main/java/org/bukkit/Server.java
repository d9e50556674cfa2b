package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Minecraft server, not the real one. It loads the plug-in that plugin.yml on the classpath
 * names, enables it, and plays players joining, typing commands and being checked for permissions from lines
 * of input: "join NAME [op]", "NAME /command args...", "/command args..." (typed at the console),
 * "has NAME PERMISSION".
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PrintStream out;
	private final CommandSender console;
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;

	/**
	 * In Bukkit, Server is an interface that the running server implements. Constructing this
	 * class instead points Bukkit at it and loads, initialises and enables the plug-in at once, so
	 * each new Server replaces the previous one.
	 */
	public Server(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		console = message -> out.println(message.replaceAll("§.", ""));
		Bukkit.server = this;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		Class<?> main = Class.forName(description.getMain());
		plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()),
				new File(main.getProtectionDomain().getCodeSource().getLocation().toURI()), out);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Returns a live view of the joined players. Bukkit declares the return type as Collection<?
	 * extends Player>.
	 */
	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words.length >= 2 && words[0].equals("join")) {
				Player p = new Player(words[1], words.length > 2 && words[2].equals("op"), out);
				players.put(p.getName(), p);
				pluginManager.callEvent(new PlayerJoinEvent(p));
			} else if (words.length == 3 && words[0].equals("has")) {
				Player p = players.get(words[1]);
				out.println(words[1] + " has " + words[2] + ": " + (p != null && p.hasPermission(words[2])));
			} else if (words.length >= 2 && words[1].startsWith("/") && players.containsKey(words[0])) {
				command(players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			} else if (words[0].startsWith("/")) {
				command(console, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
			} else if (!line.isBlank()) {
				out.println("Unknown input (join NAME [op], [NAME] /command args, has NAME PERMISSION): " + line);
			}
		} catch (Exception e) {
			out.println("[SEVERE] Error on '" + line + "': " + (e instanceof InvocationTargetException ? e.getCause() : e));
		}
	}

	private void command(CommandSender p, String label, String[] args) {
		for (String name : description.getCommands().keySet()) {
			if (name.equalsIgnoreCase(label)) {
				plugin.onCommand(p, new Command(name), label, args);
				return;
			}
		}
		p.sendMessage("Unknown command: /" + label);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.handle(line);
		}
		server.plugin.onDisable();
	}
}
