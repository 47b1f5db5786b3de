package org.bukkit.inventory;

/** Stand-in for Bukkit's InventoryView: the inventory that a player has open. */
public interface InventoryView {

    Inventory getTopInventory();
}
