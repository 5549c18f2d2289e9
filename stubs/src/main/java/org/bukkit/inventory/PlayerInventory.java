// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import net.kyori.adventure.text.Component;

/** 36 slots (0-8 the hotbar), an off hand and the held hotbar slot. */
public class PlayerInventory extends Inventory implements InventoryHolder {

    private ItemStack offHand;
    private int heldItemSlot;

    public PlayerInventory(Player player) { super(null, 36, Component.text(player.getName())); }

    @Override public Inventory getInventory() { return this; }

    public int getHeldItemSlot() { return heldItemSlot; }
    /**
     * Any slot is accepted; the server throws for slots outside 0-8.
     */
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }

    public ItemStack getItemInOffHand() {
        if (offHand == null || offHand.getAmount() <= 0) offHand = null;
        return offHand != null ? offHand : new ItemStack(Material.AIR);
    }

    public void setItemInOffHand(ItemStack item) { offHand = item == null ? null : item.clone(); }
}
