// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** An open menu: the menu's slots come first in raw slot numbers, then the player's 36. */
public class InventoryView {

    private final Inventory top;
    private final PlayerInventory bottom;
    private final Player player;

    public InventoryView(Inventory top, PlayerInventory bottom, Player player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public Player getPlayer() { return player; }

    public Inventory getInventory(int rawSlot) { return rawSlot < top.getSize() ? top : bottom; }
    /**
     * Maps straight to player slots 0-35; the server numbers slots 9-35 first, the hotbar last.
     */
    public int convertSlot(int rawSlot) { return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize(); }
}
