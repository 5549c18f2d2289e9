// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.entity;

/** Who clicks or closes a menu; the only kind here is {@link Player}. */
public interface HumanEntity {}
