/*
 * Each test gets a fresh server loaded from the built classes in target/classes, with alice, bob
 * and carol online and 10 coins each for alice and bob. It then drives the plugin with text
 * actions such as join, rightclick, cmd, click, tick and quit. Assertions compare the printed
 * output or read the plugin's public requests, task and trades maps directly. The window has three
 * rows, 27 slots, so raw slot 27 is a player's own slot 0 and 28 is slot 1.
 */
package com.pelvenix.test.DirectTrade;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * DirectTradeTest
 * 
 * Drives the plugin as players do, through the stand-in server that loads it from plugin.yml.
 * 
 */
public class DirectTradeTest {
	
	/**
	 * Holds every printed line: "[name] text" for a message and "* name action" for what a player
	 * sees.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;
	private DirectTrade plugin;
	
	@Before
	public void start() throws Exception {
		server = new StandInServer(new PrintStream(out, true), new File("target/test-run"));
		server.load(new File("target/classes"));
		plugin = (DirectTrade) server.plugin;
		// carol gets no money, which the "You don't have" case relies on.
		run("join alice", "join bob", "join carol", "money alice 10", "money bob 10");
	}
	
	/*
	 * run
	 * 
	 * Carries out player actions and returns what they printed.
	 */
	private String run(String... lines) {
		// Cleared first, so the returned text holds only the output of these actions.
		out.reset();
		for(String line : lines) {
			server.run(line);
		}
		return out.toString();
	}
	
	private Player p(String name) {
		return server.getPlayer(name);
	}
	
	private String name(int slot) {
		// Reads the first open trade only; an empty slot gives null here and the call throws.
		return plugin.trades.get(0).getInv().getItem(slot).getItemMeta().getDisplayName();
	}
	
	private String item(String player, int slot) {
		// An empty slot reads "null", a filled one as type and amount, such as "DIAMOND x1".
		return String.valueOf(p(player).getInventory().getItem(slot));
	}
	
	/**
	 * rightClickRequest
	 * 
	 * An empty hand asks, with permission.
	 */
	@Test
	public void rightClickRequest() {
		String said = run("rightclick alice bob");
		assertTrue(said.contains("[alice] You have sent a trade request to bob.") && said.contains("[bob] alice wants to trade with you."));
		assertEquals("bob", plugin.requests.get(p("alice")).getKey().getName());
		// dave joins without the permission, and the stone in carol's hand stops her right click
		// from asking bob.
		run("join dave noperm", "hand carol stone", "rightclick carol bob");
		assertEquals("[dave] You don't have permission to do that.\n", run("rightclick dave bob"));
		assertEquals("[dave] You don't have permission to do that.\n", run("cmd dave /trade bob"));
		assertEquals(1, plugin.requests.size());
	}
	
	/**
	 * commandRequest
	 * 
	 * /trade offers money, or refuses.
	 */
	@Test
	public void commandRequest() {
		run("cmd alice /trade bob 5");
		assertEquals(5.0, plugin.requests.get(p("alice")).getValue(), 0);
		// A missing player, an amount that is not a number and a negative amount each make
		// onCommand return false, which prints the usage.
		for(String args : new String[] {"", " bob x", " bob -1"}) {
			assertEquals("[carol] /trade <player> [amount]\n", run("cmd carol /trade" + args));
		}
		assertEquals("[carol] zed is not online.\n", run("cmd carol /trade zed"));
		// carol has no money, so even 1 fails the balance check.
		assertEquals("[carol] You don't have 1.0 coins.\n", run("cmd carol /trade bob 1"));
		out.reset();
		// Not a Player, so onCommand answers before it uses the null Command; print adds no
		// newline, hence the exact match.
		CommandSender console = message -> server.out.print(message);
		assertTrue(plugin.onCommand(console, null, "trade", new String[] {"bob"}));
		assertEquals("Only players can trade.", out.toString());
		assertEquals(1, plugin.requests.size());
	}
	
	/**
	 * requestExpires
	 * 
	 * After 600 ticks; a new one replaces it.
	 */
	@Test
	public void requestExpires() {
		// alice asks bob at tick 0, then carol at 300, which cancels the first expiry and sets one
		// for 900; after 599 more ticks it is 899, one short.
		run("rightclick alice bob", "tick 300", "rightclick alice carol", "tick 599");
		assertEquals("carol", plugin.requests.get(p("alice")).getKey().getName());
		assertEquals("[alice] Your trade request to carol has expired.\n", run("tick 1"));
		assertTrue(plugin.requests.isEmpty() && plugin.task.isEmpty());
	}
	
	/**
	 * answerOpensWindow
	 * 
	 * Asking back opens the window and hides the traders.
	 */
	@Test
	public void answerOpensWindow() {
		String said = run("cmd alice /trade bob 5", "cmd bob /trade alice 2");
		// Trade 1, since a fresh plugin counts from 0; alice asked first, so hers is the first
		// side.
		assertTrue(said.contains("* alice opens window 'Trade 1: alice/bob'") && said.contains("* bob opens window 'Trade 1: alice/bob'"));
		assertTrue(plugin.requests.isEmpty() && plugin.task.isEmpty());
		assertEquals("Accept", name(0));
		assertEquals("Decline", name(8));
		// The divider runs down the middle column: slots 4, 13 and 22 in three rows.
		assertEquals(Material.BEDROCK, plugin.trades.get(0).getInv().getItem(22).getType());
		assertEquals("5.0 coins from alice", name(1));
		assertEquals("2.0 coins from bob", name(5));
		run("join dave");
		// dave joined after the window opened, yet he is expected not to see bob either.
		assertFalse(p("carol").canSee(p("alice")) || p("carol").canSee(p("bob")) || p("dave").canSee(p("bob")));
		// "Trade 2: sixteen_letters/sixteen_letter2" has 40 characters and is cut to its first 32.
		run("join sixteen_letters", "join sixteen_letter2", "rightclick sixteen_letters sixteen_letter2", "rightclick sixteen_letter2 sixteen_letters");
		assertEquals("Trade 2: sixteen_letters/sixteen", plugin.trades.get(1).getInv().getName());
	}
	
