/*
 * Handles the /kaucja command by picking a subcommand handler from the first argument, with no
 * argument or an unknown one opening the deposit GUI for the sender. Each handler checks its own
 * permission node and argument count before acting, and replies through the plugin's message
 * manager. Player arguments go through resolvePlayers, which maps @p, @a, @s or an exact online
 * name to a list, so give and open can act on several players at once. The give, stats and top
 * paths read bottle definitions, config limits and saved PlayerData from managers held by the
 * plugin, and openShop and sendTop are public entry points.
 */
package mleko.code.kaucja;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KaucjaCommand implements CommandExecutor {

    private final MlekoCodeKaucja plugin;

    public KaucjaCommand(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage text; every bad input is
     * answered by a handler's own message. The subcommand is lower-cased first, so "DAJ" and "daj"
     * match the same case.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            openForSelf(sender);
            return true;
        }
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "daj" -> handleGive(sender, args);
            case "stats" -> handleStats(sender, args);
            case "top" -> handleTopCommand(sender, args);
            case "open" -> handleOpen(sender, args);
            case "sklep", "shop" -> handleShop(sender);
            case "reload" -> handleReload(sender);
            case "help" -> sendHelp(sender);
            default -> openForSelf(sender);
        }
        return true;
    }

    /**
     * Rejects non-player senders before checking the permission, because the shop GUI needs a
     * player to open for.
     */
    private void handleShop(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageManager().sendPrefixed(sender, "&cTa komenda jest dostepna tylko dla graczy.");
            return;
        }
        if (!player.hasPermission("mlekocode.kaucja.shop")) {
            noPermission(player);
            return;
        }
        openShop(player);
    }

    /**
     * Checks only the config switch and not any permission, so a caller has to check permission
     * first, as handleShop does. A new ShopGUI is built on every call.
     */
    public void openShop(Player player) {
        if (!plugin.getConfigManager().shopEnabled()) {
            plugin.getMessageManager().sendPrefixed(player, "&cSklep jest obecnie wylaczony.");
            return;
        }
        ShopGUI gui = new ShopGUI(plugin, player);
        player.openInventory(gui.getInventory());
    }

    /**
     * Used both for a bare /kaucja and for any unknown subcommand; needs a player sender holding
     * mlekocode.kaucja.use.
     */
    private void openForSelf(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageManager().sendPrefixed(sender, "&cTa komenda jest dostepna tylko dla graczy.");
            return;
        }
        if (!player.hasPermission("mlekocode.kaucja.use")) {
            noPermission(player);
            return;
        }
        open(player);
    }

    /**
     * Each call makes a new KaucjaGUI whose inventory is built on first getInventory, so every
     * opening shows fresh stats.
     */
    private void open(Player player) {
        KaucjaGUI gui = new KaucjaGUI(plugin, player);
        player.openInventory(gui.getInventory());
    }

    /**
     * The permission belongs to the sender, and the target's own use permission is not checked.
     * The syntax and unknown-player replies reuse the give.* message keys.
     */
    private void handleOpen(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mlekocode.kaucja.open")) {
            noPermission(sender);
            return;
        }
        if (args.length < 2) {
            plugin.getMessageManager().sendFromConfig(sender, "give.invalid-syntax");
            return;
        }
        List<Player> targets = resolvePlayers(sender, args[1]);
        if (targets.isEmpty()) {
            plugin.getMessageManager().sendFromConfig(sender, "give.invalid-player", Map.of("%player%", args[1]));
            return;
        }
        for (Player target : targets) {
            open(target);
        }
        // A single target is named in the reply; for @a with several players only the count is
        // given.
        if (targets.size() == 1) {
            plugin.getMessageManager().sendPrefixed(sender, "&a✓ Otworzono butelkomat dla &b" + targets.get(0).getName());
        } else {
            plugin.getMessageManager().sendPrefixed(sender, "&a✓ Otworzono butelkomat dla &b" + targets.size() + " &agraczy");
        }
    }

    /**
     * Checks run in a fixed order: permission, config switch, argument count, bottle id, target
     * players, then amount, so a bad player name is reported before a bad amount. Four arguments
     * are required: the subcommand, bottle id, player and amount.
     */
    private void handleGive(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mlekocode.kaucja.give")) {
            noPermission(sender);
            return;
        }
        if (!plugin.getConfigManager().giveEnabled()) {
            plugin.getMessageManager().sendPrefixed(sender, "&cKomenda 'daj' jest wylaczona w konfiguracji.");
            return;
        }
        if (args.length < 4) {
            plugin.getMessageManager().sendFromConfig(sender, "give.invalid-syntax");
            return;
        }
        String bottleId = args[1];
        String playerName = args[2];
        String amountRaw = args[3];

        // The id "wodapelna" (any case) bypasses BottleManager, goes to the water bottle manager,
        // and is only accepted while water bottles are enabled in config.
        boolean isWaterBottle = bottleId.equalsIgnoreCase("wodapelna");
        
        if (!isWaterBottle && !plugin.getBottleManager().exists(bottleId)) {
            plugin.getMessageManager().sendFromConfig(sender, "give.invalid-bottle");
            return;
        }
        
        if (isWaterBottle && !plugin.getConfigManager().waterBottleEnabled()) {
            plugin.getMessageManager().sendFromConfig(sender, "give.invalid-bottle");
            return;
        }

        List<Player> targets = resolvePlayers(sender, playerName);
        if (targets.isEmpty()) {
            plugin.getMessageManager().sendFromConfig(sender, "give.invalid-player", Map.of("%player%", playerName));
            return;
        }
        int amount;
        try {
            amount = Integer.parseInt(amountRaw);
        } catch (NumberFormatException exception) {
            plugin.getMessageManager().sendFromConfig(sender, "give.invalid-amount");
            return;
        }
        // Accepts 1 up to the configured maximum inclusive; with a maximum of 64, "64" passes,
        // while "0", "65" and "-3" all get the invalid-amount reply, as does non-numeric text like
        // "abc" from the catch above.
        int max = plugin.getConfigManager().giveMaxAmount();
        if (amount <= 0 || amount > max) {
            plugin.getMessageManager().sendFromConfig(sender, "give.invalid-amount");
            return;
        }

        // Each target gets its own item stack and the sender gets one detailed reply per target;
        // the count summary below is added only when there is more than one target.
        for (Player target : targets) {
            if (isWaterBottle) {
                giveWaterBottle(sender, target, amount);
            } else {
                giveBottle(sender, target, bottleId, amount);
            }
        }
        
        if (targets.size() > 1) {
            plugin.getMessageManager().sendPrefixed(sender, "&a✓ Wydano butelki dla &b" + targets.size() + " &agraczy");
        }
    }

    /**
     * The definition is looked up without a null check, relying on handleGive having already
     * confirmed the id exists.
     */
    private void giveBottle(CommandSender sender, Player target, String bottleId, int amount) {
        BottleManager.BottleDefinition def = plugin.getBottleManager().get(bottleId);
        ItemStack stack = plugin.getBottleManager().create(bottleId, amount);
        // addItem returns the parts that did not fit, keyed by argument index; those are dropped
        // at the target's feet so nothing is lost when the inventory is full.
        var leftover = target.getInventory().addItem(stack);
        leftover.values().forEach(remaining -> target.getWorld().dropItemNaturally(target.getLocation(), remaining));
        // The value is per bottle, so 12 bottles worth 0.5 each give a total of 6.0; both the unit
        // value and the total go into the placeholders.
        double totalValue = def.value() * amount;
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("%player%", target.getName());
        placeholders.put("%type%", def.name());
        placeholders.put("%amount%", String.valueOf(amount));
        placeholders.put("%value%", Utils.money(def.value()));
        placeholders.put("%total%", Utils.money(totalValue));
        plugin.getMessageManager().sendFromConfig(sender, "give.success-admin", placeholders);
        // When an admin gives to themselves, only the admin message is sent, so they don't get two
        // replies.
        if (!sender.equals(target)) {
            plugin.getMessageManager().sendFromConfig(target, "give.success-player", placeholders);
        }
    }

    /**
     * Mirrors giveBottle, but the value comes from the configured water bottle price and the
     * replies are built inline rather than read from config keys. With a price of 2.0 and amount 3
     * the reported value is 6.0.
     */
    private void giveWaterBottle(CommandSender sender, Player target, int amount) {
        ItemStack stack = plugin.getWaterBottleManager().create(amount);
        var leftover = target.getInventory().addItem(stack);
        leftover.values().forEach(remaining -> target.getWorld().dropItemNaturally(target.getLocation(), remaining));
        double price = plugin.getConfigManager().waterBottlePrice();
        double total = price * amount;
        
        plugin.getMessageManager().sendPrefixed(sender, "&a✓ " + Utils.sc("wydano butelki wody") + "!");
        plugin.getMessageManager().sendPrefixed(sender, "&f👤 " + Utils.sc("gracz") + ": &b" + target.getName());
        plugin.getMessageManager().sendPrefixed(sender, "&f📦 " + Utils.sc("ilosc") + ": &b" + amount);
        plugin.getMessageManager().sendPrefixed(sender, "&f💵 " + Utils.sc("wartosc") + ": &a" + Utils.money(total) + " zł");
        
        if (!sender.equals(target)) {
            plugin.getMessageManager().sendPrefixed(target, "&a✓ " + Utils.sc("otrzymales") + " &b" + amount + "x &f" + Utils.sc("butelke wody") + "!");
        }
    }

    /**
     * Without an argument, only a player can use this, and it shows their own stats; the console
     * gets a usage line instead.
     */
    private void handleStats(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mlekocode.kaucja.stats")) {
            noPermission(sender);
            return;
        }
        UUID targetUuid;
        String targetName;
        if (args.length >= 2) {
            String selector = args[1];
            // Only these three selectors go through resolvePlayers, and just the first result is
            // used, so @a shows the stats of the first online player only.
            if (selector.equalsIgnoreCase("@p") || selector.equalsIgnoreCase("@s") || selector.equalsIgnoreCase("@a")) {
                List<Player> targets = resolvePlayers(sender, selector);
                if (targets.isEmpty()) {
                    plugin.getMessageManager().sendFromConfig(sender, "give.invalid-player", Map.of("%player%", selector));
                    return;
                }
                Player target = targets.get(0);
                targetUuid = target.getUniqueId();
                targetName = target.getName();
            } else {
                // Any other text is treated as a player name, online or not; Bukkit returns an
                // OfflinePlayer even for names that never joined, so the typed text stands in when
                // it reports no name.
                OfflinePlayer offline = Bukkit.getOfflinePlayer(selector);
                targetUuid = offline.getUniqueId();
                targetName = offline.getName() != null ? offline.getName() : selector;
            }
        } else {
            if (!(sender instanceof Player player)) {
                plugin.getMessageManager().sendPrefixed(sender, "&cPodaj gracza: /kaucja stats <gracz>");
                return;
            }
            targetUuid = player.getUniqueId();
            targetName = player.getName();
        }
        // Stats are looked up by UUID, so an unknown name still reaches the save manager with
        // whatever UUID Bukkit gave it.
        PlayerData data = plugin.getSaveManager().get(targetUuid);
        plugin.getMessageManager().send(sender, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        plugin.getMessageManager().send(sender, "&b     " + Utils.sc("statystyki") + " - &f" + targetName);
        plugin.getMessageManager().send(sender, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        plugin.getMessageManager().send(sender, "&f📦 " + Utils.sc("oddane butelki") + ": &b" + data.getBottles());
        plugin.getMessageManager().send(sender, "&f💵 " + Utils.sc("zarobiono") + ": &a" + Utils.money(data.getEarned()) + " zł");
        plugin.getMessageManager().send(sender, "&f🔥 " + Utils.sc("najlepsze combo") + ": &b" + data.getBestCombo());
        plugin.getMessageManager().send(sender, "&f💎 " + Utils.sc("zlote butelki") + ": &b" + data.getGoldenBottles());
        plugin.getMessageManager().send(sender, "&f💸 " + Utils.sc("jackpoty") + ": &b" + data.getJackpots());
        plugin.getMessageManager().send(sender, "&f🎉 " + Utils.sc("eventy") + ": &b" + data.getEvents());
        plugin.getMessageManager().send(sender, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    /**
     * Defaults to sorting by earnings; "butelki"/"bottles" and "combo" pick the other orders, and
     * any other word, including the "zarobione" shown in help, falls back to earnings.
     */
    private void handleTopCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mlekocode.kaucja.top")) {
            noPermission(sender);
            return;
        }
        TopManager.SortBy sortBy = TopManager.SortBy.EARNED;
        if (args.length >= 2) {
            sortBy = switch (args[1].toLowerCase()) {
                case "butelki", "bottles" -> TopManager.SortBy.BOTTLES;
                case "combo" -> TopManager.SortBy.COMBO;
                default -> TopManager.SortBy.EARNED;
            };
        }
        sendTop(sender, sortBy);
    }

    /**
     * Asks the top manager for at most 10 entries and numbers them from 1 in list order. The
     * header and footer are always sent, even when the list is empty.
     */
    public void sendTop(CommandSender sender, TopManager.SortBy sortBy) {
        List<TopManager.TopEntry> top = plugin.getTopManager().top(sortBy, 10);
        plugin.getMessageManager().send(sender, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        plugin.getMessageManager().send(sender, "&6🏆 " + Utils.sc("top graczy"));
        plugin.getMessageManager().send(sender, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        if (top.isEmpty()) {
            plugin.getMessageManager().send(sender, "&7" + Utils.sc("brak danych"));
        }
        int position = 1;
        for (TopManager.TopEntry entry : top) {
            // This switch expression has no default, so each SortBy constant needs its own case
            // here or the code will not compile.
            String value = switch (sortBy) {
                case BOTTLES -> entry.data().getBottles() + " " + Utils.sc("butelek");
                case EARNED -> Utils.money(entry.data().getEarned()) + " zł";
                case COMBO -> "x" + entry.data().getBestCombo();
            };
            plugin.getMessageManager().send(sender, "&f#" + position + " &b" + entry.playerName() + " &7- &a" + value);
            position++;
        }
        plugin.getMessageManager().send(sender, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    /**
     * Reloads first and confirms after, so the reply is only sent once reloadPlugin has returned
     * without throwing.
     */
    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("mlekocode.kaucja.reload")) {
            noPermission(sender);
            return;
        }
        plugin.reloadPlugin();
        plugin.getMessageManager().sendPrefixed(sender, "&a✓ " + Utils.sc("mlekocode-kaucja zostalo przeladowane!"));
    }

    private void sendHelp(CommandSender sender) {
        plugin.getMessageManager().send(sender, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        plugin.getMessageManager().send(sender, "&b        " + Utils.sc("mlekocode"));
        plugin.getMessageManager().send(sender, "&b          " + Utils.sc("kaucja"));
        plugin.getMessageManager().send(sender, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        plugin.getMessageManager().send(sender, "");
        plugin.getMessageManager().send(sender, "&f/kaucja");
        plugin.getMessageManager().send(sender, "&7→ " + Utils.sc("otworz butelkomat"));
        plugin.getMessageManager().send(sender, "");
        plugin.getMessageManager().send(sender, "&f/kaucja stats [gracz]");
        plugin.getMessageManager().send(sender, "&7→ " + Utils.sc("twoje statystyki"));
        plugin.getMessageManager().send(sender, "");
        plugin.getMessageManager().send(sender, "&f/kaucja top [butelki|zarobione|combo]");
        plugin.getMessageManager().send(sender, "&7→ " + Utils.sc("top graczy"));
        plugin.getMessageManager().send(sender, "");
        plugin.getMessageManager().send(sender, "&f/kaucja sklep");
        plugin.getMessageManager().send(sender, "&7→ " + Utils.sc("wydaj zarobione pieniadze"));
        plugin.getMessageManager().send(sender, "");
        plugin.getMessageManager().send(sender, "&f/kaucja help");
        plugin.getMessageManager().send(sender, "&7→ " + Utils.sc("pomoc"));
        // The admin lines depend on mlekocode.kaucja.admin only, while the daj, open and reload
        // handlers each check their own permission, so this list can differ from what a sender may
        // actually run.
        if (sender.hasPermission("mlekocode.kaucja.admin")) {
            plugin.getMessageManager().send(sender, "");
            plugin.getMessageManager().send(sender, "&f/kaucja daj <butelka> <gracz|@p|@a|@s> <ilosc>");
            plugin.getMessageManager().send(sender, "&f/kaucja open <gracz|@p|@a|@s>");
            plugin.getMessageManager().send(sender, "&f/kaucja reload");
        }
        plugin.getMessageManager().send(sender, "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    /**
     * Returns an empty list for null or empty input, which callers treat as an unknown player.
     * Plain names go through Bukkit.getPlayerExact, so only online players are found.
     */
    private List<Player> resolvePlayers(CommandSender sender, String arg) {
        List<Player> result = new ArrayList<>();
        if (arg == null || arg.isEmpty()) {
            return result;
        }
        switch (arg.toLowerCase()) {
            // A player sender resolves @p to themselves; from the console it takes the first
            // player in the online collection's iteration order, or nothing when the server is
            // empty.
            case "@p" -> {
                if (sender instanceof Player p) {
                    result.add(p);
                } else {
                    Collection<? extends Player> online = Bukkit.getOnlinePlayers();
                    if (!online.isEmpty()) {
                        result.add(online.iterator().next());
                    }
                }
            }
            case "@a" -> result.addAll(Bukkit.getOnlinePlayers());
            // @s resolves only for a player sender, so from the console it yields an empty list.
            case "@s" -> {
                if (sender instanceof Player p) {
                    result.add(p);
                }
            }
            default -> {
                Player exact = Bukkit.getPlayerExact(arg);
                if (exact != null) {
                    result.add(exact);
                }
            }
        }
        return result;
    }

    /**
     * Shared by every handler so all permission failures use the one config message.
     */
    private void noPermission(CommandSender sender) {
        plugin.getMessageManager().sendFromConfig(sender, "give.no-permission");
    }
}
