/*
 * Keeps the named cuboid regions in memory and mirrors them to regions.yml in the plugin's data
 * folder. The file is created if missing and loaded in the constructor. create and delete save
 * straight away, rewriting the whole file from the map. Map keys are lower-case names, while each
 * CuboidRegion keeps the name's original case, which is also the YAML key on disk. A separate
 * pending map records a name per player UUID, and create clears it.
 */
package mleko.code.kaucja;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class RegionManager {

    private final MlekoCodeKaucja plugin;
    private final File file;
    /**
     * The keys are lower-case, which makes get and delete case-insensitive. LinkedHashMap keeps
     * insertion order for listing.
     */
    private final Map<String, CuboidRegion> regions = new LinkedHashMap<>();
    /**
     * Keyed by the UUID's string form, with one pending name per player.
     */
    private final Map<String, String> pending = new LinkedHashMap<>();

    public RegionManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "regions.yml");
        if (!file.exists()) {
            try { file.createNewFile(); } catch (IOException e) { plugin.getLogger().warning("Nie mozna utworzyc regions.yml: " + e.getMessage()); }
        }
        load();
    }

    public void load() {
        regions.clear();
        // loadConfiguration yields an empty configuration for an empty file, so the null-section
        // return handles a newly created file.
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = yaml.getConfigurationSection("regions");
        if (section == null) return;
        for (String name : section.getKeys(false)) {
            ConfigurationSection r = section.getConfigurationSection(name);
            if (r == null) continue;
            String worldName = r.getString("world");
            World world = Bukkit.getWorld(worldName);
            // A region whose world is not loaded is logged and skipped, so it is absent from the
            // map after this call.
            if (world == null) { plugin.getLogger().warning("Swiat " + worldName + " dla regionu " + name + " nie istnieje"); continue; }
            int x1 = r.getInt("x1"), y1 = r.getInt("y1"), z1 = r.getInt("z1");
            int x2 = r.getInt("x2"), y2 = r.getInt("y2"), z2 = r.getInt("z2");
            // Missing coordinate keys read as 0 through getInt's default.
            regions.put(name.toLowerCase(), new CuboidRegion(name, world, x1, y1, z1, x2, y2, z2));
        }
    }

    public void save() {
        // A fresh configuration is filled only from the map, so the saved file holds exactly the
        // regions currently in memory.
        YamlConfiguration yaml = new YamlConfiguration();
        for (CuboidRegion r : regions.values()) {
            String path = "regions." + r.name;
            yaml.set(path + ".world", r.world.getName());
            yaml.set(path + ".x1", r.x1);
            yaml.set(path + ".y1", r.y1);
            yaml.set(path + ".z1", r.z1);
            yaml.set(path + ".x2", r.x2);
            yaml.set(path + ".y2", r.y2);
            yaml.set(path + ".z2", r.z2);
        }
        try { yaml.save(file); } catch (IOException e) { plugin.getLogger().warning("Blad zapisu regions.yml: " + e.getMessage()); }
    }

    public void create(String name, UUID playerUuid, Location pos1, Location pos2) {
        // Worlds are compared by reference, and a mismatch returns without creating, saving or
        // clearing the pending entry.
        if (pos1.getWorld() != pos2.getWorld()) return;
        CuboidRegion cuboid = new CuboidRegion(name, pos1.getWorld(), pos1.getBlockX(), pos1.getBlockY(), pos1.getBlockZ(), pos2.getBlockX(), pos2.getBlockY(), pos2.getBlockZ());
        regions.put(name.toLowerCase(), cuboid);
        // A successful create also drops the player's pending name.
        pending.remove(playerUuid.toString());
        save();
    }

    public CuboidRegion get(String name) { return regions.get(name.toLowerCase()); }
    public Map<String, CuboidRegion> all() { return regions; }

    public void delete(String name) {
        regions.remove(name.toLowerCase());
        save();
    }

    public void setPending(UUID uuid, String name) { pending.put(uuid.toString(), name); }
    public String getPending(UUID uuid) { return pending.get(uuid.toString()); }
    public void clearPending(UUID uuid) { pending.remove(uuid.toString()); }
}
