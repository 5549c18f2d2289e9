/*
 * Holds one player's running deposit statistics: bottle count, total earned, best combo, jackpots,
 * golden bottles, events and the time of the last deposit. The public methods only increment
 * counters or raise values. The package-private setters let code in this package assign stored
 * values directly.
 */
package mleko.code.kaucja;

import java.time.LocalDateTime;
import java.util.UUID;

public class PlayerData {

    private final UUID uuid;
    private long bottles;
    private double earned;
    private int bestCombo;
    private int jackpots;
    private int goldenBottles;
    private int events;
    private LocalDateTime lastDeposit;

    public PlayerData(UUID uuid) { this.uuid = uuid; }

    public UUID getUuid() { return uuid; }
    public long getBottles() { return bottles; }
    public double getEarned() { return earned; }
    public int getBestCombo() { return bestCombo; }
    public int getJackpots() { return jackpots; }
    public int getGoldenBottles() { return goldenBottles; }
    public int getEvents() { return events; }
    public LocalDateTime getLastDeposit() { return lastDeposit; }

    public void addBottle() { bottles++; }
    public void addEarned(double amount) { earned += amount; }
    /**
     * Keeps only the maximum. A combo of 5 after a best of 8 leaves 8.
     */
    public void updateCombo(int c) { if (c > bestCombo) bestCombo = c; }
    public void addJackpot() { jackpots++; }
    public void addGoldenBottle() { goldenBottles++; }
    public void addEvent() { events++; }
    /**
     * Uses the system default time zone, with no zone stored alongside the time.
     */
    public void markDeposit() { lastDeposit = LocalDateTime.now(); }

    /**
     * These setters overwrite values without the increment rules the public methods follow.
     */
    void setBottles(long v) { bottles = v; }
    void setEarned(double v) { earned = v; }
    void setBestCombo(int v) { bestCombo = v; }
    void setJackpots(int v) { jackpots = v; }
    void setGoldenBottles(int v) { goldenBottles = v; }
    void setEvents(int v) { events = v; }
    void setLastDeposit(LocalDateTime v) { lastDeposit = v; }
}
