// Stand-in for Bukkit's InventoryView: a window above the player's inventory, by raw slot.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
	private final Inventory top;
	private final HumanEntity player;

	public InventoryView(Inventory top, HumanEntity player) {
		this.top = top;
		this.player = player;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public ItemStack getItem(int rawSlot) {
		// Lower raw slots map in order here; Bukkit lists the hotbar last.
		return rawSlot < top.getSize() ? top.getItem(rawSlot) : player.getInventory().getItem(rawSlot - top.getSize());
	}

	public void setItem(int rawSlot, ItemStack item) {
		if (rawSlot < top.getSize())
			top.setItem(rawSlot, item);
		else
			player.getInventory().setItem(rawSlot - top.getSize(), item);
	}
}
