/*
 * Drives the plug-in end to end, one test per feature. Each test builds a new org.bukkit Server
 * over a temporary folder, which loads and enables the plug-in, then feeds it input lines and
 * checks the printout and the YAML files under plugins/MyPermissions. All output goes into one
 * byte buffer that start and send clear first, so each call returns only what that step printed.
 * The tests rewrite and read players.yml and groups.yml directly, so they depend on the exact
 * block YAML that the configuration's save writes. start must run before send, because send uses
 * the server that start creates.
 */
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
		// Autoflush is on so each println reaches the buffer before toString reads it. Building
		// the Server enables the plug-in, so whatever onEnable prints is in the returned text, the
		// update check included.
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

	/**
	 * The folder is plugins/MyPermissions because the Server names the data folder after the name
	 * in plugin.yml.
	 */
	private File data(String name) {
		return new File(dir, "plugins/MyPermissions/" + name);
	}

	private String read(String name) throws Exception {
		return Files.readString(data(name).toPath());
	}

	private void write(String name, String yaml) throws Exception {
		Files.writeString(data(name).toPath(), yaml);
	}

	@Test
	void enableCreatesFilesAndJoinAppliesOwnAndGroupPermissions() throws Exception {
		start();
		assertTrue(data("groups.yml").isFile());
		assertTrue(data("players.yml").isFile());
		// The files are rewritten after enabling and before the join; the expected output needs
		// the join to apply both the player's own permission and the group's permission from them.
		write("players.yml", "Alice:\n  Permissions: [own.perm]\n  Group: Mods\n");
		write("groups.yml", "Groups:\n  Mods:\n    Permissions: [mod.perm]\n");
		assertEquals("Alice has own.perm: true\nAlice has mod.perm: true\nAlice has other.perm: false\n",
				send("join Alice", "has Alice own.perm", "has Alice mod.perm", "has Alice other.perm"));
	}

	@Test
	void updateNoticeGoesToOperatorsOnlyWhenANewerVersionIsListed() throws Exception {
		// A one-element array lets the handler lambda see the value changed later in the test. The
		// handler lists the newer file last, and the updater reads the last entry as the newest.
		String[] newest = {"v1.0.1"};
		// Port 0 lets the system pick a free port, which is read back for updater.host.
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
			// With no newer version listed, an operator's join prints nothing.
			assertEquals("", send("join Op op"));
		} finally {
			// Cleared in finally so that other tests start with no update server set and their
			// update check fails, instead of reaching this server.
			System.clearProperty("updater.host");
			http.stop(0);
		}
	}

	@Test
	void permissionsAddAndRemove() throws Exception {
		start();
		write("groups.yml", "Groups:\n  Mods:\n    Permissions: [kick]\n");
		write("players.yml", "Alice:\n  Group: Mods\n");
		send("join Alice", "join Bob");
		assertTrue(send("Bob /permissions add Alice fly").contains("[Bob] [MyPermissions] You gave Alice the permission fly"));
		// A second add of fly is stored again rather than ignored, as the two list items read back
		// below show.
		send("Bob /permissions add Alice fly", "Bob /permissions add Alice kick");
		assertTrue(read("players.yml").contains("- fly\n  - fly\n"));

		// One remove clears every stored copy of fly. Removing kick does not take away the kick
		// that Alice gets from her group.
		String removed = send("Bob /permissions remove Alice fly", "Bob /permissions remove Alice kick", "has Alice fly", "has Alice kick");
		assertTrue(removed.contains("[Bob] [MyPermissions] You removed the permission fly from Alice"));
		assertTrue(removed.endsWith("Alice has fly: false\nAlice has kick: true\n"), removed);
		assertFalse(read("players.yml").contains("fly"));
	}

	@Test
	void groupCreateAddAddplayerRemoveRemoveplayer() throws Exception {
		start();
		send("join Alice", "join Bob", "join Op op", "Bob /permissions add Alice fly");
		assertTrue(send("Bob /group create Mods").contains("You've created the group Mods"));
		assertTrue(read("groups.yml").contains("Mods:\n    Permissions: []\n"));
		send("Bob /group add Mods kick");
		assertTrue(send("Bob /group create Mods").contains("The group Mods  already exists!"));
		assertTrue(read("groups.yml").contains("- kick"));

		assertEquals("[Bob] [MyPermissions] You've added Alice to the group Mods\nAlice has kick: true\n",
				send("Bob /group addplayer Alice Mods", "has Alice kick"));
		assertTrue(read("groups.yml").contains("Players:\n    - Alice"));
		assertTrue(read("players.yml").contains("Group: Mods"));
		assertTrue(send("Bob /group add Mods ban", "has Alice ban").endsWith("Alice has ban: true\n"));

		// ban is added twice before a single remove, and the file check after it shows that the
		// remove clears both copies. Op keeps ban because operators have any permission that no
		// attachment names.
		send("Bob /group add Mods ban");
		assertTrue(send("Bob /group remove Mods ban", "has Alice ban", "has Op ban").endsWith("Alice has ban: false\nOp has ban: true\n"));
		assertFalse(read("groups.yml").contains("ban"));

		assertEquals("[Bob] [MyPermissions] You've removed the player Alice from the group Mods\n"
				+ "Alice has kick: false\nAlice has fly: true\n",
				send("Bob /group removeplayer Alice Mods", "has Alice kick", "has Alice fly"));
		assertFalse(read("groups.yml").contains("Alice"));
		// Removing the player leaves Group as an empty string instead of deleting the key.
		assertTrue(read("players.yml").contains("Group: ''"));
	}

	@Test
	void reloadAppliesHandEditedFiles() throws Exception {
		start();
		send("join Alice");
		write("players.yml", "Alice:\n  Permissions: [fly]\n  Group: Mods\n");
		write("groups.yml", "Groups:\n  Mods:\n    Permissions: [kick]\n");
		// Only the files change here, with no new join, so these checks pass only if reload
		// reapplies the files to Alice while she is online.
		assertEquals("Alice has fly: true\nAlice has kick: true\n", send("Alice /MyPermissions reload", "has Alice fly", "has Alice kick"));
	}

	@Test
	void helpUsageAndMissingArguments() throws Exception {
		start();
		send("join Alice");
		assertTrue(send("Alice /permissions").contains("[Alice] [MyPermissions] Help Permissions"));
		assertTrue(send("Alice /permissions list").contains("Please type /permissions to see how this command works"));
		assertTrue(send("Alice /group").contains("[Alice] [MyPermissions] Help Groups"));
		assertTrue(send("Alice /MyPermissions help 2").contains("[Alice] [MyPermissions] Help - Page 2"));
		// With no player name in front, the line is typed at the console, whose messages carry no
		// [NAME] prefix.
		assertTrue(send("/MyPermissions").startsWith("[MyPermissions] Help\n"));
		assertTrue(send("Alice /permissions add Alice").contains("Please type /permissions to see how this command works"));
		// These subcommands print nothing when given too few arguments, unlike /permissions add,
		// which prints the usage hint.
		assertEquals("", send("Alice /group add Mods", "Alice /group remove Mods", "Alice /group addplayer Alice"));
	}
}
