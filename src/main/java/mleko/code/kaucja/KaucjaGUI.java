/*
 * Builds a fixed-layout inventory menu for one viewer, with this object as its holder so the menu
 * can be told apart from other inventories. The inventory is built lazily on the first
 * getInventory call and then reused, so later updates such as refreshStats change the same
 * inventory the viewer sees. Building fills every slot with gray panes, paints a checkered border
 * on the edge rows and columns, then places the buttons, the stats paper and an empty deposit slot
 * at the slot constants. Size and title come from the config manager.
 */
package mleko.code.kaucja;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class KaucjaGUI implements InventoryHolder {

    /**
     * Slots count row by row in rows of nine: 20 is row 2, column 2, and CLOSE_SLOT 49 sits in row
     * 5, so the config size has to be 54 for every constant to fit.
     */
    public static final int DEPOSIT_SLOT = 20;
    public static final int SUBMIT_SLOT = 22;
    public static final int SHOP_SLOT = 24;
    public static final int STATS_SLOT = 11;
    public static final int TOP_SLOT = 15;
    public static final int CLOSE_SLOT = 49;

    private final MlekoCodeKaucja plugin;
    private final Player viewer;
    private Inventory inventory;

    public KaucjaGUI(MlekoCodeKaucja plugin, Player viewer) {
        this.plugin = plugin;
        this.viewer = viewer;
    }

    @NotNull
    @Override
    public Inventory getInventory() {
        // Builds once per instance; every later call returns the same inventory, so refreshStats
        // edits what is already open.
        if (inventory == null) {
            inventory = build();
        }
        return inventory;
    }

    public Player getViewer() {
        return viewer;
    }

    private Inventory build() {
        int size = plugin.getConfigManager().guiSize();
        Inventory inv = plugin.getServer().createInventory(this, size, Utils.color(plugin.getConfigManager().guiTitle()));

        ItemStack border = pane(Material.LIGHT_BLUE_STAINED_GLASS_PANE, "&b ");
        ItemStack borderAlt = pane(Material.CYAN_STAINED_GLASS_PANE, "&3 ");
        ItemStack filler = pane(Material.GRAY_STAINED_GLASS_PANE, "&8 ");

        for (int i = 0; i < size; i++) {
            inv.setItem(i, filler);
        }

        // Edge rows are the first and last row of size / 9 rows; for 54 slots that is rows 0 and
        // 5. Alternating by (row + col) parity gives slot 0 the light blue pane, slot 1 cyan and
        // slot 9 (row 1, column 0) cyan.
        for (int i = 0; i < size; i++) {
            int row = i / 9;
            int col = i % 9;
            boolean edgeRow = row == 0 || row == (size / 9) - 1;
            boolean edgeCol = col == 0 || col == 8;
            if (edgeRow || edgeCol) {
                inv.setItem(i, ((row + col) % 2 == 0) ? border : borderAlt);
            }
        }

        // Label sits just left of the deposit slot
        inv.setItem(19, depositLabel());
        // The deposit slot was filled by the gray pane loop, so it is cleared here to leave a free
        // slot for a bottle; this and the button placements must come after both fill loops or the
        // panes would cover them.
        inv.setItem(DEPOSIT_SLOT, null);
        inv.setItem(SUBMIT_SLOT, submitButton());
        inv.setItem(SHOP_SLOT, shopButton());
        inv.setItem(TOP_SLOT, topButton());
        inv.setItem(CLOSE_SLOT, closeButton());
        refreshStats(inv);

        return inv;
    }

    /**
     * Reads fresh PlayerData on every call and overwrites STATS_SLOT, so calling it again after a
     * deposit updates the paper in place; it is also how the stats item is first placed during
     * build.
     */
    public void refreshStats(Inventory inv) {
        PlayerData data = plugin.getSaveManager().get(viewer.getUniqueId());

        ItemStack stats = new ItemStack(Material.PAPER);
        ItemMeta meta = stats.getItemMeta();
        meta.displayName(Utils.color("&b🍼 " + Utils.sc("twoje statystyki")));
        meta.lore(List.of(
                Utils.color(" "),
                Utils.color("&f📦 " + Utils.sc("oddane butelki") + ": &b" + data.getBottles()),
                Utils.color("&f💵 " + Utils.sc("zarobiono") + ": &a" + Utils.money(data.getEarned()) + " zł"),
                Utils.color("&f🔥 " + Utils.sc("najlepsze combo") + ": &b" + data.getBestCombo()),
                Utils.color("&f💎 " + Utils.sc("zlote butelki") + ": &b" + data.getGoldenBottles()),
                Utils.color("&f💸 " + Utils.sc("jackpoty") + ": &b" + data.getJackpots())
        ));
        stats.setItemMeta(meta);

        inv.setItem(STATS_SLOT, stats);
    }

    private ItemStack depositLabel() {
        ItemStack item = new ItemStack(Material.GLASS_BOTTLE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Utils.color("&b🍼 " + Utils.sc("wrzuc butelke ->")));
        meta.lore(List.of(
                Utils.color("&7" + Utils.sc("umiesc butelke w wolnym slocie obok,")),
                Utils.color("&7" + Utils.sc("a nastepnie kliknij ODDAJ"))
        ));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack submitButton() {
        ItemStack item = new ItemStack(Material.LIME_DYE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Utils.color("&a&l✔ ODDAJ"));
        meta.lore(List.of(Utils.color("&7" + Utils.sc("oddaj wrzucone butelki") + " " + Utils.sc("do butelkomatu"))));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack shopButton() {
        ItemStack item = new ItemStack(Material.EMERALD);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Utils.color("&a🛒 " + Utils.sc("sklep")));
        meta.lore(List.of(Utils.color("&7" + Utils.sc("wydaj zarobione pieniadze"))));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack topButton() {
        ItemStack item = new ItemStack(Material.GOLD_INGOT);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Utils.color("&6🏆 " + Utils.sc("top graczy")));
        meta.lore(List.of(Utils.color("&7" + Utils.sc("kliknij, aby zobaczyc top"))));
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

    /**
     * The border and filler panes use names that are just a colour code and a space, so hovering
     * over them shows no visible text.
     */
    private ItemStack pane(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Utils.color(name));
        item.setItemMeta(meta);
        return item;
    }
}
