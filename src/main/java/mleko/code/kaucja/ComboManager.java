/*
 * Tracks a per-player deposit streak in a concurrent map keyed by UUID. Each deposit that comes
 * within the configured window of the previous one raises the count by one; otherwise the count
 * restarts at 1. bonusFor turns a count into the configured bonus.
 */
package mleko.code.kaucja;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ComboManager {

    private final MlekoCodeKaucja plugin;
    private final Map<UUID, ComboState> combos = new ConcurrentHashMap<>();

    private record ComboState(int combo, long lastDepositMillis) {}

    public ComboManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
    }

    public int registerDeposit(UUID uuid) {
        // With combos disabled this returns 1 without updating the stored state.
        if (!plugin.getConfigManager().comboEnabled()) return 1;
        long now = System.currentTimeMillis();
        long windowMillis = plugin.getConfigManager().comboWindowSeconds() * 1000L;
        ComboState previous = combos.get(uuid);

        // The window is measured from the previous deposit, not the first one; with 5 s, deposits
        // at 0, 3 and 7 s give 1, 2, 3, and one at 13 s restarts at 1.
        int combo = previous != null && now - previous.lastDepositMillis() <= windowMillis
            ? previous.combo() + 1
            : 1;

        combos.put(uuid, new ComboState(combo, now));
        return combo;
    }

    public int getCurrentCombo(UUID uuid) {
        ComboState state = combos.get(uuid);
        return state != null ? state.combo() : 0;
    }

    public double bonusFor(int combo) {
        // Only exact counts listed in the config earn a bonus, so a bonus set at 5 gives nothing
        // at 6.
        return plugin.getConfigManager().comboBonuses().getOrDefault(combo, 0.0D);
    }

    public void reset(UUID uuid) {
        combos.remove(uuid);
    }
}
