// Stand-in for Bukkit's InventoryCloseEvent: a player's window closes.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Unlike Bukkit's, this extends no event class.
 */
public class InventoryCloseEvent {
	private final InventoryView view;

	public InventoryCloseEvent(InventoryView view) {
		this.view = view;
	}

	public HumanEntity getPlayer() {
		return view.getPlayer();
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}
}
