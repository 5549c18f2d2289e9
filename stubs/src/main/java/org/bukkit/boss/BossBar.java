// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/** A bar shown to its players; showing it is reported on the server's output. */
public class BossBar {

    private final String title;
    private final List<Player> players = new ArrayList<>();
    private double progress = 1.0;

    public BossBar(String title) { this.title = title; }

    public String getTitle() { return title; }
    public double getProgress() { return progress; }
    /**
     * Any value is kept here, unlike Bukkit, which throws for a progress outside 0.0 to 1.0.
     */
    public void setProgress(double progress) { this.progress = progress; }
    public List<Player> getPlayers() { return players; }

    public void addPlayer(Player player) {
        players.add(player);
        player.say("bossbar: " + Server.plain(title));
    }

    public void removeAll() { players.clear(); }
}
