package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's Player, not the real API. Messages are printed as "[NAME] message" without colour
 * codes. The last attachment that names a permission decides it; without one, operators have it.
 */
public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private final PrintStream out;
	private final Map<String, Boolean> permissions = new HashMap<>();

	public Player(String name, boolean op, PrintStream out) {
		this.name = name;
		this.op = op;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message.replaceAll("§.", ""));
	}

	public void addAttachment(JavaPlugin plugin, String permission, boolean value) {
		permissions.put(permission, value);
	}

	public boolean hasPermission(String permission) {
		return permissions.getOrDefault(permission, op);
	}
}
