// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/** Holds only what the stand-in server knows: the one enchantment the shop asks for, and no sounds. */
public final class Registry<T> {

    public static final Registry<Sound> SOUNDS = new Registry<>(Map.of());
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Map.of(
        NamespacedKey.minecraft("luck_of_the_sea"), new Enchantment(NamespacedKey.minecraft("luck_of_the_sea"))));

    private final Map<NamespacedKey, T> entries;

    private Registry(Map<NamespacedKey, T> entries) { this.entries = entries; }

    public T get(NamespacedKey key) { return entries.get(key); }
}
