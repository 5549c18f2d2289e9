// Stand-in for Vault's API, which no reachable registry serves: only the members this plug-in calls.
package net.milkbowl.vault.economy;

/** The result of a transaction: the amount asked, the balance after it, and an error message when it failed. */
public record EconomyResponse(double amount, double balance, boolean transactionSuccess, String errorMessage) {}
