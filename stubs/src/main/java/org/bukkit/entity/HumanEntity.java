package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** Stand-in for Bukkit's HumanEntity: one who can open and close inventories. */
public interface HumanEntity extends CommandSender {

    UUID getUniqueId();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
