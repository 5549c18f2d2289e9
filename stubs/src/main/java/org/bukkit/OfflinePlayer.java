// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit;

import java.util.UUID;

/** A player the server may or may not have seen; the name is null for one it never saw. */
public class OfflinePlayer {

    private final UUID uuid;
    private final String name;

    public OfflinePlayer(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
}
