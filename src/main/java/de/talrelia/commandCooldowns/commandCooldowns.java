/*
 * Runs the plugin's startup and reload for per-command cooldowns. onEnable registers the command
 * listener and the /commandcooldowns executor, makes sure the config and playerdata files exist,
 * and then fills the static cooldownedCommands list from config.yml. The list and prefix are
 * static state that other classes read directly. reload() clears the list and rebuilds it from
 * disk.
 */
package de.talrelia.commandCooldowns;

import de.talrelia.commandCooldowns.commands.commandCooldownsCommand;
import de.talrelia.commandCooldowns.listeners.commandListener;
import de.talrelia.commandCooldowns.utils.configManager;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class commandCooldowns extends JavaPlugin {


    /**
     * Returns the instance Bukkit created for this plugin class, looked up through
     * JavaPlugin.getPlugin.
     */
    public static commandCooldowns getInstance() {
        return getPlugin(commandCooldowns.class);
    }

    /**
     * Holds the command names, without the leading slash, that have cooldowns. Other classes read
     * it to decide which commands to handle.
     */
    public static ArrayList<String> cooldownedCommands = new ArrayList<>();

    @Override
    public void onEnable() {
        Bukkit.getConsoleSender().sendMessage("§8-------------------------------------------------------------------");
        getServer().getPluginManager().registerEvents(new commandListener(), this);
        getCommand("commandcooldowns").setExecutor(new commandCooldownsCommand());

        // Must run before registerCooldownedCommands, which reads config.yml from disk and would
        // otherwise find no command keys.
        saveDefaultConfig();
        // createFiles reports true only when it had to create playerdata.yml, so the message is
        // shown once, on first start.
        if (configManager.createFiles())
            Bukkit.getConsoleSender().sendMessage(prefix + "§aConfiguration files got created.");
        registerCooldownedCommands();
        Bukkit.getConsoleSender().sendMessage(prefix + "§aRegister cooldown-commands...");
        for (int i = 0; i < cooldownedCommands.size(); i++) {
            Bukkit.getConsoleSender().sendMessage(prefix + "§aSuccessfully registered command: " + cooldownedCommands.get(i));

        }
        Bukkit.getConsoleSender().sendMessage(prefix + "§2§lThe plugin got loaded without any errors!");
        Bukkit.getConsoleSender().sendMessage("§8-------------------------------------------------------------------");

    }

    @Override
    public void onDisable() {

    }

    //liste mit allen befehlen (aus der config) wird erzeugt
    private static void registerCooldownedCommands() {
        // getConfig parses the file anew, so the list reflects the current file contents.
        YamlConfiguration config = configManager.getConfig();
        for (String key : config.getKeys(false)) {
            cooldownedCommands.add(key);
        }
        // Top-level keys are command names, except these reserved settings keys. For example, keys
        // spawn, Prefix and Messages leave just [spawn].
        cooldownedCommands.remove("TimeUnits");
        cooldownedCommands.remove("Prefix");
        cooldownedCommands.remove("CommandPermission");
        cooldownedCommands.remove("Messages");
    }

    /**
     * Computed once when the class initialises. reload() does not recompute it, so a changed
     * Messages.Prefix only shows after the class is loaded again.
     */
    public static String prefix = prefix();

    private static String prefix() {

        // With no config file, a built-in prefix is used. Otherwise Messages.Prefix is read and
        // its & codes are translated.
        if (configManager.getConfigFile().exists()) {
            String prefixFromCfg = configManager.getConfig().getString("Messages.Prefix");
            return translateColorCodes(prefixFromCfg);
        } else
            return "§8[§bCooldowns§8] ";
    }

    public static void reload() {
        cooldownedCommands.clear();
        registerCooldownedCommands();
        Bukkit.getConsoleSender().sendMessage(prefix + "§aReloading Plugin...");
        Bukkit.getConsoleSender().sendMessage(prefix + "§aRegister cooldown-commands...");
        for (int i = 0; i < cooldownedCommands.size(); i++) {
            Bukkit.getConsoleSender().sendMessage(prefix + "§aSuccessfully registered command: " + cooldownedCommands.get(i));
        }
        Bukkit.getConsoleSender().sendMessage(prefix + "§aDone!");
    }

    //color translator
    public static String translateColorCodes(String string) {
        // Turns &-codes into Minecraft section-sign codes, e.g. "&aHi" becomes "§aHi".
        return ChatColor.translateAlternateColorCodes('&', string);
    }
}
