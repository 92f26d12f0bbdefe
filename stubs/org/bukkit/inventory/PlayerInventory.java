// Stand-in for Bukkit's PlayerInventory: 36 slots, the main hand is slot 0, an amount of 0 empties a slot.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack[] getContents() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getAmount() <= 0) slots[i] = null;
        }
        return slots.clone();
    }

    public ItemStack getItemInMainHand() {
        ItemStack hand = getContents()[0];
        return hand == null ? new ItemStack(Material.AIR, 0) : hand;
    }

    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            // Unlike Bukkit, items never merge into like stacks and no leftovers are returned.
            int free = Arrays.asList(getContents()).indexOf(null);
            if (free >= 0) slots[free] = item;
        }
    }

    public void clear() {
        Arrays.fill(slots, null);
    }
}
