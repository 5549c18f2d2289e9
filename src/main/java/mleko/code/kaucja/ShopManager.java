/*
 * Loads shop products from the config section "shop.items" into an insertion-ordered map keyed by
 * lower-cased id, and turns each product into an ItemStack. ShopItem.plain builds the item itself:
 * name, lore, an optional special tag under the plugin's key, a water base for potion metas, and a
 * hidden enchantment for "teczowa-butelka". build adds price lines on top of plain for display.
 * identifySpecial reads the tag back, so an item produced by plain or build can be recognised
 * later only with the key from getSpecialKey. The constructor calls load, and calling it again
 * replaces all items.
 */
package mleko.code.kaucja;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionType;

/**
 * Sklep butelkomatu. Produkty z config.yml sa budowane na ItemStacku,
 * przedmioty specjalne (np. tęczowa butelka) sa identyfikowane przez tag
 * w PersistentDataContainer.
 */
public class ShopManager {

    private final MlekoCodeKaucja plugin;
    /**
     * plain writes this key and identifySpecial reads it. Renaming it makes items handed out
     * earlier unrecognisable.
     */
    private final NamespacedKey specialKey;

    public record ShopItem(String id, Material material, String name, List<String> lore,
                           double price, int amount, String special) {

        public ItemStack build(NamespacedKey specialKey) {
            // build starts from plain, so the display item also carries the special tag. Its lore
            // is then rebuilt as the configured lines, a blank line and a price line. For example,
            // one configured lore line becomes three.
            ItemStack item = plain(specialKey);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                // The list is copied so that appending the price lines never touches the record's
                // own lore list.
                List<String> l = new ArrayList<>(lore);
                l.add("&7 ");
                l.add("&f💰 " + Utils.sc("cena") + ": &a" + Utils.money(price) + " zł");
                meta.lore(l.stream().map(Utils::color).toList());
                item.setItemMeta(meta);
            }
            return item;
        }

        /**
         * Sam przedmiot (bez informacji o cenie).
         */
        public ItemStack plain(NamespacedKey specialKey) {
            // An amount below 1 from config is raised to 1. For example, 0 or -3 both give a stack
            // of 1.
            ItemStack item = new ItemStack(material, Math.max(1, amount));
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.displayName(Utils.color(name));
                // With empty lore the item keeps its default lore.
                if (!lore.isEmpty()) {
                    meta.lore(lore.stream().map(Utils::color).toList());
                }
                // The config default is an empty string, which means no tag is written.
                if (special != null && !special.isEmpty()) {
                    meta.getPersistentDataContainer().set(specialKey, PersistentDataType.STRING, special);
                }
                // Mikstury dostaja bazowy typ wody
                if (meta instanceof PotionMeta potionMeta) {
                    potionMeta.setBasePotionType(PotionType.WATER);
                }
                // Tęczowa butelka wygląda na zaklęta
                if ("teczowa-butelka".equals(special)) {
                    // The enchantment is looked up in the registry by key. If the lookup returns
                    // nothing, the item is built without it. HIDE_ENCHANTS hides the enchantment
                    // line, so only the glint remains.
                    Enchantment luck = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("luck_of_the_sea"));
                    if (luck != null) {
                        meta.addEnchant(luck, 1, true);
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    }
                }
                item.setItemMeta(meta);
            }
            return item;
        }
    }

    /**
     * Config order is kept, and ShopGUI assigns slots in this order.
     */
    private final Map<String, ShopItem> items = new LinkedHashMap<>();

    public ShopManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
        this.specialKey = new NamespacedKey(plugin, "mlekocode_kaucja_shop_special");
        load();
    }

    public NamespacedKey getSpecialKey() {
        return specialKey;
    }

    public void load() {
        items.clear();
        // Without the section the shop stays empty.
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("shop.items");
        if (section == null) {
            return;
        }
        for (String id : section.getKeys(false)) {
            ConfigurationSection s = section.getConfigurationSection(id);
            if (s == null) {
                continue;
            }
            // A missing or unknown material name falls back to STONE.
            Material mat = Material.matchMaterial(s.getString("material", "STONE"));
            if (mat == null) {
                mat = Material.STONE;
            }
            // Ids are lower-cased, so two config ids that differ only in case collapse into one
            // entry, and the later one wins.
            items.put(id.toLowerCase(), new ShopItem(
                    id.toLowerCase(),
                    mat,
                    s.getString("name", id),
                    s.getStringList("lore"),
                    s.getDouble("price", 0.0),
                    s.getInt("amount", 1),
                    s.getString("special", "")
            ));
        }
    }

    public Map<String, ShopItem> getItems() {
        return items;
    }

    public ShopItem get(String id) {
        // get lower-cases too, so lookups ignore case. A null id returns null.
        return id != null ? items.get(id.toLowerCase()) : null;
    }

    /**
     * Identyfikuje przedmiot specjalny (np. tęczową butelkę) po tagu PDC.
     */
    public String identifySpecial(ItemStack item) {
        // This returns null when the item is null, has no meta, or has no tag under specialKey.
        if (item == null || !item.hasItemMeta()) {
            return null;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return null;
        }
        return meta.getPersistentDataContainer().get(specialKey, PersistentDataType.STRING);
    }
}
