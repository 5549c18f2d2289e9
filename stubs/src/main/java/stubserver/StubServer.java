// Stand-in for the game server that loads and runs the plug-in, which no reachable registry serves.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;

/**
 * Reads plugin.yml, creates and enables the main class, and turns console lines into what players
 * do. Everything players see goes to the output as plain text.
 */
public class StubServer {

    private static final String HELP = "lines: join NAME [op] | NAME /command | /command | tab NAME /command | "
        + "click NAME RAWSLOT [left|right|shift] | drag NAME RAWSLOT... | close NAME | hold NAME SLOT | drink NAME | "
        + "use NAME [X Y Z [WORLD]] | hit NAME X Y Z [WORLD] | give NAME MATERIAL [AMOUNT] | eco NAME AMOUNT | "
        + "inv NAME | view NAME | wait TICKS | stop";

    private final Server server;
    private final File runFolder;
    private final MemoryEconomy economy = new MemoryEconomy();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private JavaPlugin plugin;

    public StubServer(File runFolder, PrintStream out) {
        this.runFolder = runFolder;
        this.server = new Server(out, "world", "world_nether");
        Bukkit.setServer(server);
        server.getServicesManager().register(Economy.class, economy);
        try {
            Files.readAllLines(userCache().toPath()).forEach(server::remember);
        } catch (IOException noCacheYet) {
            // The first start: no player has joined yet.
        }
    }

    private File userCache() { return new File(runFolder, "usercache.txt"); }

    /** Starts in ./run and reads console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(new File("run"), System.out);
        stub.enable();
        System.out.println("[server] " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!stub.run(line)) return;
        }
        stub.disable();
    }

    public Server getServer() { return server; }
    public JavaPlugin getPlugin() { return plugin; }

    public void enable() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, Map<String, Object>> commands = cast(description.getOrDefault("commands", Map.of()));
        commands.forEach((label, spec) -> {
            Map<String, Object> s = spec == null ? Map.of() : spec;
            List<String> aliases = cast(s.getOrDefault("aliases", List.of()));
            PluginCommand command = new PluginCommand(label, String.valueOf(s.getOrDefault("usage", "/" + label)));
            server.getCommandMap().put(label, command);
            aliases.forEach(alias -> server.getCommandMap().put(alias.toLowerCase(Locale.ROOT), command));
        });
        Map<String, Map<String, Object>> permissions = cast(description.getOrDefault("permissions", Map.of()));
        permissions.forEach((permission, spec) -> {
            // Only a default of true is honoured here; Bukkit's plugin.yml also accepts op, not op
            // and false, and treats a permission with no default as op.
            if (spec != null && Boolean.TRUE.equals(spec.get("default"))) server.getDefaultPermissions().add(permission);
        });
        // The main class is loaded from this program's own class path, and onLoad is never called;
        // Bukkit loads each plug-in through a class loader of its own and calls onLoad before
        // onEnable.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(runFolder, "plugins/" + name));
        server.print("[server] Enabling " + name + " " + description.get("version"));
        plugin.onEnable();
    }

    public void disable() {
        server.getOnlinePlayers().forEach(Player::closeInventory);
        server.print("[server] Disabling " + plugin.getName());
        plugin.onDisable();
        try {
            Files.createDirectories(runFolder.toPath());
            Files.write(userCache().toPath(), server.getSeenPlayers().stream().map(OfflinePlayer::getName).toList());
        } catch (IOException e) {
            server.print("[server] cannot write " + userCache() + ": " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) { return (T) value; }

    /** Runs one console line; false after "stop", once the plug-in is disabled. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].isEmpty()) return true;
            if (w[0].startsWith("/")) {
                dispatch(console, line.trim());
            } else if (w.length > 1 && w[1].startsWith("/")) {
                dispatch(player(w[0]), line.trim().substring(w[0].length()).trim());
            } else {
                switch (w[0]) {
                    case "stop" -> {
                        disable();
                        return false;
                    }
                    case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                    case "tab" -> tab(player(w[1]), line.substring(line.indexOf('/')));
                    case "click" -> click(player(w[1]), Integer.parseInt(w[2]), w.length > 3 ? w[3] : "left");
                    case "drag" -> drag(player(w[1]), Arrays.stream(w, 2, w.length).map(Integer::valueOf).toList());
                    case "close" -> player(w[1]).closeInventory();
                    case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                    case "drink" -> drink(player(w[1]));
                    case "use" -> interact(player(w[1]), w.length > 2 ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR, w);
                    case "hit" -> interact(player(w[1]), Action.LEFT_CLICK_BLOCK, w);
                    case "give" -> give(player(w[1]), w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
                    case "eco" -> {
                        economy.set(player(w[1]).getUniqueId(), Double.parseDouble(w[2]));
                        server.print("[server] " + w[1] + " balance " + w[2]);
                    }
                    case "inv" -> inventory(player(w[1]));
                    case "view" -> view(player(w[1]));
                    case "wait" -> server.getScheduler().runTicks(Long.parseLong(w[1]));
                    default -> server.print("[server] " + HELP);
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("[server] " + e.getMessage() + " (" + HELP + ")");
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private void join(String name, boolean op) {
        if (server.getPlayerExact(name) != null) throw new IllegalArgumentException(name + " is online already");
        server.join(name, op);
        server.print("[server] " + name + " joined" + (op ? " (op)" : ""));
    }

    private void call(Event event) { server.getPluginManager().callEvent(event); }

    private void dispatch(CommandSender sender, String text) {
        String[] parts = text.substring(1).trim().split("\\s+");
        PluginCommand command = server.getPluginCommand(parts[0].toLowerCase(Locale.ROOT));
        // No permission is checked before the executor runs, unlike Bukkit, which tests the
        // command's permission first and refuses a sender who lacks it.
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command: " + parts[0]));
            return;
        }
        if (!command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
            // The usage text is sent exactly as written, whereas Bukkit replaces <command> in it
            // with the label that was typed.
            sender.sendMessage(Component.text(command.getUsage()));
        }
    }

    /** The word being typed is the last argument, empty after a trailing space. */
    private void tab(Player player, String text) {
        int space = text.indexOf(' ');
        String label = space < 0 ? text.substring(1) : text.substring(1, space);
        String[] args = space < 0 ? new String[] {""} : text.substring(space + 1).split(" ", -1);
        PluginCommand command = server.getPluginCommand(label.toLowerCase(Locale.ROOT));
        // With no completer the list is empty, where Bukkit falls back to the names of online
        // players that match the last word.
        List<String> options = command == null || command.getTabCompleter() == null ? List.of()
            : command.getTabCompleter().onTabComplete(player, command, label, args);
        player.say("tab: " + String.join(", ", options));
    }

