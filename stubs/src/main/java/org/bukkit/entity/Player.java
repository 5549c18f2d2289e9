// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/** An online player: messages and sounds go to the server's output as "[Name] ...". */
public class Player extends OfflinePlayer implements CommandSender, HumanEntity {

    private final boolean op;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final List<PotionEffect> effects = new ArrayList<>();
    private InventoryView openView;
    private ItemStack cursor;

    public Player(UUID uuid, String name, boolean op, World world) {
        super(uuid, name);
        this.op = op;
        this.location = new Location(world, 0, 64, 0);
    }

    @Override public void sendMessage(net.kyori.adventure.text.Component message) { say(Server.plain(message)); }

    /** An op holds every permission; anyone else those that plugin.yml gives to everyone. */
    @Override public boolean hasPermission(String permission) { return op || Bukkit.getServer().isDefaultPermission(permission); }

    public void say(String text) { Bukkit.getServer().print("[" + getName() + "] " + text); }

    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public PlayerInventory getInventory() { return inventory; }
    public List<PotionEffect> getActivePotionEffects() { return effects; }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.removeIf(e -> e.getType() == effect.getType());
        return effects.add(effect);
    }

    /**
     * Location, volume and pitch are ignored; only the sound's name is printed.
     */
    public void playSound(Location location, String sound, float volume, float pitch) { say("sound " + sound); }

    /**
     * The server never returns null here, giving the player's own crafting view when no menu is
     * open; this returns null then.
     */
    public InventoryView getOpenInventory() { return openView; }

    public ItemStack getItemOnCursor() { return cursor == null || cursor.getAmount() <= 0 ? null : cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item; }

    /** Closes the open menu first, as the server does. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(inventory, this.inventory, this);
        return openView;
    }

    /** Fires the close event, then returns the cursor to the inventory (or drops what does not fit). */
    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        openView = null;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
        ItemStack held = getItemOnCursor();
        cursor = null;
        if (held != null) inventory.addItem(held).values().forEach(rest -> getWorld().dropItemNaturally(location, rest));
    }
}
