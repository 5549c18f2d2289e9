/*
 * Gives typed access to the plugin config, with a default for every key. Each getter reads the
 * current FileConfiguration on every call, so results follow a reload without any caching here.
 * The constructor writes the bundled default config if no file exists yet.
 */
package mleko.code.kaucja;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final MlekoCodeKaucja plugin;

    public ConfigManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
    }

    /**
     * Reloading the file does not rebuild BottleManager's cached definitions, which need their own
     * load call.
     */
    public void reload() { plugin.reloadConfig(); }
    private FileConfiguration cfg() { return plugin.getConfig(); }

    // ---- general ----
    public String prefix() { return cfg().getString("prefix", "&b&lMlekoCode &8» "); }
    public boolean debug() { return cfg().getBoolean("plugin.debug", false); }

    // ---- commands / vault ----
    public boolean giveEnabled() { return cfg().getBoolean("commands.give.enabled", true); }
    public int giveMaxAmount() { return cfg().getInt("commands.give.max-amount", 2304); }
    public boolean vaultEnabled() { return cfg().getBoolean("vault.enabled", true); }

    // ---- water bottle ----
    public boolean waterBottleEnabled() { return cfg().getBoolean("water-bottle.enabled", true); }
    public double waterBottlePrice() { return cfg().getDouble("water-bottle.price", 1.0); }
    public String waterBottleYields() { return cfg().getString("water-bottle.yields", "woda"); }
    public String waterBottleName() { return cfg().getString("water-bottle.name", "&b🚰 Butelka wody"); }
    public List<String> waterBottleLore() { return cfg().getStringList("water-bottle.lore"); }

    // ---- combo ----
    public boolean comboEnabled() { return cfg().getBoolean("combo.enabled", true); }
    public int comboWindowSeconds() { return cfg().getInt("combo.time", 5); }

    /**
     * Builds a new TreeMap on each call, sorted by combo number. An absent section gives an empty
     * map, and keys that are not integers are skipped.
     */
    public Map<Integer, Double> comboBonuses() {
        Map<Integer, Double> result = new TreeMap<>();
        if (cfg().getConfigurationSection("combo.bonus") == null) return result;
        for (String key : cfg().getConfigurationSection("combo.bonus").getKeys(false)) {
            try {
                result.put(Integer.parseInt(key), cfg().getDouble("combo.bonus." + key));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    // ---- jackpot ----
    public boolean jackpotEnabled() { return cfg().getBoolean("jackpot.enabled", true); }
    public double jackpotChance() { return cfg().getDouble("jackpot.chance", 0.001); }
    public double jackpotMin() { return cfg().getDouble("jackpot.min", 10.0); }
    public double jackpotMax() { return cfg().getDouble("jackpot.max", 100.0); }

    // ---- events ----
    public boolean eventEnabled(String event) { return cfg().getBoolean("events." + event + ".enabled", true); }
    public double eventChance(String event) { return cfg().getDouble("events." + event + ".chance", 0.0); }
    public int doubleDepositDuration() { return cfg().getInt("events.double-deposit.duration", 60); }
    public int ecoComboRequiredBottles() { return cfg().getInt("events.eco-combo.required-bottles", 25); }

    // ---- gui ----
    public int guiSize() {
        // Clamps the size to 9..54 and then rounds down to a multiple of 9; for example, 30 gives
        // 27, 5 gives 9, and 100 gives 54.
        int size = cfg().getInt("gui.size", 54);
        size = Math.max(9, Math.min(54, size));
        return size - (size % 9);
    }

    public String guiTitle() {
        return cfg().getString("gui.title", "ᴍʟᴇᴋᴏᴄᴏᴅᴇ • ʙᴜᴛᴇʟᴋᴏᴍᴀᴛ");
    }

    // ---- sounds ----

    /**
     * Returns a fully-qualified Minecraft sound key like "minecraft:block.bell.use".
     * If config value is missing or blank, returns fallbackKey.
     */
    public String soundKey(String key, String fallbackKey) {
        // A missing or blank value returns fallbackKey unchanged, which may be null.
        String v = cfg().getString("sounds." + key);
        if (v == null || v.isBlank()) return fallbackKey;

        // Normalises the value; for example, "Block Bell Use" becomes "block_bell_use", then
        // "block.bell.use", and finally "minecraft:block.bell.use".
        String k = v.trim().toLowerCase(Locale.ROOT)
            .replace(' ', '_')
            .replace('-', '_');

        // Underscores become dots only when the value has neither a dot nor a colon, so an already
        // dotted key keeps its underscores.
        if (!k.contains(".") && !k.contains(":")) {
            k = k.replace('_', '.');
        }

        return k.contains(":") ? k : ("minecraft:" + k);
    }

    /**
     * Returns a Bukkit Sound (if available) from config key, or fallback.
     */
    public Sound sound(String key, Sound fallback) {
        // The null fallback lets a missing config entry return the given Sound directly.
        String full = soundKey(key, null);
        if (full == null) return fallback;

        try {
            // The namespace is dropped and the path is always looked up under the minecraft
            // namespace.
            String path = full.contains(":") ? full.substring(full.indexOf(':') + 1) : full;
            NamespacedKey nk = NamespacedKey.minecraft(path);
            Sound s = Registry.SOUNDS.get(nk);
            return s != null ? s : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    // ---- shop ----
    public boolean shopEnabled() { return cfg().getBoolean("shop.enabled", true); }
    public String shopTitle() { return cfg().getString("shop.title", "ᴍʟᴇᴋᴏᴄᴏᴅᴇ • sᴋʟᴇᴘ"); }

    // ---- messages ----
    public String message(String path) { return cfg().getString("messages." + path, ""); }

    /**
     * Deep getValues lists every nested path as a dotted key, sections included. Copying into a
     * new map keeps the caller's changes away from the config.
     */
    public Map<String, Object> raw() {
        return new LinkedHashMap<>(cfg().getValues(true));
    }
}
