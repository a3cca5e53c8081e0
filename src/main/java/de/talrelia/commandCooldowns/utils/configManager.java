/*
 * Resolves fixed paths under plugins/CustomCommandCooldowns, relative to the server's working
 * directory. Each getter builds a new File or parses the YAML afresh, so callers see edits on disk
 * at once. Changes to a returned YamlConfiguration stay in memory until saved.
 */
package de.talrelia.commandCooldowns.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class configManager {

    //config directory
    public static final File getDirectory() {
        return new File("plugins/CustomCommandCooldowns");
    }

    //config
    public static final File getConfigFile() {
        return new File("plugins/CustomCommandCooldowns/config.yml");
    }

    //playerdata file
    public static final File getPlayerdata() {
        return new File("plugins/CustomCommandCooldowns/playerdata.yml");
    }

    /**
     * A missing playerdata file loads as an empty configuration instead of failing.
     */
    public static final YamlConfiguration getPlayerdataYaml() {
        return YamlConfiguration.loadConfiguration(getPlayerdata());
    }

    public static final YamlConfiguration getConfig() {
        return YamlConfiguration.loadConfiguration(getConfigFile());
    }

    /**
     * Returns true only when playerdata.yml was newly created. It returns false when the file
     * already existed or creation failed, in which case the stack trace is printed.
     */
    public static final boolean createFiles() {
        if (!getDirectory().exists())
            getDirectory().mkdirs();

        if (!getPlayerdata().exists()) {
            try {
                getPlayerdata().createNewFile();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
