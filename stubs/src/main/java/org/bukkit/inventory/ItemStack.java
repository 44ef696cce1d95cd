// Stand-in for Bukkit's ItemStack: an amount of one item type, with a damage value and a display name.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short damage;
	private String displayName;

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.ordinal();
	}

	/** A copy of the item's meta; changes count once it is set back. */
	public ItemMeta getItemMeta() {
		ItemMeta meta = new ItemMeta();
		meta.setDisplayName(displayName);
		return meta;
	}

	public boolean setItemMeta(ItemMeta meta) {
		displayName = meta.getDisplayName();
		return true;
	}

	@Override
	public String toString() {
		return type + (damage != 0 ? ":" + damage : "") + " x" + amount + (displayName != null ? " \"" + displayName + "\"" : "");
	}
}
