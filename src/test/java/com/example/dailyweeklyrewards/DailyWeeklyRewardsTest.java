/*
 * Drives the plug-in end to end: each test starts StandInServer as its own java process in a fresh
 * temporary folder, types console lines into its standard input, ends with stop, and checks the
 * printed output or the YAML files under plugins/DailyWeeklyRewards. State passes between runs
 * only through those files, so configure and claimed edit config.yml and playerdata.yml before the
 * next run reads them.
 */
package com.example.dailyweeklyrewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Types console lines into the stand-in server, started with the plug-in from target/classes. */
class DailyWeeklyRewardsTest {

    /**
     * Built from the same "OfflinePlayer:" name UUID that StandInPlayer.getUniqueId returns, so
     * this key matches Steve's entry in playerdata.yml.
     */
    private static final String STEVE = "players." + UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes());

    @TempDir
    File dir;

    private String run(String... lines) throws Exception {
        // Launches the code source of the Bukkit class with java -jar, passing target/classes as
        // the folder that StandInServer.main loads plugin.yml and the plug-in from.
        File server = new File(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The per-test temporary folder is the working directory, so plugins/ starts empty; error
        // output is merged because java.util.logging's default console handler writes the [INFO]
        // and [WARNING] lines there.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", server.getPath(),
                new File("target/classes").getAbsolutePath()).directory(dir).redirectErrorStream(true).start();
        try (Writer console = new OutputStreamWriter(process.getOutputStream())) {
            console.write(String.join("\n", lines) + "\nstop\n");
        }
        // Reads until the process's output ends; the exit status is never checked.
        return new String(process.getInputStream().readAllBytes());
    }

    private File file(String name) {
        return new File(dir, "plugins/DailyWeeklyRewards/" + name);
    }

    /** Edits a file in the data folder before a start, as a server owner could. */
    private void set(String name, String path, Object value) throws IOException {
        FileConfiguration yaml = YamlConfiguration.loadConfiguration(file(name));
        yaml.set(path, value);
        yaml.save(file(name));
    }

    /** Sets a config value after a first start has written the defaults. */
    private void configure(String path, Object value) throws Exception {
        // Writing a key into a missing config.yml would create the file, and saveDefaultConfig
        // copies defaults only when none exists, so one empty run comes first.
        if (!file("config.yml").exists()) run();
        set("config.yml", path, value);
    }

    private void claimed(String rewardType, LocalDateTime when) throws IOException {
        set("playerdata.yml", STEVE + "." + rewardType + ".lastClaim", when.toString());
    }

    private static void assertShows(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), out);
        }
    }

    private static long count(String out, String text) {
        return out.lines().filter(line -> line.contains(text)).count();
    }

    @Test
    void firstStartWritesTheDefaultsAndKeepsAnEditedConfig() throws Exception {
        assertShows(run(), "[INFO] [DailyWeeklyRewards] Daily and Weekly Rewards Plugin enabled!");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
        assertTrue(config.isSet("rewards.weekly.commands") && config.isSet("gui.weekly.title") && config.isSet("messages.time_remaining"));
        assertTrue(file("playerdata.yml").exists());

        configure("gui.daily.title", "Gifts");
        assertShows(run("Steve: /daily"), "Steve opens \"Gifts\"");
    }

    @Test
    void dailyOpensTheDailyGui() throws Exception {
        String out = run("Steve: /daily");
        assertShows(out, "Steve opens \"Daily Rewards\", 27 slots:",
                "slot 14: CHEST_MINECART \"Daily Reward (Available)\" [Click to claim your daily reward!]");
        // 27 slots minus the reward in slot 14 leaves 26 filler panes.
        assertEquals(26, count(out, ": BLACK_STAINED_GLASS_PANE \" \" []"));
    }

    @Test
    void weeklyOpensTheWeeklyGuiApartFromTheDailyClaim() throws Exception {
        // A daily claim made now must leave the weekly reward available.
        claimed("daily", LocalDateTime.now());
        assertShows(run("Steve: /weekly"), "Steve opens \"Weekly Rewards\", 27 slots:", "slot 14: CHEST_MINECART \"Weekly Reward (Available)\"");
    }

    @Test
    void theConsoleIsRefused() throws Exception {
        // Lines without a "name: " prefix run as console commands.
        String out = run("daily", "weekly");
        assertEquals(2, count(out, "to CONSOLE: Only players can use this command!"));
        assertEquals(0, count(out, " opens "));
    }

    @Test
    void clickingTheAvailableRewardClaimsIt() throws Exception {
        // The lore must show 23h 59m and 50-odd seconds, e.g. 23h 59m 58s two seconds after the
        // claim, so the check needs the lore built within about ten seconds of the claim.
        assertShows(run("Steve: /daily", "Steve: click 14"), "(by CONSOLE): give Steve diamond 5", "(by CONSOLE): eco give Steve 100",
                "to Steve: You claimed your daily reward!",
                "slot 14: MINECART \"Daily Reward (Claimed)\" [You've already claimed this reward., Next reward available in: 23h 59m 5");
        assertTrue(YamlConfiguration.loadConfiguration(file("playerdata.yml")).isSet(STEVE + ".daily.lastClaim"));
    }

    @Test
    void aClaimedRewardIsNotGivenAgain() throws Exception {
        // Filling with the reward's own material makes slot 0 look like the reward, so the click
        // there tests that only the configured slot claims.
        configure("gui.fill_material", "CHEST_MINECART");
        claimed("daily", LocalDateTime.now());
        String out = run("Steve: /daily", "Steve: click 14", "Steve: click 0");
        assertShows(out, "to Steve: You already claimed your daily reward! You can claim your next daily reward in 23h 59m ");
        // give and eco are unregistered commands, so any dispatched reward command would print a
        // "not run" line.
        assertEquals(1, count(out, "to Steve"));
        assertEquals(0, count(out, "not run"));
    }

    @Test
    void clicksAreCancelledOnlyWhileTheRewardGuiIsOpen() throws Exception {
        // Slot 40 lies past the 27 slots, a click on no item; only the two clicks made while the
        // GUI is open are cancelled.
        String out = run("Steve: click 3", "Steve: /daily", "Steve: click 3", "Steve: click 40", "Steve: close", "Steve: click 3");
        assertEquals(List.of("  click not cancelled", "  click cancelled", "  click cancelled", "  click not cancelled"),
                out.lines().filter(line -> line.endsWith("cancelled")).toList());
    }

    @Test
    void claimsSurviveARestartUntilTheyExpire() throws Exception {
        run("Steve: /daily", "Steve: click 14");
        assertShows(run("Steve: /daily"), "Daily Reward (Claimed)");

        // Backdating each claim a minute past its period makes both available again.
        claimed("daily", LocalDateTime.now().minusDays(1).minusMinutes(1));
        claimed("weekly", LocalDateTime.now().minusDays(7).minusMinutes(1));
        assertShows(run("Steve: /daily", "Steve: /weekly"), "Daily Reward (Available)", "Weekly Reward (Available)");
    }

    @Test
    void theGuiSizeIsKeptToWholeRowsFrom9To54() throws Exception {
        // Sizes snap to whole rows: 8 rises to 9 and 60 falls to 54.
        configure("gui.daily.size", 8);
        configure("gui.weekly.size", 60);
        assertShows(run("Steve: /daily", "Steve: /weekly"), "\"Daily Rewards\", 9 slots", "\"Weekly Rewards\", 54 slots");
        // 30 is cut to 27, the last whole row below it.
        configure("gui.daily.size", 30);
        assertShows(run("Steve: /daily"), "\"Daily Rewards\", 27 slots");
    }

    @Test
    void anUnknownFillMaterialFallsBackToBlackGlass() throws Exception {
        configure("gui.fill_material", "GOLD");
        assertShows(run("Steve: /daily"), "[WARNING] [DailyWeeklyRewards] Invalid material in config: GOLD, using BLACK_STAINED_GLASS_PANE instead",
                "slot 0: BLACK_STAINED_GLASS_PANE");
    }

    @Test
    void theRewardSlotStaysInsideTheGui() throws Exception {
        configure("gui.daily.slot", 3);
        // The default slot 14 lies outside a 9-slot GUI, so the weekly reward moves to the last
        // slot, 8.
        configure("gui.weekly.size", 9);
        assertShows(run("Steve: /daily", "Steve: /weekly"), "slot 3: CHEST_MINECART \"Daily Reward (Available)\"",
                "[WARNING] [Server] Invalid slot 14 in config. Using slot 8.", "slot 8: CHEST_MINECART \"Weekly Reward (Available)\"");
    }

    @Test
    void theTimeLeftLeavesOutZeroUnits() throws Exception {
        claimed("weekly", LocalDateTime.now());
        // Daily claimed 23h 30s ago leaves about 59m 30s, shown without 0d or 0h; weekly just
        // claimed shows 6d 23h 59m.
        claimed("daily", LocalDateTime.now().minusHours(23).minusSeconds(30));
        assertShows(run("Steve: /weekly", "Steve: /daily"), "available in: 6d 23h 59m ", "available in: 59m ");
    }
}
