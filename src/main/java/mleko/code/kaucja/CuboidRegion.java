/*
 * Holds a named box of blocks tied to one world and picks random points inside it. The constructor
 * sorts each axis, so all later code can rely on x1 <= x2, y1 <= y2 and z1 <= z2.
 */
package mleko.code.kaucja;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A box of whole blocks, bounds inclusive. The smaller corner is stored in x1/y1/z1 whichever way
 * the positions were selected.
 */
public class CuboidRegion {

    public final String name;
    public final World world;
    public final int x1, y1, z1, x2, y2, z2;

    public CuboidRegion(String name, World world, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.name = name;
        this.world = world;
        // Sorting is done per axis, not per corner: corners (5,70,2) and (1,60,-3) give (1,60,-3)
        // to (5,70,2).
        this.x1 = Math.min(x1, x2);
        this.y1 = Math.min(y1, y2);
        this.z1 = Math.min(z1, z2);
        this.x2 = Math.max(x1, x2);
        this.y2 = Math.max(y1, y2);
        this.z2 = Math.max(z1, z2);
    }

    /**
     * The centre of a random block inside the region.
     */
    public Location randomLocation() {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // nextInt excludes its upper bound, so +1 keeps the far face reachable, and +0.5 moves to
        // the block centre; a one-block region at 3,65,7 always yields 3.5, 65.5, 7.5.
        return new Location(world, rng.nextInt(x1, x2 + 1) + 0.5, rng.nextInt(y1, y2 + 1) + 0.5, rng.nextInt(z1, z2 + 1) + 0.5);
    }
}
