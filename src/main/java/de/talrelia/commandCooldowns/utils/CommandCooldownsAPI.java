/*
 * Static helpers that read cooldown settings from config.yml under "<command>.permissions.<node>"
 * and per-player next-use timestamps from playerdata.yml under "<uuid>.<command>.nextUseTime".
 * Each call loads these files again through configManager, so the helpers keep no state.
 * getCooldownMessage joins the two: it takes the configured message template and fills in
 * placeholders from the stored timestamp.
 */
package de.talrelia.commandCooldowns.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CommandCooldownsAPI {
    /**
     * Converts the configured amount to milliseconds using timeUnit. The first unit found as a
     * substring wins, checked in the order seconds, minutes, hours, days, weeks; any other unit
     * gives 0. Example: cooldown 5, timeUnit "minutes" gives 5 * 60000 = 300000.
     */
    public static long getCommandCooldown(String command, String permission) {
        YamlConfiguration config = configManager.getConfig();
        long cooldownRaw = config.getInt(command + ".permissions." + permission + ".cooldown");
        String unit = config.getString(command + ".permissions." + permission + ".timeUnit");
        long cooldown = 0;
        if (unit.contains("seconds")) {
            cooldown = cooldownRaw * 1000;
            return cooldown;
        }
        if (unit.contains("minutes")) {
            cooldown = cooldownRaw * 60000;
            return cooldown;
        }
        if (unit.contains("hours")) {
            cooldown = cooldownRaw * 3600000;
            return cooldown;
        }
        if (unit.contains("days")) {
            cooldown = cooldownRaw * 86400000;
            return cooldown;
        }
        if (unit.contains("weeks")) {
            cooldown = cooldownRaw * 604800000;
            return cooldown;
        }
        return cooldown;
    }

    public static String getCooldownMessage(Player player, String command, String permission) {
        String message = configManager.getConfig().getString(command + ".permissions." + permission + ".cooldownMessage");
        // "#.#" keeps at most one decimal place and drops a trailing zero. 90500 ms remaining
        // gives %seconds% 90.5 and %minutes% 1.5; exactly 2 minutes gives "2".
        DecimalFormat format = new DecimalFormat("#.#");

        // Date placeholders format the stored nextUseTime, the moment the command becomes usable
        // again. Duration placeholders divide the remaining time, nextUseTime minus now, by the
        // unit's milliseconds. Each replace covers every occurrence of its placeholder.
        message = message.replace("%date_sec%", getDateFromMills(getPlayerCommandCooldown(player, command), DatePart.SECONDS)).replace("%date_min%", getDateFromMills(getPlayerCommandCooldown(player, command), DatePart.MINUTES)).replace("%date_hour%", getDateFromMills(getPlayerCommandCooldown(player, command), DatePart.HOURS)).replace("%date_day%", getDateFromMills(getPlayerCommandCooldown(player, command), DatePart.DAY)).replace("%date_month%", getDateFromMills(getPlayerCommandCooldown(player, command), DatePart.MONTH)).replace("%date_year%", getDateFromMills(getPlayerCommandCooldown(player, command), DatePart.YEAR)).replace("%date_full%", getDateFromMills(getPlayerCommandCooldown(player, command), DatePart.FULL)).replace("%seconds%", String.valueOf(format.format((getPlayerCommandCooldown(player, command) - System.currentTimeMillis()) / 1000D))).replace("%player%", player.getName()).replace("%minutes%", String.valueOf(format.format((getPlayerCommandCooldown(player, command) - System.currentTimeMillis()) / 60000D))).replace("%hours%", String.valueOf(format.format((getPlayerCommandCooldown(player, command) - System.currentTimeMillis()) / 3600000D))).replace("%days%", String.valueOf(format.format((getPlayerCommandCooldown(player, command) - System.currentTimeMillis()) / 86400000D))).replace("%weeks%", String.valueOf(format.format((getPlayerCommandCooldown(player, command) - System.currentTimeMillis()) / 604800000D)));


        return message;
    }

    /**
     * Returns the template with its placeholders left unfilled, as shown by the list subcommand.
     */
    public static String getRawCooldownMessage(String command, String permission) {
        return configManager.getConfig().getString(command + ".permissions." + permission + ".cooldownMessage");
    }

    /**
     * getLong gives 0 when no entry exists, and any current time is then past that value.
     */
    public static long getPlayerCommandCooldown(Player player, String command) {
        return configManager.getPlayerdataYaml().getLong(player.getUniqueId() + "." + command + ".nextUseTime");
    }

    /**
     * Picks the SimpleDateFormat pattern for the requested part. HH is the 24-hour clock, and FULL
     * joins day, month, year, hours, minutes and seconds.
     */
    private static String getDateFromMills(long milliseconds, DatePart datePart) {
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
        // Fixes the zone, so the output does not depend on the server's default time zone.
        simple.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        Date result = new Date(milliseconds);
        return simple.format(result);
    }

    /**
     * Returns the node keys in the order the config gives them. It requires a
     * "<command>.permissions" section; without one, section is null and getKeys throws
     * NullPointerException.
     */
    public static List<String> getPermissions(String command) {
        List<String> permissions = new ArrayList<>();
        YamlConfiguration config = configManager.getConfig();
        ConfigurationSection section = config.getConfigurationSection(command + ".permissions");
        for (String permission : section.getKeys(false)) {
            permissions.add(permission);
        }
        return permissions;
    }
}
