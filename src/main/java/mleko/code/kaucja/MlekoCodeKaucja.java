/*
 * Wires the plug-in together at enable time. It builds each manager, binds the two commands,
 * registers the listeners, then starts the random gift timer and a repeating region spawner task.
 * Managers reach one another through the getters here, so a constructor that calls a getter for a
 * manager built after it would get null. On disable the gift timer is stopped before stats are
 * written. reloadPlugin re-runs only the loaders that depend on the config.
 */
package mleko.code.kaucja;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: creates every manager, registers the commands and listeners, and starts the timers.
 */
public class MlekoCodeKaucja extends JavaPlugin {

    /**
     * The region spawner runs once a second (20 ticks).
     */
    private static final long REGION_SPAWN_PERIOD_TICKS = 20L;

    /**
     * Every field is set only in onEnable, so before it runs every getter returns null.
     */
    private ConfigManager configManager;
    private MessageManager messageManager;
    private BottleManager bottleManager;
    private WaterBottleManager waterBottleManager;
    private SaveManager saveManager;
    private TopManager topManager;
    private ComboManager comboManager;
    private EventManager eventManager;
    private ShopManager shopManager;
    private VaultManager vaultManager;
    private RegionManager regionManager;
    private KaucjaRegionListener regionListener;
    private KaucjaCommand kaucjaCommand;
    private RandomBottleManager randomBottleManager;

    @Override
    public void onEnable() {
        // ConfigManager comes first: it writes config.yml and with it the data folder.
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this);
        // VaultManager below already reads the config in its constructor, so its place after
        // ConfigManager is required.
        bottleManager = new BottleManager(this);
        waterBottleManager = new WaterBottleManager(this);
        saveManager = new SaveManager(this);
        topManager = new TopManager(this);
        comboManager = new ComboManager(this);
        eventManager = new EventManager(this);
        shopManager = new ShopManager(this);
        vaultManager = new VaultManager(this);
        regionManager = new RegionManager(this);
        // Kept in a field so the region command can read the same selection maps through
        // getRegionListener; a second instance would hold separate, empty maps.
        regionListener = new KaucjaRegionListener(this);

        kaucjaCommand = new KaucjaCommand(this);
        // Bukkit's getCommand returns null for a name the plug-in descriptor does not declare, so
        // both command names must stay declared or enabling throws here.
        getCommand("kaucja").setExecutor(kaucjaCommand);
        KaucjaRegionCommand regionCommand = new KaucjaRegionCommand(this);
        getCommand("kaucja-region").setExecutor(regionCommand);
        // One object serves as both executor and tab completer for /kaucja-region.
        getCommand("kaucja-region").setTabCompleter(regionCommand);

        getServer().getPluginManager().registerEvents(new KaucjaListener(this), this);
        getServer().getPluginManager().registerEvents(regionListener, this);

        randomBottleManager = new RandomBottleManager(this);
        randomBottleManager.start();
        // The first delay equals the period, so no region spawn happens during the first second
        // after enable.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new RegionSpawner(this),
                REGION_SPAWN_PERIOD_TICKS, REGION_SPAWN_PERIOD_TICKS);
    }

    @Override
    public void onDisable() {
        // The timer is stopped first and the save file written second; RandomGiftTest expects no
        // gift after a stop.
        randomBottleManager.stop();
        saveManager.save();
    }

    /**
     * Re-reads config.yml and what is built from it: the bottles, the shop items and the Vault hook.
     */
    public void reloadPlugin() {
        // The config must be re-read before the three loaders that build from it. Managers not
        // listed keep their state across a reload.
        configManager.reload();
        bottleManager.load();
        shopManager.load();
        vaultManager.setup();
    }

    public ConfigManager getConfigManager() { return configManager; }
    public MessageManager getMessageManager() { return messageManager; }
    public BottleManager getBottleManager() { return bottleManager; }
    public WaterBottleManager getWaterBottleManager() { return waterBottleManager; }
    public SaveManager getSaveManager() { return saveManager; }
    public TopManager getTopManager() { return topManager; }
    public ComboManager getComboManager() { return comboManager; }
    public EventManager getEventManager() { return eventManager; }
    public ShopManager getShopManager() { return shopManager; }
    public VaultManager getVaultManager() { return vaultManager; }
    public RegionManager getRegionManager() { return regionManager; }
    public KaucjaRegionListener getRegionListener() { return regionListener; }
    public KaucjaCommand getKaucjaCommand() { return kaucjaCommand; }
}
