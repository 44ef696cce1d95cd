// Stand-in for Bukkit's Server: the online players and the managers.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public final PrintStream out;
	protected final List<Player> players = new ArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();

	public Server(PrintStream out) {
		this.out = out;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[0]);
	}

	/**
	 * Only an exact name, ignoring case, matches in this stub; Bukkit's getPlayer also accepts the
	 * start of a name.
	 */
	public Player getPlayer(String name) {
		for (Player p : players)
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (title.length() > 32)
			throw new IllegalArgumentException("Title must be shorter than 32 characters");
		return new Inventory(size, title);
	}
}
