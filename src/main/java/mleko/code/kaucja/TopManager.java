/*
 * Builds leaderboards from SaveManager's in-memory player map. top picks a comparator for the
 * chosen stat, sorts descending, keeps the first limit entries and resolves each UUID to a name
 * through Bukkit's offline player lookup.
 */
package mleko.code.kaucja;

import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Rankingi top graczy.
 */
public class TopManager {

    public enum SortBy { BOTTLES, EARNED, COMBO }

    public record TopEntry(String playerName, PlayerData data) {}

    private final MlekoCodeKaucja plugin;

    public TopManager(MlekoCodeKaucja plugin) {
        this.plugin = plugin;
    }

    public List<TopEntry> top(SortBy sortBy, int limit) {
        Comparator<PlayerData> cmp = switch (sortBy) {
            case BOTTLES -> Comparator.comparingLong(PlayerData::getBottles);
            case EARNED -> Comparator.comparingDouble(PlayerData::getEarned);
            case COMBO -> Comparator.comparingInt(PlayerData::getBestCombo);
        };
        // reversed puts the highest value first. A negative limit makes Stream.limit throw
        // IllegalArgumentException.
        return plugin.getSaveManager().all().values().stream()
                .sorted(cmp.reversed())
                .limit(limit)
                .map(this::toEntry)
                .toList();
    }

    private TopEntry toEntry(PlayerData data) {
        OfflinePlayer op = Bukkit.getOfflinePlayer(data.getUuid());
        // "???" is shown when the server knows no name for the UUID.
        String name = op.getName() != null ? op.getName() : "???";
        return new TopEntry(name, data);
    }
}
