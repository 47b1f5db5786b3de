package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server, not a server: runs one plug-in and reads console lines until
 * "stop". "Steve: /daily", "Steve: click 14" and "Steve: close" act as player Steve.
 */
public class StandInServer implements Server, PluginManager, ConsoleCommandSender {

    private final Logger logger = Logger.getLogger("Server");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                StandInServer.class.getClassLoader());
        Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
        String name = (String) description.get("name");
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            server.commands.put(command, new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(server, name);
        // An exception from onEnable ends this process; a Bukkit server logs it and keeps running.
        plugin.onEnable();

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
            try {
                server.handle(line.trim());
            } catch (RuntimeException e) {
                server.logger.log(Level.SEVERE, "Could not handle: " + line, e);
            }
        }
        plugin.onDisable();
    }

    /** Prints a line without its chat colour codes. */
    private static void print(String line) {
        System.out.println(line.replaceAll("\u00A7.", ""));
    }

    private void handle(String line) {
        String[] playerLine = line.split(": ", 2);
        if (playerLine.length < 2 || !playerLine[0].matches("\\w+")) {
            dispatchCommand(this, line);
            return;
        }
        StandInPlayer player = players.computeIfAbsent(playerLine[0], StandInPlayer::new);
        String action = playerLine[1];
        if (action.startsWith("/")) {
            dispatchCommand(player, action.substring(1));
        } else if (action.startsWith("click ")) {
            player.click(Integer.parseInt(action.substring(6).trim()));
        } else if (action.equals("close")) {
            player.closeInventory();
        } else {
            print(player.getName() + " can type /<command>, click <slot> or close");
        }
    }

    private void callEvent(Object event) {
        handlers.forEach((method, listener) -> {
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        });
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here; Bukkit also registers non-public @EventHandler
        // methods declared on the listener class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command != null) {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        print("command that no plug-in registered, not run (by " + sender.getName() + "): " + commandLine);
        return false;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted here; a Bukkit server rejects one that is not a multiple of 9.
        return new Chest(title, new ItemStack[size]);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        print("to CONSOLE: " + message);
    }

    private record Chest(String title, ItemStack[] items) implements Inventory {
        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }
    }

    /** A player who joins at first use; the UUID comes from the name, as on an offline server. */
    private class StandInPlayer implements Player {

        private final String name;
        private Chest open;

        StandInPlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        }

        @Override
        public void sendMessage(String message) {
            print("to " + name + ": " + message);
        }

        @Override
        public InventoryView openInventory(Inventory inventory) {
            closeInventory();
            Chest chest = (Chest) inventory;
            print(name + " opens \"" + chest.title + "\", " + chest.items.length + " slots:");
            for (int i = 0; i < chest.items.length; i++) {
                print("  slot " + i + ": " + chest.items[i]);
            }
            open = chest;
            return () -> chest;
        }

        @Override
        public void closeInventory() {
            if (open == null) return;
            open = null;
            print(name + " closes the inventory");
            callEvent(new InventoryCloseEvent(this));
        }

        /** A slot outside the open inventory, or a click with none open, is a click on no item. */
        void click(int slot) {
            Chest chest = open;
            boolean onItem = chest != null && slot >= 0 && slot < chest.items.length;
            InventoryClickEvent event = new InventoryClickEvent(this, onItem ? chest.items[slot] : null);
            print(name + " clicks slot " + slot + ": " + (onItem ? chest.items[slot] : "no item"));
            callEvent(event);
            if (onItem && !event.isCancelled()) chest.items[slot] = null;
            print(event.isCancelled() ? "  click cancelled" : "  click not cancelled");
        }
    }
}
