/*
 * Keeps per-player statistics in a concurrent map keyed by UUID and mirrors that map to save.yml
 * in the plugin data folder. The constructor copies the bundled default file if it is absent, then
 * loads it. load replaces the map contents from the "players" section, and save rebuilds a fresh
 * YAML document from the map and overwrites the file. get creates an empty record on first access,
 * so callers never receive null. all hands out the live map, which TopManager reads for rankings.
 */
package mleko.code.kaucja;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class SaveManager {

    /**
     * The same formatter writes and parses last-deposit, so a saved timestamp always reads back
     * with this pattern.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ISO_LOCAL_DATE_TIME;

    private final MlekoCodeKaucja plugin;
    private final File file;
    /**
     * ConcurrentHashMap iteration is weakly consistent, so save can walk the values while other
     * code adds players without a ConcurrentModificationException.
     */
    private final Map<UUID, PlayerData> data = new ConcurrentHashMap<>();

    public SaveManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "save.yml");
        if (!file.exists()) {
            // With replace set to false, saveResource copies the save.yml bundled in the jar
            // without overwriting an existing file.
            plugin.saveResource("save.yml", false);
        }
        load();
    }

    public PlayerData get(UUID uuid) {
        // An unknown UUID gets a fresh PlayerData inserted into the map, so even a plain lookup
        // adds an entry that the next save writes out.
        return data.computeIfAbsent(uuid, PlayerData::new);
    }

    public Map<UUID, PlayerData> all() {
        // This is the live map, not a copy, so changes made by callers are what save writes.
        return data;
    }

    public void load() {
        // The map is cleared first, so a reload discards unsaved changes and drops players that
        // are absent from the file.
        data.clear();
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = yaml.getConfigurationSection("players");
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(key);
            } catch (IllegalArgumentException ex) {
                // An entry whose key is not a valid UUID is skipped. Because save writes only the
                // map, that entry disappears from the file on the next save.
                continue;
            }
            ConfigurationSection ps = section.getConfigurationSection(key);
            if (ps == null) {
                continue;
            }
            PlayerData pd = new PlayerData(uuid);
            // Each missing field defaults to zero.
            pd.setBottles(ps.getLong("bottles", 0));
            pd.setEarned(ps.getDouble("earned", 0));
            pd.setBestCombo(ps.getInt("best-combo", 0));
            pd.setJackpots(ps.getInt("jackpots", 0));
            pd.setGoldenBottles(ps.getInt("golden-bottles", 0));
            pd.setEvents(ps.getInt("events", 0));
            String last = ps.getString("last-deposit");
            // A missing or unparsable timestamp leaves lastDeposit unset instead of aborting the
            // whole load.
            if (last != null && !last.isEmpty()) {
                try {
                    pd.setLastDeposit(LocalDateTime.parse(last, FORMAT));
                } catch (Exception ignored) {
                }
            }
            data.put(uuid, pd);
        }
    }

    public void save() {
        // The document is built from scratch, so any content in save.yml outside the players
        // written here is not kept when the file is overwritten.
        YamlConfiguration yaml = new YamlConfiguration();
        for (PlayerData pd : data.values()) {
            String path = "players." + pd.getUuid();
            yaml.set(path + ".bottles", pd.getBottles());
            yaml.set(path + ".earned", pd.getEarned());
            yaml.set(path + ".best-combo", pd.getBestCombo());
            yaml.set(path + ".jackpots", pd.getJackpots());
            yaml.set(path + ".golden-bottles", pd.getGoldenBottles());
            yaml.set(path + ".events", pd.getEvents());
            // The key is omitted when lastDeposit is null, and load treats a missing key as unset.
            if (pd.getLastDeposit() != null) {
                yaml.set(path + ".last-deposit", pd.getLastDeposit().format(FORMAT));
            }
        }
        try {
            yaml.save(file);
        } catch (IOException ex) {
            // A write failure is only logged, and the in-memory data stays as it was.
            plugin.getLogger().warning("[MlekoCode-Kaucja] Nie udalo sie zapisac save.yml: " + ex.getMessage());
        }
    }
}
