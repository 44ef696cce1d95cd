/*
 * Runs the player-to-player trade window on top of the shared state in the plugin object, which
 * holds the trades list, pending requests and scheduled task ids. Right-clicking another player
 * with an empty hand asks the plugin to open a trade request. Clicks inside a trade inventory are
 * matched to their Trade and then blocked, used to adjust money offers, used to accept or decline,
 * or used to move shift-clicked items into the clicker's offer slots. Quitting removes the
 * player's trades, request and scheduled task, and joining hides traders when protection is on.
 */
package com.pelvenix.main.DirectTrade;

import java.util.logging.Logger;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import com.pelvenix.test.DirectTrade.DirectTrade;
import com.pelvenix.test.DirectTrade.Trade;

public class DirectTradeListener implements Listener {
	private Logger log;
	/**
	 * Shared with every handler here: trades, requests, task, protect and economy are all read or
	 * changed through it.
	 */
	private DirectTrade plugin;
	
	public DirectTradeListener(DirectTrade plugin, Logger log) {
		this.log = log;
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.log.info("DirectTradeListener enabled.");
	}
	
	@EventHandler
	public void tradeAttempt(PlayerInteractEntityEvent event) {
		// Type id 0 is air, so only an empty-handed right-click on a player starts a request, and
		// the cast below is safe from the type check.
		if (event.getRightClicked().getType() == EntityType.PLAYER && event.getPlayer().getItemInHand().getTypeId() == 0) {
			if (event.getPlayer().hasPermission("directtrade.use")) {
				Player player = event.getPlayer();
				Player target = (Player) event.getRightClicked();
				// The amount passed here starts the request at 0.0.
				plugin.tradeRequest(player, target, 0.0);
			} else {
				event.getPlayer().sendMessage("You don't have permission to do that.");
			}
		}
	}
	
	@EventHandler
	public void cleanUp(PlayerQuitEvent event) {
		// Drops every trade the quitting player is part of.
		for (Trade t : plugin.trades) {
			if (t.hasPlayer(event.getPlayer())) {
				plugin.trades.remove(t);
			}
		}
		if (plugin.requests.containsKey(event.getPlayer())) {
			plugin.requests.remove(event.getPlayer());
		}
		// The map holds a scheduler task id per player, and cancelling it first stops the task
		// from running for someone who has left.
		if (plugin.task.containsKey(event.getPlayer())) {
			plugin.getServer().getScheduler().cancelTask(plugin.task.get(event.getPlayer()));
			plugin.task.remove(event.getPlayer());
		}
	}
	
	@EventHandler
	public void tradeProtect(PlayerJoinEvent event) {
		// The joining player cannot see anyone who is currently inside a trade.
		if (plugin.protect) {
			for (Trade t : plugin.trades) {
				for (Player p : t.getPlayers()) {
					event.getPlayer().hidePlayer(p);
				}
			}
		}
	}
	
