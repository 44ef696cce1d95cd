// Stand-in for Vault's Economy: the service that an economy plug-in provides.
package net.milkbowl.vault.economy;

public interface Economy {
	String currencyNamePlural();

	double getBalance(String playerName);

	boolean has(String playerName, double amount);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(String playerName, double amount);
}
