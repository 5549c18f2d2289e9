/*
 * Hides Vault's Economy service behind three calls that pay, charge and read a balance. setup
 * looks the service up; it runs from the constructor and again from reloadPlugin. A null economy
 * makes every call return 0 or false instead of throwing.
 */
package mleko.code.kaucja;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

import net.milkbowl.vault.economy.Economy;

/**
 * Pays and charges players through Vault's economy. With vault.enabled off or no economy on the
 * server, the balance reads 0 and every transaction fails.
 */
public class VaultManager {

    private final MlekoCodeKaucja plugin;
    private Economy economy;

    public VaultManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
        setup();
    }

    public void setup() {
        // Reset first, so a reload that turns vault.enabled off, or finds no provider, drops the
        // earlier hook.
        economy = null;
        if (!plugin.getConfigManager().vaultEnabled()) return;
        RegisteredServiceProvider<Economy> provider = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (provider != null) economy = provider.getProvider();
        if (economy == null) plugin.getLogger().warning("Nie znaleziono ekonomii Vault - wyplaty sa wylaczone.");
    }

    public double getBalance(Player player) {
        return economy != null ? economy.getBalance(player) : 0.0D;
    }

    public boolean withdraw(Player player, double amount) {
        // The short-circuit means a null economy is never called; a refused transaction also
        // returns false.
        return economy != null && economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public boolean deposit(Player player, double amount) {
        return economy != null && economy.depositPlayer(player, amount).transactionSuccess();
    }
}
