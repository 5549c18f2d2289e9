/*
 * Rolls random bonus events for each deposit and holds the state those events rely on: a global
 * double-deposit end time, per-player personal-double and luck-boost end times, one-shot jackpot
 * tickets and per-player session bottle counts. rollForDeposit returns an EventResult with the
 * summed bonus, flags and messages for the caller to apply. Timers are compared with the wall
 * clock, and expired entries stay in the maps but read as inactive.
 */
package mleko.code.kaucja;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public class EventManager {

    private final MlekoCodeKaucja plugin;

    private final Map<UUID, Integer> sessionBottles = new ConcurrentHashMap<>();
    private final Map<UUID, Long> personalDoubleEndsAt = new ConcurrentHashMap<>();
    private final Map<UUID, Long> luckBoostEndsAt = new ConcurrentHashMap<>();
    private final Set<UUID> guaranteedJackpot = ConcurrentHashMap.newKeySet();
    /**
     * Zero means no global event has started; the event is active while the current time is before
     * this value.
     */
    private volatile long doubleDepositEndsAt = 0L;

    /**
     * Mutable result container; bonus adds up across several events that fire in the same roll.
     */
    public static final class EventResult {
        public double bonus = 0;
        public boolean goldenBottle = false;
        public boolean jackpot = false;
        public final List<String> messages = new ArrayList<>();
    }

    public EventManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
    }

    // -------- Double deposit (GLOBAL) --------

    public boolean isDoubleDepositActive() {
        return System.currentTimeMillis() < doubleDepositEndsAt;
    }

    // -------- Personal double deposit --------

    public boolean isPersonalDoubleActive(UUID uuid) {
        Long endsAt = personalDoubleEndsAt.get(uuid);
        return endsAt != null && System.currentTimeMillis() < endsAt;
    }

    public void grantPersonalDouble(UUID uuid, int seconds) {
        // Granting again replaces the end time instead of extending it; the multiplication is done
        // in long.
        personalDoubleEndsAt.put(uuid, System.currentTimeMillis() + seconds * 1000L);
    }

    // -------- Luck boost --------

    public boolean isLuckBoostActive(UUID uuid) {
        Long endsAt = luckBoostEndsAt.get(uuid);
        return endsAt != null && System.currentTimeMillis() < endsAt;
    }

    public void grantLuckBoost(UUID uuid, int seconds) {
        luckBoostEndsAt.put(uuid, System.currentTimeMillis() + seconds * 1000L);
    }

    // -------- Guaranteed jackpot ticket --------

    public void grantGuaranteedJackpot(UUID uuid) {
        guaranteedJackpot.add(uuid);
    }

    private boolean consumeGuaranteedJackpot(UUID uuid) {
        // Set removal returns true only if a ticket was present, so each ticket triggers at most
        // one jackpot.
        return guaranteedJackpot.remove(uuid);
    }

    // -------- MAIN ROLL --------

    public EventResult rollForDeposit(UUID uuid, double baseValue) {
        ConfigManager cfg = plugin.getConfigManager();
        EventResult result = new EventResult();

        ThreadLocalRandom r = ThreadLocalRandom.current();
        // The luck boost doubles the crazy-machine, golden-bottle and jackpot chances, for example
        // a 0.001 jackpot chance becomes 0.002; double-deposit and eco-combo are not affected.
        double boost = isLuckBoostActive(uuid) ? 2.0 : 1.0;

        // Double deposit (GLOBAL — only starts here)
        if (cfg.eventEnabled("double-deposit")
            && !isDoubleDepositActive()
            && r.nextDouble() < cfg.eventChance("double-deposit")) {

            // This only starts while no event is active, so a running event is never extended.
            doubleDepositEndsAt = System.currentTimeMillis() + cfg.doubleDepositDuration() * 1000L;
            result.messages.add("&b💰 DOUBLE DEPOSIT!");
            result.messages.add("&fKAUCJA x2 przez najblizsze &b" + cfg.doubleDepositDuration() + "s&f!");
        }

        // Crazy machine
        if (cfg.eventEnabled("crazy-machine")
            && r.nextDouble() < cfg.eventChance("crazy-machine") * boost) {

            // The multiplier is 1 plus a draw in [0.5, 3.0), so the bonus lies between 1.5 and 4
            // times the base; a base of 0.50 with a draw of 1.0 gives 1.00.
            double bonus = round(baseValue * (1 + r.nextDouble(0.5, 3.0)));
            result.bonus += bonus;
            result.messages.add("&6🔥 BUTELKOMAT OSZALAŁ!");
            result.messages.add("&f+&a" + Utils.money(bonus) + " zł &fBONUS");
        }

        // Golden bottle
        if (cfg.eventEnabled("golden-bottle")
            && r.nextDouble() < cfg.eventChance("golden-bottle") * boost) {

            result.goldenBottle = true;
            result.messages.add("&6💎 OTRZYMUJESZ ZŁOTĄ BUTELKĘ!");
        }

        // Jackpot (base chance + guaranteed)
        boolean guaranteed = consumeGuaranteedJackpot(uuid);
        // A ticket skips the chance roll but still requires the jackpot to be enabled.
        if (cfg.jackpotEnabled()
            && (guaranteed || r.nextDouble() < cfg.jackpotChance() * boost)) {

            // ThreadLocalRandom requires min to be below max and throws otherwise.
            double jackpot = round(r.nextDouble(cfg.jackpotMin(), cfg.jackpotMax()));
            result.bonus += jackpot;
            result.jackpot = true;
            result.messages.add("&d💸 JACKPOT KAUCJI!" + (guaranteed ? " &7(bilet)" : ""));
            result.messages.add("&fBUTELKOMAT WYPŁACIŁ &a" + Utils.money(jackpot) + " zł&f!");
        }

        // Eco combo
        int count = sessionBottles.merge(uuid, 1, Integer::sum);

        if (cfg.eventEnabled("eco-combo")
            && count >= cfg.ecoComboRequiredBottles()) {

            // Resetting to zero makes the bonus fire on every Nth deposit; with 25 required, it
            // fires on the 25th, 50th and so on.
            sessionBottles.put(uuid, 0);
            // The eco bonus is twice the base, for example 0.50 gives 1.00.
            double eco = round(baseValue * 2);
            result.bonus += eco;
            result.messages.add("&a♻️ EKO COMBO!");
            result.messages.add("&f+&a" + Utils.money(eco) + " zł &fbonus ekologiczny");
        }

        return result;
    }

    public void resetSession(UUID uuid) {
        sessionBottles.remove(uuid);
    }

    private double round(double value) {
        // Rounds to two decimals with Math.round; for example, 2.4567 gives 2.46.
        return Math.round(value * 100.0) / 100.0;
    }
}
