/*
 * Handles the region admin command and its tab completion, for players only. A player marks two
 * corners with a stick (left click POS1, right click POS2), which the region listener records, and
 * then runs create with a name. The selection is read from that listener, the region is stored
 * through the region manager, and the selection is cleared afterwards. List, info and delete read
 * or change the same manager map. Every reply is sent through the message manager, either with the
 * configured prefix or as plain framed lines.
 */
package mleko.code.kaucja;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KaucjaRegionCommand implements CommandExecutor, TabCompleter {

    /**
     * Suggestions offered for the first argument. onCommand also accepts the aliases set, add,
     * remove and del, which are not suggested here.
     */
    private static final List<String> SUBCOMMANDS = List.of("create","list","delete","info","help");
    private final MlekoCodeKaucja plugin;

    public KaucjaRegionCommand(MlekoCodeKaucja plugin) { this.plugin = plugin; }

    /**
     * The permission check runs before argument parsing, so a player without the admin node never
     * sees the help text. The method returns true on every path, so Bukkit never prints the
     * command's usage line.
     */
    @Override public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) { plugin.getMessageManager().sendPrefixed(sender, "&cTa komenda jest dostepna tylko dla graczy."); return true; }
        if (!player.hasPermission("mlekocode.kaucja.region.admin")) { plugin.getMessageManager().sendPrefixed(player, "&c\u2718 Brak uprawnie\u0144."); return true; }
        if (args.length < 1) { sendHelp(player); return true; }
        // The subcommand is lower-cased with Locale.ROOT, so CREATE and Create are treated as
        // create. Any unknown word falls through to the help text.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "create","set","add" -> handleCreate(player, args);
            case "list" -> handleList(player);
            case "delete","remove","del" -> handleDelete(player, args);
            case "info" -> handleInfo(player, args);
            case "help" -> sendHelp(player);
            // set1 and set2 only print instructions. The corners are recorded by the stick clicks,
            // not by these subcommands.
            case "set1" -> plugin.getMessageManager().sendPrefixed(player, "&e\u2192 " + Utils.sc("wez patyk") + " &7(STICK)&e: &bLMB &e= POS1, &bRMB &e= POS2, potem &b/kaucja-region create <nazwa>");
            case "set2" -> plugin.getMessageManager().sendPrefixed(player, "&e\u2192 " + Utils.sc("po zaznaczeniu POS1 i POS2 patykiem wpisz") + " &b/kaucja-region create <nazwa>");
            default -> sendHelp(player);
        }
        return true;
    }

    /**
     * Checks run in a fixed order: argument present, name format, name not taken, both corners
     * selected, same world. Only when all of them pass is the region stored and the player's
     * selection cleared.
     */
    private void handleCreate(Player player, String[] args) {
        if (args.length < 2) { plugin.getMessageManager().sendPrefixed(player, "&c/kaucja-region create <nazwa_regionu>"); return; }
        String name = args[1].trim();
        // The pattern allows 1 to 32 letters, digits, underscores and hyphens. "park_1" passes,
        // while "my park" and a 33-character name are rejected.
        if (name.isEmpty() || !name.matches("[a-zA-Z0-9_\\-]{1,32}")) { plugin.getMessageManager().sendPrefixed(player, "&c\u2718 Nazwa regionu: litery, cyfry, _ i - (max 32 znaki)."); return; }
        // The manager looks names up in lower case, so "Park" counts as a duplicate of an existing
        // "park".
        if (plugin.getRegionManager().get(name) != null) { plugin.getMessageManager().sendPrefixed(player, "&c\u2718 Region &b" + name + " &cju\u017c istnieje. Usu\u0144 go najpierw."); return; }
        KaucjaRegionListener listener = plugin.getRegionListener();
        Location p1 = listener.peekPos1(player.getUniqueId()), p2 = listener.peekPos2(player.getUniqueId());
        if (p1 == null || p2 == null) { plugin.getMessageManager().sendPrefixed(player, "&c\u2718 Najpierw zaznacz &bPOS1 &c(LMB patykiem) i &bPOS2 &c(RMB patykiem)."); return; }
        // RegionManager.create compares the two worlds by reference and silently does nothing when
        // they differ, so this check is what gives the player an error message instead.
        if (p1.getWorld() == null || !p1.getWorld().equals(p2.getWorld())) { plugin.getMessageManager().sendPrefixed(player, "&c\u2718 POS1 i POS2 musz\u0105 by\u0107 w tym samym \u015bwiecie."); return; }
        plugin.getRegionManager().create(name, player.getUniqueId(), p1, p2);
        // The selection is cleared only after a successful create. A failed attempt leaves POS1
        // and POS2 in place for a retry.
        listener.clear(player.getUniqueId());
        // The region is fetched again so the reply shows the coordinates as the stored
        // CuboidRegion holds them, not the raw click positions.
        CuboidRegion region = plugin.getRegionManager().get(name);
        plugin.getMessageManager().sendPrefixed(player, "&a\u2713 Region &b" + name + " &autworzony!");
        if (region != null) plugin.getMessageManager().sendPrefixed(player, "&7  " + region.world.getName() + " &8| &f" + region.x1 + "," + region.y1 + "," + region.z1 + " &7\u2192 &f" + region.x2 + "," + region.y2 + "," + region.z2);
    }

    private void handleList(Player player) {
        plugin.getMessageManager().send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        plugin.getMessageManager().send(player, "&b\ud83d\udd32 " + Utils.sc("regiony kaucji"));
        plugin.getMessageManager().send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        // all() returns the manager's LinkedHashMap, so regions appear in insertion order: those
        // loaded from file first, then those created since.
        if (plugin.getRegionManager().all().isEmpty()) plugin.getMessageManager().send(player, "&7Brak region\u00f3w");
        else for (CuboidRegion r : plugin.getRegionManager().all().values()) plugin.getMessageManager().send(player, "&f\u2022 &b" + r.name + " &7(" + r.world.getName() + " &8| &7" + r.x1 + "," + r.y1 + "," + r.z1 + " \u2192 " + r.x2 + "," + r.y2 + "," + r.z2 + ")");
        plugin.getMessageManager().send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    private void handleDelete(Player player, String[] args) {
        if (args.length < 2) { plugin.getMessageManager().sendPrefixed(player, "&c/kaucja-region delete <nazwa>"); return; }
        String name = args[1];
        // The lookup is case-insensitive, so "PARK" deletes a region named "park". The reply
        // echoes the name as typed.
        if (plugin.getRegionManager().get(name) == null) { plugin.getMessageManager().sendPrefixed(player, "&c\u2718 Region &b" + name + " &cnie istnieje."); return; }
        plugin.getRegionManager().delete(name);
        plugin.getMessageManager().sendPrefixed(player, "&a\u2713 Region &b" + name + " &ausuni\u0119ty.");
    }

    private void handleInfo(Player player, String[] args) {
        if (args.length < 2) { plugin.getMessageManager().sendPrefixed(player, "&c/kaucja-region info <nazwa>"); return; }
        CuboidRegion r = plugin.getRegionManager().get(args[1]);
        if (r == null) { plugin.getMessageManager().sendPrefixed(player, "&c\u2718 Region &b" + args[1] + " &cnie istnieje."); return; }
        plugin.getMessageManager().send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        plugin.getMessageManager().send(player, "&b\ud83d\udd32 " + r.name);
        plugin.getMessageManager().send(player, "&f\u015awiat: &b" + r.world.getName());
        plugin.getMessageManager().send(player, "&fOd: &b" + r.x1 + ", " + r.y1 + ", " + r.z1);
        plugin.getMessageManager().send(player, "&fDo: &b" + r.x2 + ", " + r.y2 + ", " + r.z2);
        // Both ends are inclusive, hence the +1 on each axis. Corners 0,60,0 and 9,69,9 give
        // 10*10*10 = 1000 blocks.
        int vol = (r.x2-r.x1+1)*(r.y2-r.y1+1)*(r.z2-r.z1+1);
        plugin.getMessageManager().send(player, "&fObj\u0119to\u015b\u0107: &b" + vol + " &fblok\u00f3w");
        plugin.getMessageManager().send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    private void sendHelp(Player player) {
        plugin.getMessageManager().send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        plugin.getMessageManager().send(player, "&b\ud83d\udd32 " + Utils.sc("kaucja-region"));
        plugin.getMessageManager().send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        plugin.getMessageManager().send(player, "&e1. &fWe\u017a &bpatyk &f(STICK)");
        plugin.getMessageManager().send(player, "&e2. &bLMB &fna blok = POS1");
        plugin.getMessageManager().send(player, "&e3. &bRMB &fna blok = POS2");
        plugin.getMessageManager().send(player, "&e4. &f/kaucja-region create <nazwa>");
        plugin.getMessageManager().send(player, "");
        plugin.getMessageManager().send(player, "&f/kaucja-region create <nazwa> &7- " + Utils.sc("stworz region"));
        plugin.getMessageManager().send(player, "&f/kaucja-region list &7- " + Utils.sc("lista regionow"));
        plugin.getMessageManager().send(player, "&f/kaucja-region info <nazwa> &7- " + Utils.sc("szczegoly"));
        plugin.getMessageManager().send(player, "&f/kaucja-region delete <nazwa> &7- " + Utils.sc("usun region"));
        plugin.getMessageManager().send(player, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    /**
     * With no permission the list is empty. Otherwise candidates are built by position and then
     * filtered by the last typed argument.
     */
    @Nullable @Override public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> out = new ArrayList<>();
        if (!sender.hasPermission("mlekocode.kaucja.region.admin")) return out;
        if (args.length == 1) out.addAll(SUBCOMMANDS);
        else if (args.length == 2) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            // Region suggestions come from the map's keys, which are lower-cased names. Create
            // suggests fixed example names instead.
            if (sub.equals("delete") || sub.equals("remove") || sub.equals("del") || sub.equals("info")) out.addAll(plugin.getRegionManager().all().keySet());
            else if (sub.equals("create") || sub.equals("set") || sub.equals("add")) out.addAll(List.of("region1","spawn","park"));
        }
        // The prefix match ignores case, so typing "Pa" still offers "park".
        String current = args[args.length-1].toLowerCase(Locale.ROOT);
        return out.stream().filter(o -> o.toLowerCase(Locale.ROOT).startsWith(current)).toList();
    }
}
