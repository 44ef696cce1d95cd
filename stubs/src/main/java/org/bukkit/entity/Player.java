// Stand-in for Bukkit's Player: a player on the stand-in server, who prints what that player would see.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements HumanEntity, CommandSender {
	private final Server server;
	private final String name;
	private final Set<String> permissions;
	private final Set<String> hidden = new HashSet<String>();
	private final Inventory inventory = new Inventory(36, "Inventory");
	private ItemStack hand = new ItemStack(Material.AIR);
	private InventoryView view;

	public Player(Server server, String name, Set<String> permissions) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public String getName() {
		return name;
	}

	public ItemStack getItemInHand() {
		return hand;
	}

	public void setItemInHand(ItemStack item) {
		hand = item;
	}

	/**
	 * Only the given names count in this stub; Bukkit also falls back on each permission's
	 * default, such as op.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	/**
	 * Prints to the server's stream, prefixed with the name, where Bukkit sends it to this
	 * player's client.
	 */
	public void sendMessage(String message) {
		server.out.println("[" + name + "] " + message);
	}

	public void hidePlayer(Player player) {
		hidden.add(player.getName());
		see("can no longer see " + player.getName());
	}

	public void showPlayer(Player player) {
		hidden.remove(player.getName());
		see("can see " + player.getName() + " again");
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player.getName());
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The open window, or null while the player sees only the own inventory. */
	public InventoryView getOpenInventory() {
		return view;
	}

	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		view = new InventoryView(inventory, this);
		see("opens window '" + inventory.getName() + "'");
		return view;
	}

	public void closeInventory() {
		if (view == null)
			return;
		InventoryView closed = view;
		view = null;
		see("closes window '" + closed.getTopInventory().getName() + "'");
		server.getPluginManager().callEvent(new InventoryCloseEvent(closed));
	}

	private void see(String what) {
		server.out.println("* " + name + " " + what);
	}
}
