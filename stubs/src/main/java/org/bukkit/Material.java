// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(64), STONE(64), DIRT(64), STICK(64), PAPER(64), ARROW(64), EMERALD(64), GOLD_INGOT(64), BARRIER(64),
    LIME_DYE(64), GLASS_BOTTLE(64), HONEY_BOTTLE(16), EXPERIENCE_BOTTLE(64), POTION(1), TOTEM_OF_UNDYING(1),
    LIGHT_BLUE_STAINED_GLASS_PANE(64), CYAN_STAINED_GLASS_PANE(64), GRAY_STAINED_GLASS_PANE(64),
    LIME_STAINED_GLASS_PANE(64), GREEN_STAINED_GLASS_PANE(64);

    private final int maxStackSize;

    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }
    public boolean isAir() { return this == AIR; }

    /** Accepts "glass_bottle", "minecraft:glass_bottle" or "Glass Bottle"; null when unknown. */
    public static Material matchMaterial(String name) {
        // A null name gives null here, unlike Bukkit, which throws IllegalArgumentException.
        if (name == null) return null;
        String key = name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
