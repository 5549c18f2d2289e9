// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit;

import java.util.Locale;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world is only its name; dropped items are reported on the server's output. */
public class World {

    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Item dropItem(Location location, ItemStack item) {
        Bukkit.getServer().print("[" + name + "] drop " + item.describe()
            + String.format(Locale.ROOT, " at %.1f %.1f %.1f", location.getX(), location.getY(), location.getZ()));
        return new Item();
    }

    /**
     * This stub drops the item at the exact location, unlike Bukkit, which scatters it slightly
     * around that point.
     */
    public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }

    /** Particles need a renderer, which the stand-in has not: nothing to show. */
    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double speed) {}
}
