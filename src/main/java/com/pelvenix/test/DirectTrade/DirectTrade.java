package com.pelvenix.test.DirectTrade;

import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * DirectTrade
 * 
 * The plugin's main class. It keeps the trade requests and the open trades, and starts, completes and cancels trades.
 * 
 */
public class DirectTrade extends JavaPlugin {
	
	public static int rows;
	public boolean protect;
	public Economy economy;
	// Copy-on-write, because the quit handler removes trades while it iterates them.
	public List<Trade> trades = new CopyOnWriteArrayList<Trade>();
	// Requester to the asked player and the money the requester offers.
	public Map<Player, Map.Entry<Player, Double>> requests = new HashMap<Player, Map.Entry<Player, Double>>();
	// Requester to the id of the task that lets the request expire.
	public Map<Player, Integer> task = new HashMap<Player, Integer>();
	private int count;
	
	@Override
	public void onEnable() {
		saveDefaultConfig();
		rows = getConfig().getInt("rows");
		protect = getConfig().getBoolean("protect");
		economy = getServer().getServicesManager().getRegistration(Economy.class).getProvider();
		new DirectTradeListener(this, getLogger());
	}
	
	/**
	 * onCommand
	 * 
	 * /trade <player> [amount] sends the same request as a right click, offering an amount of money.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage("Only players can trade.");
			return true;
		}
		Player player = (Player) sender;
		if(!player.hasPermission("directtrade.use")) {
			player.sendMessage("You don't have permission to do that.");
			return true;
		}
		double amount = 0;
		try {
			if(args.length > 1)
				amount = Double.parseDouble(args[1]);
		} catch(NumberFormatException e) {
			return false;
		}
		if(args.length == 0 || !(amount >= 0)) //Also false for NaN.
			return false;
		Player target = getServer().getPlayer(args[0]);
		if(target == null) {
			player.sendMessage(args[0] + " is not online.");
		} else if(!economy.has(player.getName(), amount)) {
			player.sendMessage("You don't have " + amount + " " + economy.currencyNamePlural() + ".");
		} else {
			tradeRequest(player, target, amount);
		}
		return true;
	}
	
	/**
	 * tradeRequest
	 * 
	 * Asks target to trade, offering amount; the request expires after 30 seconds. If target has asked player
	 * already, this answers that request and the trade starts.
	 */
	public void tradeRequest(Player player, Player target, double amount) {
		Map.Entry<Player, Double> asked = requests.get(target);
		if(asked != null && asked.getKey().getName().equals(player.getName())) {
			requests.remove(target);
			getServer().getScheduler().cancelTask(task.remove(target));
			tradeStart(target, player, asked.getValue(), amount);
			return;
		}
		if(task.containsKey(player)) //A new request replaces the old one.
			getServer().getScheduler().cancelTask(task.get(player));
		requests.put(player, new SimpleEntry<Player, Double>(target, amount));
		task.put(player, getServer().getScheduler().scheduleSyncDelayedTask(this, () -> {
			requests.remove(player);
			task.remove(player);
			player.sendMessage("Your trade request to " + target.getName() + " has expired.");
		}, 600));
		player.sendMessage("You have sent a trade request to " + target.getName() + ".");
		target.sendMessage(player.getName() + " wants to trade with you. Right click them with an empty hand or type /trade " + player.getName() + " [amount] to accept.");
	}
	
