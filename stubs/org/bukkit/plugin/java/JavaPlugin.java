// Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in's main class, set up by the host.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();

    private String name;
    private Map<String, PluginCommand> commands;

    /**
     * Called by the host once it created the plug-in: its name from plugin.yml and the commands
     * declared there. From then on getPlugin answers with this plug-in.
     */
    public final void init(String name, Map<String, PluginCommand> commands) {
        this.name = name;
        this.commands = commands;
        plugins.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        return clazz.cast(plugins.get(clazz));
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Copies the jar's config.yml to plugins/<name>/config.yml unless that file exists.
     */
    public void saveDefaultConfig() {
        File file = new File("plugins/" + name, "config.yml");
        if (file.exists())
            return;
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
