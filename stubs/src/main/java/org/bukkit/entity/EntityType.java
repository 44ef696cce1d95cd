// Stand-in for Bukkit's EntityType: the one entity type the stand-in server has.
package org.bukkit.entity;

public enum EntityType {
	PLAYER
}
