package me.SysaRio.MyPermissions;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Runs the plug-in on the stand-in server as its start does, in a temporary working folder. */
class MyPermissionsTest {
	@TempDir
	File dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/** Enables the plug-in on a new server and returns what it printed. */
	private String start() throws Exception {
		out.reset();
		server = new Server(new File(dir, "plugins"), new PrintStream(out, true, UTF_8));
		return out.toString(UTF_8);
	}

	/** Hands the lines to the server as its console would and returns what it printed. */
	private String send(String... lines) {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString(UTF_8);
	}

	private File data(String name) {
		return new File(dir, "plugins/MyPermissions/" + name);
	}

	private void write(String name, String yaml) throws Exception {
		Files.writeString(data(name).toPath(), yaml);
	}

	@Test
	void enableCreatesFilesAndJoinAppliesOwnAndGroupPermissions() throws Exception {
		start();
		assertTrue(data("groups.yml").isFile());
		assertTrue(data("players.yml").isFile());
		write("players.yml", "Alice:\n  Permissions: [own.perm]\n  Group: Mods\n");
		write("groups.yml", "Groups:\n  Mods:\n    Permissions: [mod.perm]\n");
		assertEquals("Alice has own.perm: true\nAlice has mod.perm: true\nAlice has other.perm: false\n",
				send("join Alice", "has Alice own.perm", "has Alice mod.perm", "has Alice other.perm"));
	}

	@Test
	void updateNoticeGoesToOperatorsOnlyWhenANewerVersionIsListed() throws Exception {
		String[] newest = {"v1.0.1"};
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/servermods/files", exchange -> {
			byte[] body = ("[{\"name\":\"MyPermissions v1.0.0\"},{\"name\":\"MyPermissions " + newest[0] + "\"}]").getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		System.setProperty("updater.host", "http://127.0.0.1:" + http.getAddress().getPort());
		try {
			assertTrue(start().contains("[MyPermissions] An update is available"));
			String joined = send("join Op op", "join Bob");
			assertTrue(joined.contains("[Op] [MyPermissions] An update is available"));
			assertFalse(joined.contains("[Bob]"));

			newest[0] = "v1.0.0";
			assertTrue(start().contains("You've got the latest version (v1.0.0)!"));
			assertEquals("", send("join Op op"));
		} finally {
			System.clearProperty("updater.host");
			http.stop(0);
		}
	}
}
