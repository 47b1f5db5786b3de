/*
 * A Bukkit plugin that lets each player open a small chest menu with /daily or /weekly and claim a
 * reward once per 24 hours or 7 days. onEnable loads config.yml, creates and loads playerdata.yml,
 * fills in default reward commands, menu settings and messages when needed, and registers the two
 * command executors and this listener. openRewardsGUI builds the menu and records the player's
 * UUID and reward type in openInventories. The click handler uses that map to cancel clicks and to
 * route a click on the chest minecart into claimReward. claimReward checks the ISO timestamp under
 * players.<uuid>.<type>.lastClaim, runs the configured commands as console, stores the new time,
 * saves it and reopens the menu.
 */
package com.example.dailyweeklyrewards;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class DailyWeeklyRewards extends JavaPlugin implements Listener {

    private FileConfiguration config;
    private File configFile;
    private File playerDataFile;
    private FileConfiguration playerData;
    /**
     * Maps a player's UUID to "daily" or "weekly" while that player has one of this plugin's menus
     * open. An entry here is what makes onInventoryClick cancel that player's clicks, so it is
     * added after the menu opens and removed on every close.
     */
    private Map<UUID, String> openInventories = new HashMap<>();
    
    @Override
    public void onEnable() {
        // Save default config if it doesn't exist
        saveDefaultConfig();
        
        // Initialize config files
        config = getConfig();
        configFile = new File(getDataFolder(), "config.yml");
        playerDataFile = new File(getDataFolder(), "playerdata.yml");
        
        // On first start an empty file is created so loadConfiguration has something to read; if
        // creation fails the error is only logged and loading still goes ahead.
        if (!playerDataFile.exists()) {
            try {
                playerDataFile.createNewFile();
            } catch (IOException e) {
                getLogger().severe("Could not create playerdata.yml!");
                e.printStackTrace();
            }
        }
        
        // Player data lives in memory from here on; set calls reach disk only through
        // savePlayerData, which runs after each claim and on disable.
        playerData = YamlConfiguration.loadConfiguration(playerDataFile);
        
        // Setup default config values if they don't exist
        if (!config.isSet("rewards.daily")) {
            config.createSection("rewards.daily");
            config.createSection("rewards.weekly");
            
            List<String> dailyCommands = new ArrayList<>();
            // %player% is replaced with the claiming player's name in claimReward before the line
            // is dispatched as a console command.
            dailyCommands.add("give %player% diamond 5");
            dailyCommands.add("eco give %player% 100");
            
            List<String> weeklyCommands = new ArrayList<>();
            weeklyCommands.add("give %player% diamond_block 3");
            weeklyCommands.add("eco give %player% 500");
            
            config.set("rewards.daily.commands", dailyCommands);
            config.set("rewards.weekly.commands", weeklyCommands);
            
            config.set("gui.daily.title", "&6Daily Rewards");
            config.set("gui.weekly.title", "&5Weekly Rewards");
            config.set("gui.daily.size", 27);
            config.set("gui.weekly.size", 27);
            // Must be a Material enum constant name; createFillerItem falls back to black stained
            // glass pane when valueOf rejects it.
            config.set("gui.fill_material", "BLACK_STAINED_GLASS_PANE");
            
            config.set("messages.claimed", "&aYou claimed your %type% reward!");
            config.set("messages.already_claimed", "&cYou already claimed your %type% reward!");
            config.set("messages.time_remaining", "&eYou can claim your next %type% reward in %time%.");
            
            saveConfig();
        }
        
        // Register commands
        getCommand("daily").setExecutor(new DailyCommand());
        getCommand("weekly").setExecutor(new WeeklyCommand());
        
        // Register events
        getServer().getPluginManager().registerEvents(this, this);
        
        getLogger().info("Daily and Weekly Rewards Plugin enabled!");
    }
    
    @Override
    public void onDisable() {
        // Save player data
        savePlayerData();
        
        getLogger().info("Daily and Weekly Rewards Plugin disabled!");
    }
    
    private void savePlayerData() {
        try {
            playerData.save(playerDataFile);
        } catch (IOException e) {
            getLogger().severe("Could not save playerdata.yml!");
            e.printStackTrace();
        }
    }
    
    private String colorize(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    /**
     * Clamps to 9..54 and rounds down to a whole number of 9-slot rows, e.g. 5 gives 9, 30 gives
     * 27, 60 gives 54.
     */
    private int validateGUISize(int size) {
        // Ensure the inventory size is a multiple of 9 and between 9-54
        if (size < 9) return 9;
        if (size > 54) return 54;
        return (size / 9) * 9;
    }
    
    private ItemStack createFillerItem() {
        String materialName = config.getString("gui.fill_material", "BLACK_STAINED_GLASS_PANE");
        Material material;
        
        try {
            material = Material.valueOf(materialName);
        } catch (IllegalArgumentException e) {
            getLogger().warning("Invalid material in config: " + materialName + ", using BLACK_STAINED_GLASS_PANE instead");
            material = Material.BLACK_STAINED_GLASS_PANE;
        }
        
        ItemStack filler = new ItemStack(material);
        ItemMeta fillerMeta = filler.getItemMeta();
        // A single-space name keeps the filler from showing its material name on hover.
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);
        
        return filler;
    }
    
    private void openRewardsGUI(Player player, String rewardType) {
        String title = colorize(config.getString("gui." + rewardType + ".title"));
        int size = validateGUISize(config.getInt("gui." + rewardType + ".size", 27));
        
        // The holder is null; the menu is recognised through openInventories rather than by holder
        // or title.
        Inventory inv = Bukkit.createInventory(null, size, title);
        ItemStack filler = createFillerItem();
        
        // Fill the inventory with filler items
        for (int i = 0; i < size; i++) {
            inv.setItem(i, filler);
        }
        
        // Create the reward item based on whether it's claimed
        boolean claimed = hasPlayerClaimed(player.getUniqueId(), rewardType);
        LocalDateTime nextAvailable = getNextAvailableTime(player.getUniqueId(), rewardType);
        
        ItemStack rewardItem;
        
        // The claimed item is a plain MINECART and the available one a CHEST_MINECART;
        // onInventoryClick claims only on CHEST_MINECART, so the material doubles as the clickable
        // marker.
        if (claimed) {
            // Create CLAIMED item
            rewardItem = new ItemStack(Material.MINECART);
            ItemMeta meta = rewardItem.getItemMeta();
            meta.setDisplayName(colorize("&c" + capitalize(rewardType) + " Reward (Claimed)"));
            
            List<String> lore = new ArrayList<>();
            lore.add(colorize("&7You've already claimed this reward."));
            
            // Example: a daily claim at 09:30, viewed at 20:00 the same day, gives a next time of
            // 09:30 tomorrow and a lore line of "13h 30m 0s".
            Duration timeLeft = Duration.between(LocalDateTime.now(), nextAvailable);
            lore.add(colorize("&7Next reward available in: &e" + formatDuration(timeLeft)));
            
            meta.setLore(lore);
            rewardItem.setItemMeta(meta);
        } else {
            // Create AVAILABLE item
            rewardItem = new ItemStack(Material.CHEST_MINECART);
            ItemMeta meta = rewardItem.getItemMeta();
            meta.setDisplayName(colorize("&a" + capitalize(rewardType) + " Reward (Available)"));
            
            List<String> lore = new ArrayList<>();
            lore.add(colorize("&7Click to claim your " + rewardType + " reward!"));
            
            meta.setLore(lore);
            rewardItem.setItemMeta(meta);
        }
        
        // Get the slot from config, defaulting to 14
        int rewardSlot = config.getInt("gui." + rewardType + ".slot", 14);
        // Ensure the slot is within bounds
        if (rewardSlot >= 0 && rewardSlot < size) {
            inv.setItem(rewardSlot, rewardItem);
        } else {
            // If the slot is out of bounds, place it in a default position
            int fallbackSlot = Math.min(14, size - 1);
            Bukkit.getLogger().warning("Invalid slot " + rewardSlot + " in config. Using slot " + fallbackSlot + ".");
            inv.setItem(fallbackSlot, rewardItem);
        }
        
        // Open the inventory for the player
        player.openInventory(inv);
        // Opening an inventory closes the one already open, which fires onInventoryClose and
        // removes the entry, so the put has to come after openInventory.
        openInventories.put(player.getUniqueId(), rewardType);
    }
    
    /**
     * Days are the total count while hours, minutes and seconds are the remainders below them.
     * Zero units are dropped except seconds, e.g. 1 day 5 minutes 3 seconds gives "1d 5m 3s" and a
     * zero duration gives "0s".
     */
    private String formatDuration(Duration duration) {
        long days = duration.toDays();
        long hours = duration.toHoursPart();
        long minutes = duration.toMinutesPart();
        long seconds = duration.toSecondsPart();
        
        StringBuilder sb = new StringBuilder();
        
        if (days > 0) {
            sb.append(days).append("d ");
        }
        
        if (hours > 0) {
            sb.append(hours).append("h ");
        }
        
        if (minutes > 0) {
            sb.append(minutes).append("m ");
        }
        
        sb.append(seconds).append("s");
        
        return sb.toString().trim();
    }
    
    /**
     * Returns true while lastClaim plus the period is still after now. Any type other than "daily"
     * uses 7 days. isAfter is strict, so a daily claim exactly 24 hours old already gives false.
     */
    private boolean hasPlayerClaimed(UUID playerId, String rewardType) {
        String lastClaimPath = "players." + playerId + "." + rewardType + ".lastClaim";
        
        if (!playerData.isSet(lastClaimPath)) {
            return false;
        }
        
        String lastClaimStr = playerData.getString(lastClaimPath);
        // The stored text is the format claimReward writes; LocalDateTime carries no zone, so
        // times are the server's local clock.
        LocalDateTime lastClaim = LocalDateTime.parse(lastClaimStr, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        LocalDateTime now = LocalDateTime.now();
        
        if (rewardType.equals("daily")) {
            // Still claimed if less than a day has passed since last claim
            return lastClaim.plusDays(1).isAfter(now);
        } else {
            // Still claimed if less than a week has passed since last claim
            return lastClaim.plusDays(7).isAfter(now);
        }
    }
    
    /**
     * With no recorded claim this returns now; openRewardsGUI reads the value only on its claimed
     * branch, so that case does not affect the lore.
     */
    private LocalDateTime getNextAvailableTime(UUID playerId, String rewardType) {
        String lastClaimPath = "players." + playerId + "." + rewardType + ".lastClaim";
        
        if (!playerData.isSet(lastClaimPath)) {
            return LocalDateTime.now();
        }
        
        String lastClaimStr = playerData.getString(lastClaimPath);
        LocalDateTime lastClaim = LocalDateTime.parse(lastClaimStr, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        
        if (rewardType.equals("daily")) {
            return lastClaim.plusDays(1);
        } else {
            return lastClaim.plusDays(7);
        }
    }
    
    /**
     * The claim state is checked again here instead of trusting the clicked item, so a click on an
     * outdated menu item cannot grant the reward twice.
     */
    private void claimReward(Player player, String rewardType) {
        UUID playerId = player.getUniqueId();
        
        if (hasPlayerClaimed(playerId, rewardType)) {
            // Calculate time left
            LocalDateTime nextAvailable = getNextAvailableTime(playerId, rewardType);
            Duration timeLeft = Duration.between(LocalDateTime.now(), nextAvailable);
            String timeLeftStr = formatDuration(timeLeft);
            
            // The already-claimed and time-remaining messages are joined with a single space into
            // one chat line.
            String message = config.getString("messages.already_claimed").replace("%type%", rewardType) + 
                             " " + config.getString("messages.time_remaining").replace("%type%", rewardType).replace("%time%", timeLeftStr);
            
            player.sendMessage(colorize(message));
            return;
        }
        
        // Execute reward commands
        List<String> commands = config.getStringList("rewards." + rewardType + ".commands");
        
        // Commands run as the console in list order; an empty or missing list grants nothing, but
        // the claim time is still recorded below.
        for (String cmd : commands) {
            cmd = cmd.replace("%player%", player.getName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
        }
        
        // Update last claim time
        String lastClaimPath = "players." + playerId + "." + rewardType + ".lastClaim";
        // The claim time is written after the commands are dispatched and saved to disk right away
        // rather than only on disable.
        playerData.set(lastClaimPath, LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        savePlayerData();
        
        // Send message
        String message = config.getString("messages.claimed").replace("%type%", rewardType);
        player.sendMessage(colorize(message));
        
        // Update GUI to show claimed status
        player.closeInventory();
        openInventories.remove(playerId);
        openRewardsGUI(player, rewardType);
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        UUID playerId = player.getUniqueId();
        
        // Players without one of these menus open are left alone; everything below applies only to
        // them.
        if (!openInventories.containsKey(playerId)) return;
        
        // Every click is cancelled while the menu is open, so filler and reward items cannot be
        // taken out.
        event.setCancelled(true);
        
        // The current item is null for clicks that hit no slot, such as outside the window.
        if (event.getCurrentItem() == null) return;
        
        if (event.getCurrentItem().getType() == Material.CHEST_MINECART) {
            String rewardType = openInventories.get(playerId);
            claimReward(player, rewardType);
        }
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        
        Player player = (Player) event.getPlayer();
        UUID playerId = player.getUniqueId();
        
        // Removing on every close means any later clicks in other inventories are no longer
        // cancelled.
        openInventories.remove(playerId);
    }
    
    private class DailyCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
            // Only players are accepted because the menu has to be opened on a Player; other
            // senders get a message and true, so no usage text is shown.
            if (!(sender instanceof Player player)) {
                sender.sendMessage(colorize("&cOnly players can use this command!"));
                return true;
            }
            
            openRewardsGUI(player, "daily");
            return true;
        }
    }
    
    /**
     * Used for item names, e.g. "daily" gives "Daily"; null or empty input is returned unchanged.
     */
    private String capitalize(String str) {
        if (str == null || str.isEmpty()) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }
    
    private class WeeklyCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
            // Same as DailyCommand except that it opens the weekly menu.
            if (!(sender instanceof Player player)) {
                sender.sendMessage(colorize("&cOnly players can use this command!"));
                return true;
            }
            
            openRewardsGUI(player, "weekly");
            return true;
        }
    }
}
