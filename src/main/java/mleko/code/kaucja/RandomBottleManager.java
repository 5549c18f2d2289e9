/*
 * On a repeating sync task, gives each online player one or two random bottles. Items that do not
 * fit in the inventory are dropped at the player's feet. Each gift also shows a draining boss bar
 * and a chat line. activeBars holds at most one bar per player, and stop cancels the task and
 * removes every bar still shown. Calling start again replaces any running task rather than adding
 * a second one.
 */
package mleko.code.kaucja;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RandomBottleManager {

    /**
     * At Minecraft's 20 ticks per second, 12000 ticks is ten minutes, used both as the first delay
     * and as the period.
     */
    private static final int INTERVAL_TICKS = 12000;
    private static final String[] BOTTLE_TYPES = {"plastikowa","woda","szklana","premium","aluminiowa","bio","zlota"};
    /**
     * Index-aligned with BOTTLE_TYPES, these weights add up to 1.0. For example, 40% of draws are
     * plastikowa and 0.5% are zlota.
     */
    private static final double[] WEIGHTS = {0.40,0.25,0.18,0.10,0.04,0.025,0.005};

    private final MlekoCodeKaucja plugin;
    private final Map<UUID, BossBar> activeBars = new HashMap<>();
    private int taskId = -1;

    public RandomBottleManager(MlekoCodeKaucja plugin) { this.plugin = plugin; }

    public void start() {
        // Cancelling first means repeated start calls never leave two grant tasks running.
        if (taskId != -1) plugin.getServer().getScheduler().cancelTask(taskId);
        taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, this::grantToOnlinePlayers, INTERVAL_TICKS, INTERVAL_TICKS);
    }

    public void stop() {
        if (taskId != -1) { plugin.getServer().getScheduler().cancelTask(taskId); taskId = -1; }
        activeBars.values().forEach(BossBar::removeAll);
        activeBars.clear();
    }

    private void grantToOnlinePlayers() {
        for (Player p : Bukkit.getOnlinePlayers()) grantRandomBottle(p);
    }

    private void grantRandomBottle(Player player) {
        String type = weightedRandom();
        // The upper bound is exclusive, so the amount is 1 or 2.
        int amount = ThreadLocalRandom.current().nextInt(1, 3);
        ItemStack bottle = plugin.getBottleManager().create(type, amount);
        if (bottle != null) {
            HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(bottle);
            // addItem returns the stacks that did not fit, and each of them is dropped naturally
            // at the player's location.
            leftover.values().forEach(r -> player.getWorld().dropItemNaturally(player.getLocation(), r));
        }
        showBossBar(player, type, amount);
        plugin.getMessageManager().sendPrefixed(player, "&a\ud83c\udf7c " + Utils.sc("otrzymales") + " &b" + amount + "x " + type + "&f!");
    }

    private void showBossBar(Player player, String type, int amount) {
        removeBossBar(player);
        // The title never goes through Utils.color, so the ampersand codes are turned into
        // section-sign codes here by hand.
        String title = ("&b\ud83c\udf7c " + Utils.sc("butelka") + " &f" + amount + "x &b" + type).replace('&', '\u00A7');
        BossBar bar = Bukkit.createBossBar(title, BarColor.BLUE, BarStyle.SEGMENTED_20);
        bar.setProgress(1.0);
        bar.addPlayer(player);
        activeBars.put(player.getUniqueId(), bar);
        // elapsed is a one-element array so the lambda can change it. Every 10 ticks the progress
        // drops by 10/200 = 0.05, reaching 0.5 at 100 ticks.
        int duration = 200, step = 10, elapsed[] = {0};
        int animTask = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            elapsed[0] += step;
            BossBar b = activeBars.get(player.getUniqueId());
            if (b == null || elapsed[0] >= duration) { removeBossBar(player); return; }
            b.setProgress(Math.max(0, 1.0 - (double) elapsed[0] / duration));
        }, step, step);
        // This delayed task fires at the full 200 ticks, stops the animation task and removes the
        // bar.
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> { plugin.getServer().getScheduler().cancelTask(animTask); removeBossBar(player); }, duration);
    }

    private void removeBossBar(Player p) { removeBossBar(p.getUniqueId()); }
    private void removeBossBar(UUID uuid) {
        BossBar b = activeBars.remove(uuid);
        if (b != null) b.removeAll();
    }

    private String weightedRandom() {
        double r = ThreadLocalRandom.current().nextDouble(), c = 0;
        // Cumulative sums are checked against r. An r of 0.70 passes 0.40 and 0.65 and stops at
        // 0.83, which is szklana. If rounding leaves r above the final sum, the first type is
        // returned.
        for (int i = 0; i < BOTTLE_TYPES.length; i++) { c += WEIGHTS[i]; if (r < c) return BOTTLE_TYPES[i]; }
        return BOTTLE_TYPES[0];
    }
}
