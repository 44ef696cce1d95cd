// Stand-in for Bukkit's Inventory: items held by slot, under a title.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public String getName() {
		return title;
	}

	/** The item in a slot, or null when the slot is empty. */
	public ItemStack getItem(int index) {
		return items[index];
	}

	/** Puts an item in a slot; null or AIR empties it. */
	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR ? null : item;
	}

	/** Puts each item into the first empty slot and returns, by argument index, those that found none. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		next: for (int k = 0; k < add.length; k++) {
			for (int slot = 0; slot < items.length; slot++) {
				if (items[slot] == null) {
					items[slot] = add[k];
					continue next;
				}
			}
			left.put(k, add[k]);
		}
		return left;
	}

	public ItemStack[] getContents() {
		return items.clone();
	}
}
