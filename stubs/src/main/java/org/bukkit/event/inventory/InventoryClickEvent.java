// Stand-in for Bukkit's InventoryClickEvent: a click on a raw slot of an open window, or outside it (-999).
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final InventoryView view;
	private final int rawSlot;
	private final boolean right;
	private final boolean shift;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int rawSlot, boolean right, boolean shift) {
		this.view = view;
		this.rawSlot = rawSlot;
		this.right = right;
		this.shift = shift;
	}

	public HumanEntity getWhoClicked() {
		return view.getPlayer();
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public ItemStack getCurrentItem() {
		if (rawSlot == -999)
			return null;
		ItemStack item = view.getItem(rawSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setCurrentItem(ItemStack item) {
		view.setItem(rawSlot, item);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public boolean isShiftClick() {
		return shift;
	}

	public boolean isLeftClick() {
		// Any click that is not right counts as left here; Bukkit's middle and number-key clicks
		// are neither.
		return !right;
	}

	public boolean isRightClick() {
		return right;
	}
}
