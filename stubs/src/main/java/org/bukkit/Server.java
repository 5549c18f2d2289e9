// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/** The server's state: worlds, players, commands, permissions, tasks, listeners, services and boss bars. */
public class Server {

    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<UUID, OfflinePlayer> seen = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();

    public Server(PrintStream out, String... worldNames) {
        this.out = out;
        for (String name : worldNames) worlds.put(name, new World(name));
    }

    /** Text without colours, as a console shows it. */
    public static String plain(Component component) {
        return plain(LegacyComponentSerializer.legacySection().serialize(component));
    }

    /** Text without its section-sign colour codes. */
    public static String plain(String legacyText) { return legacyText.replaceAll("\u00A7.", ""); }

    /** The UUID an offline-mode server gives a name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void print(String line) { out.println(line); }

    public World getWorld(String name) { return worlds.get(name); }
    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public Map<String, PluginCommand> getCommandMap() { return commands; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public Set<String> getDefaultPermissions() { return defaultPermissions; }
    public boolean isDefaultPermission(String permission) { return defaultPermissions.contains(permission); }
    public List<BossBar> getBossBars() { return bossBars; }

    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        if (size % 9 != 0 || size < 9 || size > 54) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54");
        return new Inventory(holder, size, title);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        // The colour and style are ignored here, whereas a Bukkit bar keeps and shows them.
        BossBar bar = new BossBar(title);
        bossBars.add(bar);
        return bar;
    }

    /** Remembers a name, as the server's user cache does for every player who ever joined. */
    public void remember(String name) { seen.putIfAbsent(offlineUuid(name), new OfflinePlayer(offlineUuid(name), name)); }

    public Collection<OfflinePlayer> getSeenPlayers() { return seen.values(); }

    public Player join(String name, boolean op) {
        Player player = new Player(offlineUuid(name), name, op, worlds.values().iterator().next());
        players.put(name.toLowerCase(), player);
        seen.put(player.getUniqueId(), player);
        return player;
    }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase()); }

    public OfflinePlayer getOfflinePlayer(UUID uuid) { return seen.getOrDefault(uuid, new OfflinePlayer(uuid, null)); }
    public OfflinePlayer getOfflinePlayer(String name) { return getOfflinePlayer(offlineUuid(name)); }
}