    private InventoryView openView(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalArgumentException(player.getName() + " has no menu open");
        return view;
    }

    private void click(Player player, int rawSlot, String how) {
        InventoryView view = openView(player);
        // Only left, right and shift-left clicks exist here, and any other word counts as a left
        // click; Bukkit's ClickType also has double clicks, number keys, drops and more.
        ClickType type = switch (how) {
            case "right" -> ClickType.RIGHT;
            case "shift" -> ClickType.SHIFT_LEFT;
            default -> ClickType.LEFT;
        };
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
        call(event);
        if (event.isCancelled() || player.getOpenInventory() != view) return;
        Inventory inventory = event.getClickedInventory();
        int slot = event.getSlot();
        ItemStack current = inventory.getItem(slot);
        ItemStack cursor = player.getItemOnCursor();
        if (type == ClickType.SHIFT_LEFT) {
            // The stack moves to the other inventory, as far as it fits.
            if (current == null) return;
            Inventory other = inventory == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            inventory.setItem(slot, other.addItem(current).get(0));
        } else if (cursor == null) {
            // Picks the stack up: all of it with a left click, half with a right click.
            if (current == null) return;
            int take = type == ClickType.RIGHT ? (current.getAmount() + 1) / 2 : current.getAmount();
            ItemStack picked = current.clone();
            picked.setAmount(take);
            current.setAmount(current.getAmount() - take);
            player.setItemOnCursor(picked);
        } else if (current == null || current.isSimilar(cursor)) {
            // Puts the cursor down, one with a right click, merging up to the stack size.
            int room = current == null ? cursor.getMaxStackSize() : cursor.getMaxStackSize() - current.getAmount();
            int put = Math.min(room, type == ClickType.RIGHT ? 1 : cursor.getAmount());
            ItemStack placed = cursor.clone();
            placed.setAmount((current == null ? 0 : current.getAmount()) + put);
            inventory.setItem(slot, placed);
            cursor.setAmount(cursor.getAmount() - put);
        } else {
            inventory.setItem(slot, cursor);
            player.setItemOnCursor(current);
        }
    }

