/*
 * Loads bottle definitions from the "bottles" config section into a map keyed by lowercase id,
 * builds item stacks that carry that id in their persistent data container, and later reads the
 * tag back to recognise those items. The constructor calls load, so definitions are ready at once,
 * and each later load call replaces the whole set. Every lookup lowercases the id, so config keys,
 * tags and command input match regardless of case.
 */
package mleko.code.kaucja;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BottleManager {

    private final MlekoCodeKaucja plugin;
    private final NamespacedKey bottleKey;

    public record BottleDefinition(
        String id,
        boolean enabled,
        Material material,
        String name,
        double value,
        List<String> lore
    ) {}

    /**
     * LinkedHashMap keeps the config's key order, so iterating the map returned by getBottles
     * follows the order of the file.
     */
    private final Map<String, BottleDefinition> bottles = new LinkedHashMap<>();

    public BottleManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
        this.bottleKey = new NamespacedKey(plugin, "mlekocode_kaucja_bottle");
        load();
    }

    public void load() {
        // Clearing first means ids removed from the config disappear on reload instead of
        // lingering from an earlier load.
        bottles.clear();

        ConfigurationSection section = plugin.getConfig().getConfigurationSection("bottles");
        if (section == null) return;

        for (String id : section.getKeys(false)) {
            ConfigurationSection bottle = section.getConfigurationSection(id);
            if (bottle == null) continue;

            boolean enabled = bottle.getBoolean("enabled", true);
            // An unrecognised material name makes matchMaterial return null, and the next line
            // falls back to GLASS_BOTTLE instead of failing the whole load.
            Material material = Material.matchMaterial(bottle.getString("material", "GLASS_BOTTLE"));
            if (material == null) material = Material.GLASS_BOTTLE;
            String name = bottle.getString("name", id);
            double value = bottle.getDouble("value", 0.0D);
            List<String> lore = bottle.getStringList("lore");

            // Both the map key and the stored id are lowercased, so sections named "Cola" and
            // "cola" collide and the later one replaces the earlier.
            bottles.put(id.toLowerCase(), new BottleDefinition(id.toLowerCase(), enabled, material, name, value, lore));
        }
    }

    public NamespacedKey getBottleKey() { return bottleKey; }
    /**
     * Returns the live map rather than a copy, so changes made through it affect later lookups.
     */
    public Map<String, BottleDefinition> getBottles() { return bottles; }

    public BottleDefinition get(String id) {
        if (id == null) return null;
        return bottles.get(id.toLowerCase());
    }

    public boolean exists(String id) {
        return get(id) != null;
    }

    public ItemStack create(String id, int amount) {
        BottleDefinition def = get(id);
        if (def == null) return null;

        // An amount of zero or below becomes a stack of 1.
        ItemStack item = new ItemStack(def.material(), Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Utils.color(def.name()));
            if (!def.lore().isEmpty()) {
                meta.lore(def.lore().stream().map(Utils::color).toList());
            }
            // The stored lowercase id is what identify reads back to recognise the item.
            meta.getPersistentDataContainer().set(bottleKey, PersistentDataType.STRING, def.id());
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Identifies a bottle item by PDC id; returns null for unknown or disabled bottles.
     */
    public String identify(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        String id = meta.getPersistentDataContainer().get(bottleKey, PersistentDataType.STRING);
        if (id == null) return null;

        BottleDefinition def = get(id);
        // A tag whose id has been removed from the config, or whose definition is disabled, yields
        // null, even though create still builds items for disabled ids.
        return def != null && def.enabled() ? def.id() : null;
    }
}
