// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.boss;

public enum BarColor { BLUE }
