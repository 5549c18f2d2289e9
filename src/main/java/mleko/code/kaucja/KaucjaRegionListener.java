/*
 * Records the two corners an admin picks by clicking blocks with a stick. The corners are stored
 * per player UUID in two maps, which the region command reads through peekPos1 and peekPos2 and
 * empties with clear. The click handler checks hand, block, held item, permission and action
 * before storing anything. It then cancels the event and echoes the block coordinates and world
 * back to the player.
 */
package mleko.code.kaucja;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Region selection with a STICK: left-click on a block sets POS1, right-click on a block sets POS2.
 */
public class KaucjaRegionListener implements Listener {

    private final MlekoCodeKaucja plugin;
    /**
     * Concurrent maps keyed by UUID. A player who never clicked has no entry, and each new click
     * of the same kind overwrites the last one.
     */
    private final Map<UUID, Location> pos1 = new ConcurrentHashMap<>();
    private final Map<UUID, Location> pos2 = new ConcurrentHashMap<>();

    public KaucjaRegionListener(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // The interact event can fire once for each hand, and keeping only HAND stops a second,
        // off-hand pass. Clicks in the air carry no block and are ignored.
        if (event.getHand() != EquipmentSlot.HAND || event.getClickedBlock() == null) return;
        Player player = event.getPlayer();
        if (player.getInventory().getItemInMainHand().getType() != Material.STICK) return;
        if (!player.hasPermission("mlekocode.kaucja.region.admin")) return;

        // The stored location is the clicked block's own corner and keeps its world, so the two
        // positions may lie in different worlds.
        Location loc = event.getClickedBlock().getLocation();
        String pos;
        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            pos1.put(player.getUniqueId(), loc);
            pos = "POS1";
        } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            pos2.put(player.getUniqueId(), loc);
            pos = "POS2";
        } else {
            return;
        }
        // The stick only selects: it neither breaks nor uses the block.
        event.setCancelled(true);
        plugin.getMessageManager().sendPrefixed(player, "&a\u2713 " + pos + " &fustawiony: &b"
                + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + " &7(" + loc.getWorld().getName() + ")");
    }

    /**
     * Both return null until the matching click has happened; callers must handle a missing corner
     * and a world mismatch themselves.
     */
    public Location peekPos1(UUID uuid) { return pos1.get(uuid); }
    public Location peekPos2(UUID uuid) { return pos2.get(uuid); }

    /**
     * Drops both corners at once, so the next selection starts from nothing.
     */
    public void clear(UUID uuid) {
        pos1.remove(uuid);
        pos2.remove(uuid);
    }
}
