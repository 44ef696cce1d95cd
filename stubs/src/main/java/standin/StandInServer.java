// The stand-in server: loads a plug-in through its plugin.yml as a real Bukkit server with Vault and an economy
// plug-in would, then takes player actions, one a line, and prints what the players see.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads player actions one a line and turns each into the matching Bukkit event, command call or
 * scheduler tick, printing what players would see; unlike a real server, it calls a plug-in's
 * onCommand without any permission check.
 */
public class StandInServer extends Server {
	public final MemoryEconomy economy = new MemoryEconomy();
	public JavaPlugin plugin;
	private final File root;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Set<String> defaultPermissions = new HashSet<String>();

	public StandInServer(PrintStream out, File root) {
		super(out);
		this.root = root;
		getServicesManager().register(Economy.class, economy);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		StandInServer server = new StandInServer(System.out, new File("run"));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				System.out.println("* cannot do that: " + e);
			}
		}
	}

	/** Loads the plug-in from a jar (or classes folder): plugin.yml names its main class, commands and permissions. */
	public void load(File jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		// Only each command's usage is read; aliases and permission keys in plugin.yml are
		// ignored, so a command answers to its exact name alone.
		section(yml, "commands").forEach((name, c) -> commands.put(name, new Command((String) c.get("usage"))));
		section(yml, "permissions").forEach((name, p) -> {
			// Only a literal true default grants a permission to joining players; Bukkit's op and
			// not op defaults are never granted here.
			if (Boolean.TRUE.equals(p.get("default")))
				defaultPermissions.add(name);
		});
		String name = (String) yml.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(root, "plugins/" + name), name);
		plugin.onEnable();
	}

	/** Carries out one player action (README.md lists them). */
	public void run(String line) {
		String[] a = line.trim().split(" +");
		Player p = a.length > 1 ? getPlayer(a[1]) : null;
		if (a[0].equals("join")) {
			p = new Player(this, a[1], a.length > 2 && a[2].equals("noperm") ? new HashSet<String>() : defaultPermissions);
			players.add(p);
			getPluginManager().callEvent(new PlayerJoinEvent(p));
		} else if (a[0].equals("tick")) {
			getScheduler().tick(Long.parseLong(a[1]));
		} else if (p == null) {
			out.println("* no such player online");
		} else if (a[0].equals("quit")) {
			p.closeInventory();
			getPluginManager().callEvent(new PlayerQuitEvent(p));
			players.remove(p);
		} else if (a[0].equals("hand")) {
			p.setItemInHand(item(a));
		} else if (a[0].equals("give")) {
			p.getInventory().addItem(item(a));
		} else if (a[0].equals("money")) {
			economy.depositPlayer(p.getName(), Double.parseDouble(a[2]));
		} else if (a[0].equals("rightclick")) {
			getPluginManager().callEvent(new PlayerInteractEntityEvent(p, getPlayer(a[2])));
		} else if (a[0].equals("cmd")) {
			String label = a[2].replaceFirst("^/", "");
			Command command = commands.get(label);
			if (command == null)
				p.sendMessage("Unknown command.");
			else if (!plugin.onCommand(p, command, label, Arrays.copyOfRange(a, 3, a.length)))
				p.sendMessage(command.getUsage());
		} else if (a[0].equals("click")) {
			String how = a.length > 3 ? a[3] : "left";
			InventoryClickEvent click = new InventoryClickEvent(p.getOpenInventory(), Integer.parseInt(a[2]), how.equals("right"), how.equals("shift"));
			getPluginManager().callEvent(click);
			out.println("* click " + (click.isCancelled() ? "cancelled" : "not cancelled"));
		} else if (a[0].equals("close")) {
			p.closeInventory();
		} else if (a[0].equals("show")) {
			if (p.getOpenInventory() != null)
				show(p.getOpenInventory().getTopInventory(), "window '" + p.getOpenInventory().getTopInventory().getName() + "'");
			show(p.getInventory(), "inventory");
			out.println("* balance " + economy.getBalance(p.getName()));
		} else {
			out.println("* unknown action (see README.md)");
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Object>> section(Map<String, Object> yml, String key) {
		return (Map<String, Map<String, Object>>) yml.getOrDefault(key, Collections.emptyMap());
	}

	private static ItemStack item(String[] a) {
		return new ItemStack(Material.valueOf(a[2].toUpperCase()), a.length > 3 ? Integer.parseInt(a[3]) : 1, (short) 0);
	}

	private void show(Inventory inv, String label) {
		out.println("* " + label + ":");
		for (int k = 0; k < inv.getSize(); k++)
			if (inv.getItem(k) != null)
				out.println("  " + k + ": " + inv.getItem(k));
	}
}
