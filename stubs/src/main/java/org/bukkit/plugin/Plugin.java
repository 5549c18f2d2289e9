// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
