// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.Server;

import net.kyori.adventure.text.Component;

/** The console holds every permission. */
public class ConsoleCommandSender implements CommandSender {

    @Override public void sendMessage(Component message) { Bukkit.getServer().print("[console] " + Server.plain(message)); }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public String getName() { return "console"; }
}