    /** Spreads the cursor evenly over the dragged slots that are empty or hold the same item. */
    private void drag(Player player, List<Integer> rawSlots) {
        InventoryView view = openView(player);
        ItemStack cursor = player.getItemOnCursor();
        if (cursor == null) throw new IllegalArgumentException(player.getName() + " has nothing on the cursor");
        Set<Integer> slots = new LinkedHashSet<>(rawSlots);
        InventoryDragEvent event = new InventoryDragEvent(view, cursor.clone(), slots);
        call(event);
        if (event.isCancelled()) return;
        int each = Math.max(1, cursor.getAmount() / slots.size());
        for (int raw : slots) {
            Inventory inventory = view.getInventory(raw);
            ItemStack current = inventory.getItem(view.convertSlot(raw));
            if (current != null && !current.isSimilar(cursor)) continue;
            int have = current == null ? 0 : current.getAmount();
            int put = Math.min(Math.min(each, cursor.getAmount()), cursor.getMaxStackSize() - have);
            if (put <= 0) continue;
            ItemStack placed = cursor.clone();
            placed.setAmount(have + put);
            inventory.setItem(view.convertSlot(raw), placed);
            cursor.setAmount(cursor.getAmount() - put);
        }
    }

    /** A consume not cancelled takes one from the held stack. */
    private void drink(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType().isAir()) throw new IllegalArgumentException(player.getName() + " holds nothing");
        PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, held.clone(), EquipmentSlot.HAND);
        call(event);
        // Only one item is taken from the stack; in the game, drinking a potion also applies its
        // effects and leaves a glass bottle in the hand.
        if (!event.isCancelled()) held.setAmount(held.getAmount() - 1);
    }

    private void interact(Player player, Action action, String[] w) {
        Block block = null;
        if (w.length > 2) {
            World world = w.length > 5 ? server.getWorld(w[5]) : player.getWorld();
            if (world == null) throw new IllegalArgumentException("no world " + w[5]);
            block = new Block(new Location(world, Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
        }
        ItemStack held = player.getInventory().getItemInMainHand();
        call(new PlayerInteractEvent(player, action, held.getType().isAir() ? null : held, block, EquipmentSlot.HAND));
    }

    private void give(Player player, String materialName, int amount) {
        Material material = Material.matchMaterial(materialName);
        if (material == null || material.isAir()) throw new IllegalArgumentException("no material " + materialName);
        ItemStack stack = new ItemStack(material, amount);
        player.getInventory().addItem(stack).values().forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));
        server.print("[server] gave " + stack.describe() + " to " + player.getName());
    }

    private void inventory(Player player) {
        PlayerInventory inventory = player.getInventory();
        String tag = "[inv " + player.getName() + "] ";
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) server.print(tag + "slot " + slot + ": " + item(inventory.getItem(slot)));
        }
        ItemStack offHand = inventory.getItemInOffHand(), cursor = player.getItemOnCursor();
        server.print(tag + "held slot " + inventory.getHeldItemSlot()
            + ", off hand: " + (offHand.getType().isAir() ? "empty" : item(offHand))
            + ", cursor: " + (cursor == null ? "empty" : item(cursor))
            + ", balance: " + String.format(Locale.ROOT, "%.2f", economy.getBalance(player)));
        player.getActivePotionEffects().forEach(e -> server.print(tag + "effect " + e.getType() + " " + e.getDuration() + " ticks, level " + (e.getAmplifier() + 1)));
        for (BossBar bar : server.getBossBars()) {
            if (bar.getPlayers().contains(player)) {
                server.print(tag + "bossbar " + Server.plain(bar.getTitle()) + String.format(Locale.ROOT, " %.0f%%", bar.getProgress() * 100));
            }
        }
    }

    private void view(Player player) {
        Inventory top = openView(player).getTopInventory();
        String tag = "[view " + player.getName() + "] ";
        server.print(tag + Server.plain(top.getTitle()) + " (" + top.getSize() + " slots)");
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) != null) server.print(tag + "slot " + slot + ": " + item(top.getItem(slot)));
        }
    }

    /** The item with its lore, and a mark for tags and enchantments. */
    private static String item(ItemStack stack) {
        StringBuilder text = new StringBuilder(stack.describe());
        ItemMeta meta = stack.hasItemMeta() ? stack.getItemMeta() : null;
        if (meta != null && meta.lore() != null) meta.lore().forEach(line -> text.append(" | ").append(Server.plain(line)));
        if (meta != null && !meta.getEnchants().isEmpty()) text.append(" (enchanted)");
        return text.toString();
    }
}
