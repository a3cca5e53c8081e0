/*
 * Handles /commandcooldowns. The sender must hold the permission named by the config key
 * CommandPermission. Then a single argument picks the action: list prints every registered command
 * with its permission nodes, cooldown in milliseconds and raw message; reload rebuilds the command
 * list. Any other input prints usage. Every path returns true, so Bukkit never shows its own usage
 * text.
 */
package de.talrelia.commandCooldowns.commands;

import de.talrelia.commandCooldowns.commandCooldowns;
import de.talrelia.commandCooldowns.utils.CommandCooldownsAPI;
import de.talrelia.commandCooldowns.utils.configManager;

import java.io.File;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class commandCooldownsCommand implements CommandExecutor {

    private static void sendHelp(CommandSender commandSender) {
        commandSender.sendMessage(commandCooldowns.prefix + "§aUsage: /commandcooldowns list\n" + commandCooldowns.prefix + "§aUsage: /commandcooldowns reload");
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {

        // The required permission is read from config.yml on every call, so editing
        // CommandPermission takes effect without a reload.
        if (commandSender.hasPermission(configManager.getConfig().getString("CommandPermission"))) {


            if (args.length == 1) {
                // Matching uses contains rather than equals, so "blacklist" also lists.
                // "listreload" lists, because this check comes first.
                if (args[0].contains("list")) {
                    commandSender.sendMessage("§8---------------[§aCommands§8]---------------");
                    commandCooldowns.cooldownedCommands.forEach(commands -> {
                        commandSender.sendMessage("§a" + commands);
                        for (String permissions : CommandCooldownsAPI.getPermissions(commands)) {
                            commandSender.sendMessage("§8  - §a" + permissions);
                            // Shows the converted millisecond value, e.g. 30 with timeUnit seconds
                            // prints 30000.
                            commandSender.sendMessage("§8    - §a" + CommandCooldownsAPI.getCommandCooldown(commands, permissions));
                            commandSender.sendMessage("§8    - §a" + CommandCooldownsAPI.getRawCooldownMessage(commands, permissions));
                        }
                        commandSender.sendMessage(" ");
                    });
                    return true;
                }

                // Reached only when the argument did not contain "list".
                if (args[0].contains("reload")) {
                    commandCooldowns.reload();
                    commandSender.sendMessage(commandCooldowns.prefix + "§aThe configuration got reloaded.");
                    return true;
                } else {

                    sendHelp(commandSender);
                    return true;
                }

            } else {
                sendHelp(commandSender);
                return true;
            }

        } else {
            // Players without the permission get the configured Messages.NoPermissions text after
            // the prefix.
            commandSender.sendMessage(commandCooldowns.prefix + commandCooldowns.translateColorCodes(configManager.getConfig().getString("Messages.NoPermissions")));
            return true;
        }
    }

    private void saveConfig(YamlConfiguration yaml, File file) {
        try {
            yaml.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
