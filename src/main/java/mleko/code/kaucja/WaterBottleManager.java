/*
 * Creates tagged water bottles and tells them apart from ordinary potions. create builds a POTION
 * stack with a water base, the configured name and lore, and a string tag under the plugin's water
 * key. isWaterBottle accepts only POTION items that carry that key with a string value, so
 * untagged water bottles are rejected.
 */
package mleko.code.kaucja;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionType;

/**
 * Tworzy i identyfikuje butelki z woda (materiał POTION, oznaczone tagiem PDC).
 */
public class WaterBottleManager {

    private final MlekoCodeKaucja plugin;
    private final NamespacedKey waterKey;

    public WaterBottleManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
        this.waterKey = new NamespacedKey(plugin, "mlekocode_kaucja_water_bottle");
    }

    public NamespacedKey getWaterKey() {
        return waterKey;
    }

    public ItemStack create(int amount) {
        // An amount below 1 is raised to 1.
        ItemStack item = new ItemStack(Material.POTION, Math.max(1, amount));
        // A POTION stack's meta is a PotionMeta, so the cast holds.
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        if (meta != null) {
            meta.setBasePotionType(PotionType.WATER);
            meta.displayName(Utils.color(plugin.getConfigManager().waterBottleName()));
            List<String> lore = plugin.getConfigManager().waterBottleLore();
            if (!lore.isEmpty()) {
                meta.lore(lore.stream().map(Utils::color).toList());
            }
            // The value "woda" is written here, but isWaterBottle only checks that the key is
            // present with a string value.
            meta.getPersistentDataContainer().set(waterKey, PersistentDataType.STRING, "woda");
            item.setItemMeta(meta);
        }
        return item;
    }

    public boolean isWaterBottle(ItemStack item) {
        // Checks on type and meta come first, so the container is read only for potions that have
        // meta.
        if (item == null || item.getType() != Material.POTION || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        return meta != null
                && meta.getPersistentDataContainer().has(waterKey, PersistentDataType.STRING);
    }
}
