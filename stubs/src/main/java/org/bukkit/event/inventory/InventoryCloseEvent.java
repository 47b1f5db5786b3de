package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;

/** Stand-in for Bukkit's InventoryCloseEvent. */
public class InventoryCloseEvent {

    private final HumanEntity player;

    public InventoryCloseEvent(HumanEntity player) {
        this.player = player;
    }

    public HumanEntity getPlayer() {
        return player;
    }
}
