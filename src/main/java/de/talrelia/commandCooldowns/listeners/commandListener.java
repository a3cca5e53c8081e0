package de.talrelia.commandCooldowns.listeners;

import de.talrelia.commandCooldowns.commandCooldowns;
import de.talrelia.commandCooldowns.utils.CommandCooldownsAPI;
import de.talrelia.commandCooldowns.utils.DatePart;
import de.talrelia.commandCooldowns.utils.configManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class commandListener implements Listener {

    public static HashMap<Player, Integer> cooldowns = new HashMap<>();

    // - Events -
    @EventHandler
    //command listener
    public void onCommandSend(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        YamlConfiguration config = configManager.getConfig();
        String commandRaw = event.getMessage();
        String[] args = commandRaw.split(" ");
        // Takes the first word with every slash removed, e.g. "/spawn home" gives "spawn". It must
        // equal a config key exactly, case included.
        String command = args[0].replace("/", "");
        //checking if the typed command is in cooldown list
        if (commandCooldowns.cooldownedCommands.contains(command)) {
            // This is the first listed permission key the player holds, or null if the player
            // holds none of them.
            String permission = getPermission(player, command);
            //geting the permmission node who player has, for example: "/spawn" "commandcooldowns_spawn_base -> permissions = commandcooldowns spawn base
            if (permission != null && args.length + 1 > config.getInt(command + ".permissions." + permission + ".argumentstoschedulecooldown")) {


                // Playerdata is parsed from disk on each event, and every change is saved at once.
                YamlConfiguration playerData = configManager.getPlayerdataYaml();
                //it safes in playerdata.yml the timestamp for every player when he has typed into a command
                //format: UUID.command.nextUseTime#

                //checking if a player is already been saved to the storage
                if (!playerData.contains(player.getUniqueId() + "." + command)) {
                    playerData.set(player.getUniqueId() + "." + command + ".nextUseTime", System.currentTimeMillis() + CommandCooldownsAPI.getCommandCooldown(command, getPermission(player, command)));
                    try {
                        playerData.save(configManager.getPlayerdata());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //if he has already been in there, it checks if he is in cooldown or not.
                } else if (playerData.contains(player.getUniqueId() + "." + command)) {
                    // While the cooldown is still active the player gets the message, the command
                    // is cancelled and nothing is written.
                    if (System.currentTimeMillis() < CommandCooldownsAPI.getPlayerCommandCooldown(player, command)) {
                        player.sendRawMessage(ChatColor.translateAlternateColorCodes('&', commandCooldowns.prefix + CommandCooldownsAPI.getCooldownMessage(player, command, getPermission(player, command))));

                        //cancels the command if he is in cooldown
                        event.setCancelled(true);
                    }
                    //checks if the cooldown is expired and so add a new 'nextUseTime'
                    if (System.currentTimeMillis() >= CommandCooldownsAPI.getPlayerCommandCooldown(player, command)) {
                        playerData.set(player.getUniqueId() + "." + command + ".nextUseTime", System.currentTimeMillis() + CommandCooldownsAPI.getCommandCooldown(command, getPermission(player, command)));
                        try {
                            playerData.save(configManager.getPlayerdata());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    //getting the permission node whos the player has
    public String getPermission(Player player, String command) {
        YamlConfiguration config = configManager.getConfig();
        ConfigurationSection section = config.getConfigurationSection(command + ".permissions");
        // Keys are checked in config order and the first one the player holds wins. Underscores
        // map to dots, e.g. "commandcooldowns_spawn_base" checks "commandcooldowns.spawn.base".
        for (String permissions : section.getKeys(false)) {
            if (player.hasPermission(permissions.replace("_", "."))) {
                return permissions;
            }
        }
        return null;
    }

    //generating a date from a milisecond-timestamp
    private String getDateFromMills(long milliseconds, DatePart datePart) {
        DateFormat simple = null;
        if (datePart == DatePart.SECONDS)
            simple = new SimpleDateFormat("ss");
        if (datePart == DatePart.MINUTES)
            simple = new SimpleDateFormat("mm");
        if (datePart == DatePart.HOURS)
            simple = new SimpleDateFormat("HH");
        if (datePart == DatePart.DAY)
            simple = new SimpleDateFormat("dd");
        if (datePart == DatePart.MONTH)
            simple = new SimpleDateFormat("MM");
        if (datePart == DatePart.YEAR)
            simple = new SimpleDateFormat("yyyy");
        if (datePart == DatePart.FULL)
            simple = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        simple.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        Date result = new Date(milliseconds);
        return simple.format(result);
    }


}
