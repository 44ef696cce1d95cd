// Stand-in for an economy plug-in's part: a Vault Economy that keeps each player's balance in memory.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

/**
 * Balances live only in memory and start at 0; a withdrawal fails only when the balance is short.
 */
public class MemoryEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public String currencyNamePlural() {
		return "coins";
	}

	public double getBalance(String playerName) {
		return balances.getOrDefault(playerName, 0.0);
	}

	public boolean has(String playerName, double amount) {
		return getBalance(playerName) >= amount;
	}

	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		if (!has(playerName, amount))
			return new EconomyResponse(ResponseType.FAILURE);
		return depositPlayer(playerName, -amount);
	}

	public EconomyResponse depositPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) + amount);
		return new EconomyResponse(ResponseType.SUCCESS);
	}
}
