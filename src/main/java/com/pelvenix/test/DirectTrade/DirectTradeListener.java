package com.pelvenix.test.DirectTrade;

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

/**
 * DirectTrade Listener
 * 
 * The listener class. It handles right click for a fast trade.
 * This listener will handle cancelling and cleaning up when players quit midway.
 * 
 */
public class DirectTradeListener implements Listener {
	
	private Logger log;
	private DirectTrade plugin;
	
	/*
	 * Constructor
	 * 
	 * Registers this listener with the plugin manager.
	 */
	public DirectTradeListener(DirectTrade plugin, Logger log) {
		this.log = log;
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.log.info("DirectTradeListener enabled.");
	}
	
	/**
	 * tradeAttempt
	 * 
	 * Sends a trade request when a player right clicks another player with an empty hand.
	 * @param event
	 */
	@EventHandler
	public void tradeAttempt(PlayerInteractEntityEvent event) {
		// A type id of 0 is air, so only an empty hand starts a request.
		if (event.getRightClicked().getType() == EntityType.PLAYER && event.getPlayer().getItemInHand().getTypeId() == 0) {
			if (event.getPlayer().hasPermission("directtrade.use")) {
				Player player = event.getPlayer(); 
				Player target = (Player) event.getRightClicked();
				plugin.tradeRequest(player, target, 0);
			} else {
				event.getPlayer().sendMessage("You don't have permission to do that.");
			}
		}
	}

	/**
	 * cleanUp
	 *
	 * Removes the trades, requests and pending tasks of a player who quits.
	 * 
	 * @param event
	 */
	@EventHandler
	public void cleanUp(PlayerQuitEvent event) {
		// Trades are matched by player name, so a trade is dropped whichever side the quitting
		// player was on.
		for(Trade t : plugin.trades) {
			if(t.hasPlayer(event.getPlayer())) {
				plugin.trades.remove(t);
			}
		}
		if(plugin.requests.containsKey(event.getPlayer()))
			plugin.requests.remove(event.getPlayer());
		// The scheduled task is cancelled before its id is removed from the map, because the id is
		// read from that map.
		if(plugin.task.containsKey(event.getPlayer())) {
			plugin.getServer().getScheduler().cancelTask(plugin.task.get(event.getPlayer()));
			plugin.task.remove(event.getPlayer());
		}
	}

	/**
	 * tradeProtect
	 *
	 * Players who are trading are hidden from players who join.
	 * @param event
	 */
	@EventHandler
	public void tradeProtect(PlayerJoinEvent event) {
		if (plugin.protect) {
			for(Trade t : plugin.trades) { //Get current trades
				for(Player p : t.getPlayers()) { //Hide all players in trades from the joining player.
					event.getPlayer().hidePlayer(p);
				}
			}
		} 
	}

