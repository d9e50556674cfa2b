package me.SysaRio.MyPermissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/**
 * Stand-in for the third-party updater class that plug-ins copy into their own package, not the real one. It
 * asks the update server set by the system property updater.host once, for the project's files, oldest first,
 * and compares the newest file's version with the plug-in's. Nothing is downloaded.
 */
public class Updater {
	public enum UpdateType {
		NO_DOWNLOAD
	}

	public enum UpdateResult {
		UPDATE_AVAILABLE, NO_UPDATE, FAILED
	}

	private UpdateResult result = UpdateResult.FAILED;

	/**
	 * The check runs inside this constructor on the calling thread. The widely copied updater
	 * checks on its own thread, and its getResult waits for that thread.
	 */
	public Updater(JavaPlugin plugin, int projectId, File file, UpdateType type, boolean announce) {
		String version = plugin.getDescription().getVersion();
		String host = System.getProperty("updater.host");
		String message;
		if (host == null) {
			message = "Update check failed: no update server is set (system property updater.host)";
		} else {
			try {
				URLConnection connection = URI.create(host + "/servermods/files?projectIds=" + projectId).toURL().openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				JsonArray files;
				try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
					files = JsonParser.parseReader(reader).getAsJsonArray();
				}
				String name = files.get(files.size() - 1).getAsJsonObject().get("name").getAsString();
				String latest = name.substring(name.lastIndexOf(' ') + 1).replaceFirst("^v", "");
				// Only a newer version counts here, while that updater reports an update for any
				// remote version that differs.
				result = compare(latest, version) > 0 ? UpdateResult.UPDATE_AVAILABLE : UpdateResult.NO_UPDATE;
				message = result == UpdateResult.UPDATE_AVAILABLE ? "Version v" + latest + " is available" : "No version newer than v" + version;
			} catch (IOException e) {
				message = "Update check failed: the update server can't be reached: " + e;
			} catch (RuntimeException e) {
				message = "Update check failed: the update server's answer can't be read: " + e;
			}
		}
		if (announce) {
			plugin.getLogger().log(result == UpdateResult.FAILED ? Level.WARNING : Level.INFO, message);
		}
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	public UpdateResult getResult() {
		return result;
	}
}
