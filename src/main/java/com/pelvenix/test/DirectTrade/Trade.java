package com.pelvenix.test.DirectTrade;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Trade
 * 
 * This class represents a trade instance that the DirectTrade plugin will handle.
 * 
 */
public class Trade {
	
	private boolean playerAcc;
	private boolean targetAcc;
	private double playerAmount;
	private double targetAmount;
	private int[] playerSlots;
	private int[] targetSlots;
	private Player player, target;
	private Inventory inv;
	
	/*
	 * Constructor for the Trade class
	 */
	public Trade(Inventory inv, Player player, Player target, double playerAmount, double targetAmount) {
		this.inv = inv;
		this.player = player;
		this.target = target;
		playerAcc = false;
		targetAcc = false;
		playerSlots = findRows(true);
		targetSlots = findRows(false);
		this.playerAmount = playerAmount;
		this.targetAmount = targetAmount;
	}
	
	/**
	 * findRows
	 * 
	 * Find the rows for the player to store and fill when trading. Boolean parameter is whether the row is for a player or a target.
	 * @param forPlayer
	 * @return slots
	 */
	private int[] findRows(boolean forPlayer) {
		// Scratch buffer. Only the first slots entries are copied into the result.
		int[] temp = new int[100];
		int slots = 0;
		if(forPlayer) { //TRUE = PLAYER.
			// The top row gives raw slots 1 to 3 for the player and 5 to 7 for the target. Slots
			// 0, 4 and 8 are accept, divider and deny.
			for(int k = 1; k < 4; k++) {
				temp[slots] = k;
				slots++;
			}
			if(DirectTrade.rows > 1) {
				// Lower rows are added column by column, not row by row. With rows = 3 the player
				// gets 1,2,3,9,18,10,19,11,20,12,21, that is 3 + 4*(rows-1) slots.
				for(int k = 9; k <= 12; k++) {
					for(int j = k; j < (9*DirectTrade.rows); j += 9) {
						temp[slots] = j;
						slots++;
					}
				}
			}
		} else {
			for(int k = 5; k < 8; k++) {
				temp[slots] = k;
				slots++;
			}
			if(DirectTrade.rows > 1) {
				for(int k = 14; k <= 17; k++) {
					for(int j = k; j < (9*DirectTrade.rows); j += 9) {
						temp[slots] = j;
						slots++;
					}
				}
			}
		}
		int[] result = new int[slots];
		for(int k = 0; k < slots; k++) {
			result[k] = temp[k];
		}
		return result;
	}
	
	/*
	 * getInv
	 * 
	 * Return trade's inventory
	 */
	public Inventory getInv() {
		return inv;
	}
	
	/*
	 * getPlayer
	 * 
	 * Return trade's player
	 */
	public Player getPlayer() {
		return player;
	}
	
	/*
	 * getTarget
	 * 
	 * Return trade's target
	 */
	public Player getTarget() {
		return target;
	}
	
	/*
	 * equals
	 * 
	 * Check if an inventory is a trade inventory.
	 */
	public boolean equals(Inventory inv) {
		// Two trades whose inventories share a title count as equal. This takes an Inventory, so
		// it overloads equals(Object) rather than overriding it, and collections will not use it.
		return inv.getName().equals(this.inv.getName());
	}
	
	/*
	 * accept
	 * 
	 * Toggles the acceptance of a player and returns the new state.
	 */
	public boolean accept(Player player) {
		// Players are compared by name. A name matching neither side changes nothing and returns
		// false.
		if(player.getName().equals(this.player.getName())) {
			playerAcc = (playerAcc ? false : true);
			return playerAcc;
		} else if(player.getName().equals(this.target.getName())) {
			targetAcc = (targetAcc ? false : true);
			return targetAcc;
		} else {
			return false;
		}
	}
	
	/*
	 * getPlayers
	 * 
	 * Get the players involved in trade.
	 */
	public Player[] getPlayers() {
		return new Player[] {player, target};
	}
	
	/*
	 * hasAccepted
	 * 
	 * Checks if a player has accepted.
	 */
	public boolean hasAccepted(Player player) {
		// Any name other than the player's is treated as the target. getSlot and getOther follow
		// the same rule.
		if(player.getName().equals(this.player.getName())) {
			return playerAcc;
		} else {
			return targetAcc;
		}
	}
	
	/*
	 * isAccepted
	 * 
	 * Determines if both player and target have accepted the trade.
	 */
	public boolean isAccepted() {
		return (playerAcc && targetAcc ? true : false);
	}
	
	/*
	 * getPlayerSlots
	 * 
	 * Return slots for the player.
	 */
	public int[] getPlayerSlots() {
		return playerSlots;
	}
	
	/*
	 * getTargetSlots
	 * 
	 * Return slots for the target.
	 */
	public int[] getTargetSlots() {
		return targetSlots;
	}
	
	/*
	 * hasPlayer
	 * 
	 * Determines if a player is involved in a trade
	 */
	public boolean hasPlayer(Player player) {
		return (player.getName().equals(this.player.getName()) || player.getName().equals(this.target.getName()) ? true : false);
	}
	
	/*
	 * getSlot
	 * 
	 * Returns player slots or target slots depending on the given player.
	 */
	public int[] getSlot(Player player) {
		if(player.getName().equals(this.player.getName())) {
			return playerSlots;
		} else {
			return targetSlots;
		}
	}
	
	/*
	 * getOther
	 * 
	 * Return the other player.
	 */
	public Player getOther(Player player) {
		if(player.getName().equals(this.player.getName())) {
			return this.target;
		} else {
			return this.player;
		}
	}
	
	/*
	 * getNotAir
	 * 
	 * Returns how many of the given slots hold items.
	 */
	public int getNotAir(int[] slots) {
		int result = 0;
		for(int k : slots) {
			// Both null and air count as empty.
			if(inv.getItem(k) != null) {
				if(inv.getItem(k).getType() != Material.AIR) {
					result++;
				}
			}
		}
		return result;
	}
	
	/*
	 * getPlayerAmount / getTargetAmount
	 * 
	 * returns amount of money offered.
	 */
	public double getPlayerAmount() {
		return playerAmount;
	}
	public double getTargetAmount() {
		return targetAmount;
	}
	
	public void setPlayerAmount(double amount) {
		this.playerAmount = amount;
	}
	
	public void setTargetAmount(double amount) {
		this.targetAmount = amount;
	}
}
