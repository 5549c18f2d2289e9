/*
 * Shows the shop as a 54-slot chest menu and registers itself as the inventory holder, so
 * listeners can recognise it. The menu is built lazily on the first getInventory call. It gets a
 * checkered two-colour border, a balance item, up to 21 products in the inner 7×3 area, and back
 * and close buttons. slotItems records which product sits in which slot, so a click handler can
 * map a clicked slot to its product. refreshBalance only redraws the gold ingot, while the title
 * keeps the balance from build time.
 */
package mleko.code.kaucja;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class ShopGUI implements InventoryHolder {

    /**
     * These slots are public so click handlers can compare raw slot numbers. Slots 45 and 49 lie
     * in the bottom row and slot 4 in the top row, so each one replaces a border pane.
     */
    public static final int CLOSE_SLOT = 49;
    public static final int BACK_SLOT = 45;
    public static final int BALANCE_SLOT = 4;

    /**
     * These are columns 1 to 7 of rows 1 to 3, inside the border. The 21 entries cap how many
     * products are shown.
     */
    private static final int[] ITEM_SLOTS = {
        10, 11, 12, 13, 14, 15, 16,
        19, 20, 21, 22, 23, 24, 25,
        28, 29, 30, 31, 32, 33, 34
    };

    private final MlekoCodeKaucja plugin;
    private final Player viewer;
    /**
     * Insertion order follows slot order because products are put in as slots are assigned. The
     * map stays empty until the inventory is built.
     */
    private final Map<Integer, ShopManager.ShopItem> slotItems = new LinkedHashMap<>();
    /**
     * This stays null until the first getInventory call.
     */
    private Inventory inventory;

    public ShopGUI(MlekoCodeKaucja plugin, Player viewer) {
        this.plugin = plugin;
        this.viewer = viewer;
    }

    @NotNull
    @Override
    public Inventory getInventory() {
        if (inventory == null) {
            inventory = build();
        }
        return inventory;
    }

    public Player getViewer() {
        return viewer;
    }

    public Map<Integer, ShopManager.ShopItem> getSlotItems() {
        return slotItems;
    }

    public void refreshBalance() {
        // Before the first build there is nothing to update, so the call does nothing.
        if (inventory != null) {
            inventory.setItem(BALANCE_SLOT, balanceItem());
        }
    }

    private Inventory build() {
        // The balance in the title is read once here, and later purchases do not change the title.
        double balance = plugin.getVaultManager().getBalance(viewer);
        String title = plugin.getConfigManager().shopTitle()
                + " &8| &a" + Utils.money(balance) + " zł";
        Inventory inv = plugin.getServer().createInventory(this, 54, Utils.color(title));

        ItemStack border = pane(Material.LIME_STAINED_GLASS_PANE, "&a ");
        ItemStack borderAlt = pane(Material.GREEN_STAINED_GLASS_PANE, "&2 ");
        for (int i = 0; i < 54; i++) {
            int row = i / 9;
            int col = i % 9;
            // A slot is on the edge when it is in row 0 or 5 or in column 0 or 8. For example,
            // slot 45 is row 5, column 0.
            boolean edge = row == 0 || row == 5 || col == 0 || col == 8;
            if (edge) {
                // Alternating on the parity of row+col gives a checkerboard. Slot 0 (0+0) is lime
                // and slot 1 (0+1) is green.
                inv.setItem(i, ((row + col) % 2 == 0) ? border : borderAlt);
            }
        }

        // This is set after the border loop so it overwrites the pane at slot 4.
        inv.setItem(BALANCE_SLOT, balanceItem());

        int idx = 0;
        for (ShopManager.ShopItem it : plugin.getShopManager().getItems().values()) {
            // Products beyond the 21st are neither shown nor entered in slotItems.
            if (idx >= ITEM_SLOTS.length) {
                break;
            }
            int slot = ITEM_SLOTS[idx++];
            inv.setItem(slot, it.build(plugin.getShopManager().getSpecialKey()));
            slotItems.put(slot, it);
        }

        // The buttons are placed after the border so they replace the panes at 45 and 49.
        inv.setItem(BACK_SLOT, backButton());
        inv.setItem(CLOSE_SLOT, closeButton());
        return inv;
    }

    private ItemStack balanceItem() {
        double balance = plugin.getVaultManager().getBalance(viewer);
        ItemStack item = new ItemStack(Material.GOLD_INGOT);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Utils.color("&6💰 " + Utils.sc("twoje saldo")));
        meta.lore(List.of(
                Utils.color("&7"),
                Utils.color("&f" + Utils.sc("masz") + ": &a" + Utils.money(balance) + " zł"),
                Utils.color("&7"),
                Utils.color("&8" + Utils.sc("aktualizuje sie po zakupie"))
        ));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack backButton() {
        ItemStack item = new ItemStack(Material.ARROW);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Utils.color("&b← " + Utils.sc("powrot do butelkomatu")));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack closeButton() {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Utils.color("&c✘ " + Utils.sc("zamknij")));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack pane(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Utils.color(name));
        item.setItemMeta(meta);
        return item;
    }
}