	/**
	 * itemClick
	 *
	 * Handles clicks in a trade inventory: accepting, declining, changing money offers and placing items.
	 * @param event
	 */
	@EventHandler
	public void itemClick(InventoryClickEvent event) {
		Trade trade = null;
		Player player = (Player) event.getWhoClicked();
		int slot = event.getRawSlot();
		// Trades are matched by inventory title through Trade.equals(Inventory), not by object
		// identity.
		for(Trade t : plugin.trades) { //Search for current trades.
			if(t.equals(event.getInventory()))
				trade = t;
		}
		if(trade != null) {
			// The divider is column 4 of every row: raw slots 4, 13, 22 and so on, up to 9*rows.
			if(event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.BEDROCK) { //The bedrock divider can't be moved.
				for(int k = 4; k < 9*DirectTrade.rows; k += 9) {
					if(slot == k) {
						event.setCancelled(true);
						return;
					}
				}
			}
			// Raw slot 0 is left out of this range, so a player who has accepted can still click
			// it to revoke.
			if(trade.hasAccepted(player) && event.getRawSlot() >= 1 && event.getRawSlot() < (9*DirectTrade.rows)) {
				event.setCancelled(true); //If you've accepted you can't do anything to the trade.
				return;
			} else if(trade.hasAccepted(player) && event.isShiftClick()) { //If you've accepted you can't shift click.
				event.setCancelled(true);
				return;
			} else if(trade.getPlayerAmount() > 0 && player.getName().equals(trade.getPlayer().getName())) { //Changing money amount
				if(trade.getPlayerSlots()[0] == event.getRawSlot()) {
					event.setCancelled(true);
					// A left click lowers the offer by 1 and never takes it below 1. A right click
					// raises it by 1, but never past the clicker's current balance. The display
					// name is rewritten to match.
					if(event.isLeftClick() && trade.getPlayerAmount() >= 2) {
						trade.setPlayerAmount(trade.getPlayerAmount() - 1);
						ItemStack offer = event.getInventory().getItem(event.getRawSlot());
						ItemMeta meta = offer.getItemMeta();
						meta.setDisplayName(trade.getPlayerAmount() + " " + plugin.economy.currencyNamePlural() + " from " + player.getName());
						offer.setItemMeta(meta);
					} else if(event.isRightClick() && (trade.getPlayerAmount() + 1) <= plugin.economy.getBalance(player.getName())) {
						trade.setPlayerAmount(trade.getPlayerAmount() + 1);
						ItemStack offer = event.getInventory().getItem(event.getRawSlot());
						ItemMeta meta = offer.getItemMeta();
						meta.setDisplayName(trade.getPlayerAmount() + " " + plugin.economy.currencyNamePlural() + " from " + player.getName());
						offer.setItemMeta(meta);
					}
					// Every click on the money item ends here, so it can never be picked up or
					// moved.
					return;
				}
			} else if(trade.getTargetAmount() > 0 && player.getName().equals(trade.getTarget().getName())) { //Changing money amount
				if(trade.getTargetSlots()[0] == event.getRawSlot()) {
					event.setCancelled(true);
					if(event.isLeftClick() && trade.getTargetAmount() >= 2) {
						trade.setTargetAmount(trade.getTargetAmount() - 1);
						ItemStack offer = event.getInventory().getItem(event.getRawSlot());
						ItemMeta meta = offer.getItemMeta();
						meta.setDisplayName(trade.getTargetAmount() + " " + plugin.economy.currencyNamePlural() + " from " + player.getName());
						offer.setItemMeta(meta);
					} else if(event.isRightClick() && (trade.getTargetAmount() + 1) <= plugin.economy.getBalance(player.getName())) {
						trade.setTargetAmount(trade.getTargetAmount() + 1);
						ItemStack offer = event.getInventory().getItem(event.getRawSlot());
						ItemMeta meta = offer.getItemMeta();
						meta.setDisplayName(trade.getTargetAmount() + " " + plugin.economy.currencyNamePlural() + " from " + player.getName());
						offer.setItemMeta(meta);
					}
					return;
				}
			}
			if(slot == 0) {	//Accept button clicked.
				// Every shown path that reaches here returns false for a player who is not in the
				// trade.
				if(trade.accept(player)) { //Returns true or false whether the user has just accepted or revoked an acceptence.
					player.sendMessage("You have accepted this trade.");
					trade.getOther(player).sendMessage(player.getName() + " has accepted this trade.");
					ItemStack wool = event.getInventory().getItem(event.getRawSlot());
					ItemMeta meta = wool.getItemMeta();
					meta.setDisplayName("Accept - " + player.getName());
					wool.setItemMeta(meta);
				} else { //Revoked an acceptance.
					player.sendMessage("You have unaccepted this trade.");
					trade.getOther(player).sendMessage(player.getName() + " has unaccepted this trade.");
					ItemStack wool = event.getInventory().getItem(event.getRawSlot());
					ItemMeta meta = wool.getItemMeta();
					meta.setDisplayName("Accept");
					wool.setItemMeta(meta);
				}
				// The trade only completes once both sides have accepted. The last click to accept
				// triggers it.
				if(trade.isAccepted()) { //If the trade has been fully accepted, trade and close.
					plugin.tradeAccept(event.getInventory(), "Trade accepted.");
				}
				event.setCancelled(true); //You can't move the accept wool.
			} else if(slot == 8) {			//Denied
				plugin.tradeCancel(event.getInventory(), "This trade was declined by " + player.getName() + ".");
				event.setCancelled(true); //You can't move the deny button.
			} else if(IntStream.of(trade.getPlayerSlots()).anyMatch(k -> k == slot) && player.getName().equals(trade.getTarget().getName())) {
				event.setCancelled(true); //You can't touch the other side's slots.
			} else if(IntStream.of(trade.getTargetSlots()).anyMatch(k -> k == slot) && player.getName().equals(trade.getPlayer().getName())) {
				event.setCancelled(true); //You can't touch the other side's slots.
			} else if(event.isShiftClick() && slot > 8) { //Shift clicking moves the item into the first empty slot on your side.
				Inventory inv = event.getInventory();
				event.setCancelled(true);
				for(int k : trade.getSlot(player)) {
					// Only null counts as empty here, while getNotAir also counts air as empty.
					if(inv.getItem(k) == null) {
						inv.setItem(k, event.getCurrentItem());
						event.setCurrentItem(new ItemStack(Material.AIR));
						return;
					}
				}
			}
		}
	}
	
	/**
	 * closeInv
	 *
	 * This will cancel the trade if a player leaves the inventory.
	 * @param event
	 */
	@EventHandler
	public void closeInv(InventoryCloseEvent event) {
		// This runs for every inventory close, not only trade inventories.
		plugin.tradeCancel(event.getInventory(), "This trade was declined by " + event.getPlayer().getName() + ".");
	}
}
