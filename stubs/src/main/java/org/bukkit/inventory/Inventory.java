package org.bukkit.inventory;

/** Stand-in for Bukkit's Inventory. */
public interface Inventory {

    void setItem(int index, ItemStack item);
}
