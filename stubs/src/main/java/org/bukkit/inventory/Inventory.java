// Stand-in for the Paper server API, which no reachable registry serves: only the members this plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

/**
 * Slots hold live stacks: getItem hands out the stack in the slot, and one whose amount drops to 0
 * leaves its slot empty. setItem stores a copy.
 */
public class Inventory {

    private final InventoryHolder holder;
    private final Component title;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public Component getTitle() { return title; }
    public int getSize() { return slots.length; }

    public ItemStack getItem(int slot) {
        ItemStack item = slots[slot];
        if (item != null && (item.getAmount() <= 0 || item.getType().isAir())) slots[slot] = item = null;
        return item;
    }

    public void setItem(int slot, ItemStack item) { slots[slot] = item == null ? null : item.clone(); }

    /** Fills similar stacks up to the material's stack size, then empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            int max = items[i].getMaxStackSize();
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int slot = 0; slot < slots.length && left > 0; slot++) {
                    ItemStack there = getItem(slot);
                    if (pass == 0 && there != null && there.isSimilar(items[i]) && there.getAmount() < max) {
                        int move = Math.min(left, max - there.getAmount());
                        there.setAmount(there.getAmount() + move);
                        left -= move;
                    } else if (pass == 1 && there == null) {
                        int move = Math.min(left, max);
                        ItemStack put = items[i].clone();
                        put.setAmount(move);
                        slots[slot] = put;
                        left -= move;
                    }
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
