package org.bukkit;

/** Stand-in for Bukkit's Material: only the materials that the plug-in names. */
public enum Material {
    BLACK_STAINED_GLASS_PANE, MINECART, CHEST_MINECART
}