	// Opens one window for both players: accept, decline, the bedrock divider and each side's money.
	private void tradeStart(Player player, Player target, double playerAmount, double targetAmount) {
		// The number keeps the title unique, and within 32 characters after cutting.
		String title = "Trade " + (++count) + ": " + player.getName() + "/" + target.getName();
		Inventory inv = getServer().createInventory(null, 9*rows, title.length() > 32 ? title.substring(0, 32) : title);
		inv.setItem(0, named(new ItemStack(Material.WOOL, 1, (short) 5), "Accept"));
		inv.setItem(8, named(new ItemStack(Material.WOOL, 1, (short) 14), "Decline"));
		for(int k = 4; k < 9*rows; k += 9) {
			inv.setItem(k, new ItemStack(Material.BEDROCK));
		}
		Trade trade = new Trade(inv, player, target, playerAmount, targetAmount);
		for(Player p : trade.getPlayers()) {
			if(offer(trade, p) > 0)
				inv.setItem(trade.getSlot(p)[0], named(new ItemStack(Material.GOLD_INGOT), offer(trade, p) + " " + economy.currencyNamePlural() + " from " + p.getName()));
		}
		trades.add(trade);
		if(protect) {
			for(Player p : getServer().getOnlinePlayers()) {
				if(!trade.hasPlayer(p)) {
					p.hidePlayer(player);
					p.hidePlayer(target);
				}
			}
		}
		player.openInventory(inv);
		target.openInventory(inv);
	}
	
	/**
	 * tradeAccept
	 * 
	 * Completes the trade of this window: each side gets the other side's items and money. A side without room for
	 * the items it gets declines the trade instead.
	 */
	public void tradeAccept(Inventory inv, String message) {
		Trade trade = findTrade(inv);
		if(trade == null)
			return;
		for(Player p : trade.getPlayers()) {
			Player other = trade.getOther(p);
			// The money item is counted by getNotAir but never handed over.
			if(freeSlots(p) < trade.getNotAir(trade.getSlot(other)) - (offer(trade, other) > 0 ? 1 : 0)) {
				tradeCancel(inv, p.getName() + " has no room in their inventory for this trade.");
				return;
			}
		}
		trades.remove(trade);
		for(Player p : trade.getPlayers()) {
			give(trade, trade.getOther(p), p);
			if(offer(trade, p) > 0 && economy.withdrawPlayer(p.getName(), offer(trade, p)).transactionSuccess())
				economy.depositPlayer(trade.getOther(p).getName(), offer(trade, p));
		}
		tradeEnd(trade, message);
	}
	
	/**
	 * tradeCancel
	 * 
	 * Cancels the trade of this window, if it is one: each side gets its own items back.
	 */
	public void tradeCancel(Inventory inv, String message) {
		Trade trade = findTrade(inv);
		if(trade == null)
			return;
		// Removed before any window closes, since closing calls this again.
		trades.remove(trade);
		for(Player p : trade.getPlayers()) {
			give(trade, p, p);
		}
		tradeEnd(trade, message);
	}
	
	// Closes both windows, tells both players and shows them to everyone again.
	private void tradeEnd(Trade trade, String message) {
		for(Player p : trade.getPlayers()) {
			p.closeInventory();
			p.sendMessage(message);
			if(protect) {
				for(Player o : getServer().getOnlinePlayers()) {
					if(!trade.hasPlayer(o))
						o.showPlayer(p);
				}
			}
		}
	}
	
	// Puts the items of from's offer slots into to's inventory, but not from's money item.
	private void give(Trade trade, Player from, Player to) {
		int[] slots = trade.getSlot(from);
		for(int k = (offer(trade, from) > 0 ? 1 : 0); k < slots.length; k++) {
			if(trade.getInv().getItem(slots[k]) != null)
				to.getInventory().addItem(trade.getInv().getItem(slots[k]));
		}
	}
	
	private Trade findTrade(Inventory inv) {
		for(Trade t : trades) {
			if(t.equals(inv))
				return t;
		}
		return null;
	}
	
	private double offer(Trade trade, Player player) {
		return player.getName().equals(trade.getPlayer().getName()) ? trade.getPlayerAmount() : trade.getTargetAmount();
	}
	
	private int freeSlots(Player player) {
		int free = 0;
		for(ItemStack item : player.getInventory().getContents()) {
			if(item == null)
				free++;
		}
		return free;
	}
	
	private ItemStack named(ItemStack item, String name) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}
}
