// Stand-in for Bukkit's HumanEntity: a player with an inventory and an open window.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends Entity {
	String getName();

	Inventory getInventory();

	InventoryView openInventory(Inventory inventory);

	void closeInventory();
}