	/**
	 * offerItemsAndMoney
	 * 
	 * Items and money go on the own side only.
	 */
	@Test
	public void offerItemsAndMoney() {
		run("give alice diamond", "cmd alice /trade bob 5", "rightclick bob alice");
		// The shift click on alice's slot 0 is cancelled, yet the diamond moves to slot 2, right
		// after her money item at 1.
		assertEquals("* click cancelled\n", run("click alice 27 shift"));
		// Raw slot -999 is outside the window, and such a click goes through.
		assertEquals("* click not cancelled\n", run("click alice -999"));
		assertEquals(Material.DIAMOND, plugin.trades.get(0).getInv().getItem(2).getType());
		assertEquals("null", item("alice", 0));
		// None of these four clicks is expected to go through.
		assertFalse(run("click bob 2", "click bob 9", "click alice 14", "click alice 13").contains("not"));
		for(int k = 0; k < 6; k++) {
			run("click alice 1 right");
		}
		// Six right clicks from 5 stop at alice's balance of 10.
		assertEquals("10.0 coins from alice", name(1));
		for(int k = 0; k < 10; k++) {
			run("click alice 1");
		}
		// Ten left clicks from 10 stop at 1, not 0.
		assertEquals("1.0 coins from alice", name(1));
	}
	
	/**
	 * acceptTrades
	 * 
	 * Items and money change hands; the traders are seen again.
	 */
	@Test
	public void acceptTrades() {
		run("give alice diamond", "give bob stone", "cmd alice /trade bob 4", "cmd bob /trade alice 1", "click alice 27 shift", "click bob 27 shift", "click alice 0");
		// bob's stone sits at 6 because his money item holds 5.
		assertEquals(Material.STONE, plugin.trades.get(0).getInv().getItem(6).getType()); //Locked once accepted.
		String said = run("click alice 28 shift", "click bob 0");
		assertTrue(said.contains("[alice] Trade accepted.") && said.contains("* bob closes window"));
		assertEquals("STONE x1", item("alice", 0));
		assertEquals("DIAMOND x1", item("bob", 0));
		// The gold money item is not handed over, so bob's slot 1 stays empty.
		assertEquals("null", item("bob", 1));
		// alice: 10 - 4 + 1 = 7; bob: 10 - 1 + 4 = 13.
		assertEquals(7, server.economy.getBalance("alice"), 0);
		assertEquals(13, server.economy.getBalance("bob"), 0);
		assertTrue(plugin.trades.isEmpty() && p("carol").canSee(p("alice")) && p("carol").canSee(p("bob")));
	}
	
	/**
	 * noRoomDeclines
	 * 
	 * Without room the trade is declined; money takes none.
	 */
	@Test
	public void noRoomDeclines() {
		// 35 stones fill bob's slots 0 to 34, leaving one free.
		for(int k = 0; k < 35; k++) {
			run("give bob stone");
		}
		// alice's diamond and gold count 2, less 1 for the money, so one free slot is enough and
		// the diamond lands in bob's slot 35.
		run("give alice diamond", "give alice diamond", "cmd alice /trade bob 5", "rightclick bob alice", "click alice 27 shift", "click alice 0", "click bob 0");
		assertEquals("DIAMOND x1", item("bob", 35));
		run("rightclick alice bob", "rightclick bob alice", "click alice 28 shift", "click alice 0");
		// bob now has no free slot but needs one, so his accept declines the trade.
		assertTrue(run("click bob 0").contains("[alice] bob has no room in their inventory for this trade."));
		// The returned diamond goes to alice's first empty slot, 0.
		assertEquals("DIAMOND x1", item("alice", 0));
		assertTrue(plugin.trades.isEmpty());
	}
	
	/**
	 * declineAndClose
	 * 
	 * Each side gets its own items back once; no money item.
	 */
	@Test
	public void declineAndClose() {
		run("give alice diamond", "cmd alice /trade bob 5", "rightclick bob alice", "click alice 27 shift");
		// A window that belongs to no trade is ignored, so the open trade stays.
		plugin.tradeCancel(new Inventory(27, "Chest"), "No trade.");
		assertTrue(run("click bob 8").contains("[alice] This trade was declined by bob."));
		assertEquals("DIAMOND x1", item("alice", 0));
		// The money item does not come back as an item, and no money moved.
		assertEquals("null", item("alice", 1));
		assertEquals(10, server.economy.getBalance("alice"), 0);
		run("rightclick alice bob", "rightclick bob alice", "click bob 27 shift");
		// Closing the window declines the trade just as Decline does.
		assertTrue(run("close bob").contains("[alice] This trade was declined by bob."));
		assertEquals("DIAMOND x1", item("alice", 0));
		assertTrue(plugin.trades.isEmpty());
	}
	
	/**
	 * quitMidTrade
	 * 
	 * Declines, and drops the quitter's request and task.
	 */
	@Test
	public void quitMidTrade() {
		// alice's /trade carol adds a request and an expiry task while her trade is open.
		run("give bob stone", "rightclick alice bob", "rightclick bob alice", "click bob 27 shift", "cmd alice /trade carol");
		assertTrue(run("quit alice").contains("[bob] This trade was declined by alice."));
		assertEquals("STONE x1", item("bob", 0));
		assertTrue(plugin.trades.isEmpty() && plugin.requests.isEmpty() && plugin.task.isEmpty());
	}
}
