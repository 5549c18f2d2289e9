// Stand-in for an economy plug-in behind Vault, which no reachable registry serves: balances kept in memory.
package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

/** Every player starts at 0; a withdrawal past the balance is refused. */
public class MemoryEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    public void set(UUID player, double balance) { balances.put(player, balance); }

    @Override
    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount > balance) return new EconomyResponse(amount, balance, false, "Insufficient funds");
        set(player.getUniqueId(), balance - amount);
        return new EconomyResponse(amount, balance - amount, true, null);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        set(player.getUniqueId(), getBalance(player) + amount);
        return new EconomyResponse(amount, getBalance(player), true, null);
    }
}
