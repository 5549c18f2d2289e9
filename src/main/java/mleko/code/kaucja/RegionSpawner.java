/*
 * On each run, every stored region has a 2% chance to drop one bottle at a random point inside it,
 * with a crit particle burst. The bottle type comes from a fixed cumulative table, and the item
 * gets a small random horizontal push.
 */
package mleko.code.kaucja;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class RegionSpawner implements Runnable {

    private final MlekoCodeKaucja plugin;

    public RegionSpawner(MlekoCodeKaucja plugin) { this.plugin = plugin; }

    @Override
    public void run() {
        for (CuboidRegion region : plugin.getRegionManager().all().values()) {
            ThreadLocalRandom rng = ThreadLocalRandom.current();
            // Only draws of 0.02 or below continue, about one run in fifty per region.
            if (rng.nextDouble() > 0.02) continue;
            String type;
            double r = rng.nextDouble();
            // Each threshold minus the one before it gives the chance: plastikowa 45%, woda 20%,
            // szklana 15%, premium 10%, aluminiowa 5%, bio 3%, zlota 1.5%, and diamentowa the
            // remaining 0.5%.
            if (r < 0.45) type = "plastikowa";
            else if (r < 0.65) type = "woda";
            else if (r < 0.80) type = "szklana";
            else if (r < 0.90) type = "premium";
            else if (r < 0.95) type = "aluminiowa";
            else if (r < 0.98) type = "bio";
            else if (r < 0.995) type = "zlota";
            else type = "diamentowa";
            ItemStack bottle = plugin.getBottleManager().create(type, 1);
            if (bottle != null) {
                Location loc = region.randomLocation();
                Item item = region.world.dropItem(loc, bottle);
                // The horizontal speed on each of x and z is between -0.2 and 0.2, with a fixed
                // upward push of 0.1.
                item.setVelocity(new Vector(rng.nextDouble(-0.2, 0.2), 0.1, rng.nextDouble(-0.2, 0.2)));
                region.world.spawnParticle(Particle.CRIT, loc, 5, 0.3, 0.3, 0.3, 0.05);
            }
        }
    }
}