	@EventHandler
	public void itemClick(InventoryClickEvent event) {
		Trade trade = null;
		Player player = (Player) event.getWhoClicked();
		int slot = event.getRawSlot();
		
		// Matching relies on Trade.equals accepting an Inventory, and if several trades match, the
		// last one wins.
		for (Trade t: plugin.trades) {
			if (t.equals(event.getInventory())) trade = t;
		}
		
		if (trade != null) {
			// The middle column (index 4 of each row) holds the bedrock divider
			if (event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.BEDROCK) {
				// The divider sits at slots 4, 13, 22 and so on, one per row, so with 3 rows the
				// loop checks 4, 13 and 22.
				for (int k = 4; k < DirectTrade.rows*9; k+=9)
						if (slot == k) { 
							event.setCancelled(true);
							return;
						}
			}
			
			// After accepting, every top-window slot except 0 is frozen so the offer cannot
			// change, while slot 0 stays usable so the player can unaccept.
			if (trade.hasAccepted(player) && event.getRawSlot() >= 1 && event.getRawSlot() < DirectTrade.rows*9) {
				event.setCancelled(true);
				return;
			}
			// Shift clicks are blocked as well, because they could push items from the player's
			// own inventory into the offer.
			if (trade.hasAccepted(player) && event.isShiftClick()) {
				event.setCancelled(true);
				return;
			}
			
			// Money offer slot: left click lowers the amount, right click raises it
			if (trade.getPlayerAmount() > 0.0 && player.getName().equals(trade.getPlayer().getName())) {
				if (trade.getPlayerSlots()[0] == event.getRawSlot()) {
					event.setCancelled(true);
					
					if (event.isLeftClick() && trade.getPlayerAmount() >= 2.0) {
						trade.setPlayerAmount(trade.getPlayerAmount() - 1.0);
						ItemStack offer = event.getInventory().getItem(event.getRawSlot());
						ItemMeta meta = offer.getItemMeta();
						meta.setDisplayName(trade.getPlayerAmount() + " " + plugin.economy.currencyNamePlural() + " from " + player.getName());
						offer.setItemMeta(meta);
					} else if (event.isRightClick() && trade.getPlayerAmount() + 1.0 <= plugin.economy.getBalance(player.getName())) {
						trade.setPlayerAmount(trade.getPlayerAmount() + 1.0);
						ItemStack offer = event.getInventory().getItem(event.getRawSlot());
						ItemMeta meta = offer.getItemMeta();
						meta.setDisplayName(trade.getPlayerAmount() + " " + plugin.economy.currencyNamePlural() + " from " + player.getName());
						offer.setItemMeta(meta);
					}
					// Returning here keeps a click on the money slot from reaching the accept or
					// decline handling.
					return;
				}
			} else if (trade.getTargetAmount() > 0.0 && player.getName().equals(trade.getTarget().getName())) {
				if (trade.getTargetSlots()[0] == event.getRawSlot()) {
					event.setCancelled(true);
					
					if (event.isLeftClick() && trade.getTargetAmount() >= 2.0) {
						trade.setTargetAmount(trade.getTargetAmount() - 1.0);
						ItemStack offer = event.getInventory().getItem(event.getRawSlot());
						ItemMeta meta = offer.getItemMeta();
						meta.setDisplayName(trade.getTargetAmount() + " " + plugin.economy.currencyNamePlural() + " from " + player.getName());
						offer.setItemMeta(meta);
					} else if (event.isRightClick() && trade.getTargetAmount() + 1.0 <= plugin.economy.getBalance(player.getName())) {
						trade.setTargetAmount(trade.getTargetAmount() + 1.0);
						ItemStack offer = event.getInventory().getItem(event.getRawSlot());
						ItemMeta meta = offer.getItemMeta();
						meta.setDisplayName(trade.getTargetAmount() + " " + plugin.economy.currencyNamePlural()  + " from " + player.getName());
						offer.setItemMeta(meta);
					}
					return;
				}
			}
			
			// Slot 0 toggles acceptance, slot 8 declines the trade
			if (slot == 0) {
				// accept toggles the flag and returns the new state, and the wool's name shows who
				// has accepted.
				if (trade.accept(player)) {
					player.sendMessage("You have accepted this trade.");
					trade.getOther(player).sendMessage(player.getName() + " has accepted this trade.");
					ItemStack wool = event.getInventory().getItem(event.getRawSlot());
					ItemMeta meta = wool.getItemMeta();
					meta.setDisplayName("Accept - " + player.getName());
					wool.setItemMeta(meta);
				} else {
					player.sendMessage("You have unaccepted this trade.");
					trade.getOther(player).sendMessage(player.getName() + " has unaccepted this trade.");
					ItemStack wool = event.getInventory().getItem(event.getRawSlot());
					ItemMeta meta = wool.getItemMeta();
					meta.setDisplayName("Accept");
					wool.setItemMeta(meta);
				}
				// Once the trade reports itself accepted, the plugin completes it.
				if (trade.isAccepted())
					plugin.tradeAccept(event.getInventory(), "Trade accepted.");
				event.setCancelled(true);
			} else if (slot == 8) {
				plugin.tradeCancel(event.getInventory(), "This trade was declined by " + player.getName() + ".");
				event.setCancelled(true);
			} else if (IntStream.of(trade.getPlayerSlots()).anyMatch(k -> k == slot) && player.getName().equals(trade.getTarget().getName())) {
				event.setCancelled(true);
			} else if (IntStream.of(trade.getTargetSlots()).anyMatch(k -> k == slot) && player.getName().equals(trade.getPlayer().getName())) {
				event.setCancelled(true);
			} else {
				// Shift-click from the player's own inventory moves the item into their first free offer slot
				if (event.isShiftClick() && slot > 8) {
					Inventory inv = event.getInventory();
					event.setCancelled(true);
					for (int k : trade.getSlot(player)) {
						if (inv.getItem(k) == null) {
							inv.setItem(k, event.getCurrentItem());
							event.setCurrentItem(new ItemStack(Material.AIR));
							break;
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void closeInv(InventoryCloseEvent event) {
		// Closing the window is treated as a decline by whoever closed it.
		plugin.tradeCancel(event.getInventory(), "This trade was declined by " + event.getPlayer().getName() + ".");
	}
}
