package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender, not the real API: whoever types a command. */
public interface CommandSender {
	void sendMessage(String message);
}
