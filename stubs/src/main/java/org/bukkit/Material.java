// Stand-in for Bukkit's Material: the item types in use (AIR first: id 0).
package org.bukkit;

public enum Material {
	AIR, STONE, BEDROCK, WOOL, DIAMOND, GOLD_INGOT
}
