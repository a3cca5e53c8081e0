/*
 * Runs the cooldown plug-in inside StandInServer, types console and player lines at it, and
 * compares the captured output and the files under plugins. Each test begins with the plugins
 * folder deleted. Tests that need their own config write it from SETTINGS plus command blocks
 * before start enables the plug-in afresh. Cooldown state is read back from the player data YAML,
 * keyed by the player's name-based UUID.
 */
package de.talrelia.commandCooldowns;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.talrelia.commandCooldowns.utils.CommandCooldownsAPI;
import de.talrelia.commandCooldowns.utils.configManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Drives the plug-in through the stand-in server, in target/test-server (Surefire's working directory).
 */
class commandCooldownsTest {

    /**
     * The prefix '&8[&bCooldowns&8] ' with its & codes turned into § codes, as it begins the
     * plug-in's messages.
     */
    private static final String PREFIX = "§8[§bCooldowns§8] ";
    private static final String SETTINGS = "CommandPermission: cc.admin\nTimeUnits: x\nPrefix: x\n"
            + "Messages:\n  Prefix: '&8[&bCooldowns&8] '\n  NoPermissions: '&cNo'\n";
    /**
     * The id StandInServer gives the player alice, which is the top-level key of her entries in
     * the player data.
     */
    private static final String ALICE = UUID.nameUUIDFromBytes("OfflinePlayer:alice".getBytes(StandardCharsets.UTF_8)).toString();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void removeData() throws IOException {
        if (Files.exists(Path.of("plugins")))
            try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
                // Reverse path order deletes each file before its folder, which Files.delete needs
                // to be empty; otherwise tests would share config and player data.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList())
                    Files.delete(file);
            }
    }

    private String start() throws ReflectiveOperationException {
        // The command list is static and onEnable adds to it: emptied so that each start begins as in a new JVM.
        commandCooldowns.cooldownedCommands.clear();
        out.reset();
        // Creating the server enables the plug-in, so this returns what onEnable printed.
        server = new StandInServer(new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    private String type(String... lines) {
        out.reset();
        for (String line : lines)
            server.type(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void writeConfig(String commands) throws IOException {
        configManager.getDirectory().mkdirs();
        Files.writeString(configManager.getConfigFile().toPath(), SETTINGS + commands);
    }

    private static String command(String name, String key, int cooldown, String timeUnit, int arguments, String message) {
        return name + ":\n  permissions:\n    " + key + ":\n      cooldown: " + cooldown + "\n      timeUnit: " + timeUnit
                + "\n      argumentstoschedulecooldown: " + arguments + "\n      cooldownMessage: '" + message + "'\n";
    }

    private static long nextUseTime() {
        // Gives 0 when alice has no entry, as getLong on a missing path gives 0.
        return configManager.getPlayerdataYaml().getLong(ALICE + ".spawn.nextUseTime");
    }

    @Test
    void enableWritesTheDefaultConfigAndRegistersItsCommands() throws Exception {
        String console = start();
        try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            assertArrayEquals(defaults.readAllBytes(), Files.readAllBytes(configManager.getConfigFile().toPath()));
        }
        assertTrue(configManager.getPlayerdata().exists());
        assertTrue(console.contains("[CONSOLE] " + PREFIX + "§aSuccessfully registered command: spawn\n"), console);

        writeConfig(command("spawn", "a_b", 1, "seconds", 0, "m") + command("home", "a_b", 1, "seconds", 0, "m"));
        start();
        // After start cleared the static list, it holds only this enable's commands, in file
        // order.
        assertEquals(List.of("spawn", "home"), commandCooldowns.cooldownedCommands);
    }

    @Test
    void aUseWithinTheCooldownIsCancelledAndTold() throws Exception {
        start();
        // The node commandcooldowns.spawn.base matches the default key
        // commandcooldowns_spawn_base; spawn is no declared command, so the server echoes it.
        assertEquals("alice ran /spawn\n", type("alice +commandcooldowns.spawn.base", "alice /spawn"));
        long next = nextUseTime();
        // The default cooldown is 30000 ms, so the stored time is at most 30 s ahead and, allowing
        // 5 s for the test, more than 25 s ahead.
        assertTrue(next > System.currentTimeMillis() + 25000 && next <= System.currentTimeMillis() + 30000, "nextUseTime " + next);

        String told = type("alice /spawn");
        // The message's %player%, %seconds% and %date_full% are filled in; a refused use leaves
        // the stored time unchanged.
        assertTrue(told.matches(Pattern.quote("[alice] " + PREFIX) + "§calice, you can use /spawn again in \\d\\d(\\.\\d)? seconds, at \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\n"), told);
        assertEquals(next, nextUseTime());

        YamlConfiguration playerData = configManager.getPlayerdataYaml();
        // A time 1 ms in the past, saved to the file, ends the cooldown: the next /spawn runs and
        // stores a fresh one.
        playerData.set(ALICE + ".spawn.nextUseTime", System.currentTimeMillis() - 1);
        playerData.save(configManager.getPlayerdata());
        assertEquals("alice ran /spawn\n", type("alice /spawn"));
        assertTrue(nextUseTime() > System.currentTimeMillis() + 25000);

        // The default config has no /home entry and bob holds no node, so neither is limited.
        assertEquals("alice ran /home\nalice ran /home\n", type("alice /home", "alice /home"));
        assertEquals("bob ran /spawn\nbob ran /spawn\n", type("bob /spawn", "bob /spawn"));
    }

    @Test
    void listShowsEachCommandWithItsKeysCooldownsAndRawMessages() throws Exception {
        start();
        // Each line is its own message: keys keep their underscores, cooldowns are in milliseconds
        // and messages keep their & codes.
        assertEquals("[CONSOLE] §8---------------[§aCommands§8]---------------\n"
                + "[CONSOLE] §aspawn\n"
                + "[CONSOLE] §8  - §acommandcooldowns_spawn_base\n"
                + "[CONSOLE] §8    - §a30000\n"
                + "[CONSOLE] §8    - §a&c%player%, you can use /spawn again in %seconds% seconds, at %date_full%.\n"
                + "[CONSOLE]  \n", type("/commandcooldowns list"));
    }

    @Test
    void reloadFollowsTheEditedConfig() throws Exception {
        start();
        writeConfig(command("home", "a_b", 1, "seconds", 0, "m"));
        assertTrue(type("/commandcooldowns reload").endsWith("[CONSOLE] " + PREFIX + "§aThe configuration got reloaded.\n"));
        String list = type("/commandcooldowns list");
        assertTrue(list.contains("[CONSOLE] §ahome\n") && !list.contains("spawn"), list);
    }

    @Test
    void otherArgumentsGiveTheUsageAndOthersNoPermission() throws Exception {
        start();
        // Both usage lines go out as one message, so the second carries no [CONSOLE] tag.
        String usage = "[CONSOLE] " + PREFIX + "§aUsage: /commandcooldowns list\n" + PREFIX + "§aUsage: /commandcooldowns reload\n";
        assertEquals(usage + usage, type("/commandcooldowns", "/commandcooldowns foo"));
        assertEquals("[bob] " + PREFIX + "§cYou have no permission to do that.\n", type("bob /commandcooldowns list"));
    }

    @Test
    void eachTimeUnitGivesItsMilliseconds() throws Exception {
        // Five flow-style keys go ahead of s, giving the order m, h, d, w, x, s; no start precedes
        // the API calls.
        writeConfig(command("c", "s", 2, "seconds", 0, "m").replace("permissions:\n", "permissions:\n"
                + "    m: {cooldown: 2, timeUnit: minutes}\n    h: {cooldown: 2, timeUnit: hours}\n    d: {cooldown: 2, timeUnit: days}\n"
                + "    w: {cooldown: 2, timeUnit: weeks}\n    x: {cooldown: 2, timeUnit: years}\n"));
        // Cooldown 2 per unit: 2 × 60000, 2 × 3600000, 2 × 86400000 and 2 × 604800000 ms; years
        // gives 0 and seconds gives 2000.
        long[] expected = {120000, 7200000, 172800000, 1209600000, 0, 2000};
        String[] keys = {"m", "h", "d", "w", "x", "s"};
        for (int i = 0; i < keys.length; i++)
            assertEquals(expected[i], CommandCooldownsAPI.getCommandCooldown("c", keys[i]), keys[i]);
    }

    @Test
    void theFirstHeldKeyInConfigOrderApplies() throws Exception {
        writeConfig(command("home", "home_a", 1, "minutes", 0, "a").replace("permissions:\n", "permissions:\n"
                + "    home_b: {cooldown: 1, timeUnit: minutes, cooldownMessage: b}\n    home_c: {cooldown: 1, timeUnit: minutes, cooldownMessage: c}\n"));
        start();
        // Config order is home_b, home_c, home_a. The node home_a matches no key, so dave holds
        // only b and c. Since b comes first, his second /home gets message b.
        assertEquals("dave ran /home\n[dave] " + PREFIX + "b\n", type("dave +home.c", "dave +home_a", "dave +home.b", "dave /home", "dave /home"));
    }

    @Test
    void onlyUsesWithEnoughWordsCount() throws Exception {
        writeConfig(command("home", "home_a", 1, "minutes", 3, "wait"));
        start();
        // With the setting 3, /home x (two words) never starts a cooldown, while /home x y (three
        // words) does, and its repeat gets wait.
        assertEquals("erin ran /home x\nerin ran /home x\nerin ran /home x y\n[erin] " + PREFIX + "wait\n",
                type("erin +home.a", "erin /home x", "erin /home x", "erin /home x y", "erin /home x y"));
    }
}
