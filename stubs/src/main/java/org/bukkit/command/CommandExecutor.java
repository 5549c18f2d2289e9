// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
