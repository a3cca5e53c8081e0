// Stand-in for a Minecraft server, the host that loads the plug-in: it reads plugin.yml, enables the
// plug-in, then takes the console's and players' input from standard input, a line each.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

    private final PrintStream out;
    private final JavaPlugin plugin;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, OnlinePlayer> players = new HashMap<>();

    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("CONSOLE", message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    /**
     * Loads the plug-in that plugin.yml on the classpath names and enables it.
     */
    @SuppressWarnings("unchecked")
    public StandInServer(PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        Map<String, Object> declared = (Map<String, Object>) description.get("commands");
        if (declared != null)
            for (String name : declared.keySet())
                commands.put(name, new PluginCommand());
        Bukkit.setServer(this);
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"), commands);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine())
            server.type(line);
        server.stop();
    }

    /**
     * One line of input: "/cmd args" at the console, "NAME /cmd args" or "NAME +node" for a player.
     */
    public void type(String line) {
        line = line.trim();
        if (line.startsWith("/")) {
            run(console, line);
            return;
        }
        String[] parts = line.split(" ", 2);
        if (parts.length == 2 && parts[1].startsWith("+")) {
            players.computeIfAbsent(parts[0], OnlinePlayer::new).permissions.add(parts[1].substring(1));
        } else if (parts.length == 2 && parts[1].startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(players.computeIfAbsent(parts[0], OnlinePlayer::new), parts[1]);
            call(event);
            if (!event.isCancelled())
                run(event.getPlayer(), event.getMessage());
        } else if (!line.isEmpty()) {
            out.println("Expected /command, NAME /command or NAME +node: " + line);
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    private void run(CommandSender sender, String message) {
        String[] words = message.substring(1).split(" ");
        // The label is matched case-sensitively, with no aliases; a real server lowercases it and
        // resolves aliases.
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            // Any undeclared command is simply echoed as run, whereas a real server looks it up
            // among all registered commands.
            out.println(sender.getName() + " ran " + message);
            return;
        }
        try {
            // The boolean result is ignored; a real server sends the command's usage when it is
            // false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
    }

    private void call(Object event) {
        for (Listener listener : listeners) {
            // Only public methods are seen, and there are no priorities or ignoreCancelled; Bukkit
            // also finds non-public @EventHandler methods and orders handlers by priority.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        e.getCause().printStackTrace(out);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private void print(String name, String message) {
        out.println("[" + name + "] " + message);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    private class OnlinePlayer implements Player {

        private final String name;
        private final Set<String> permissions = new HashSet<>();

        OnlinePlayer(String name) {
            this.name = name;
        }

        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        public String getName() {
            return name;
        }

        public boolean hasPermission(String node) {
            return permissions.contains(node);
        }

        public void sendMessage(String message) {
            print(name, message);
        }

        public void sendRawMessage(String message) {
            print(name, message);
        }
    }
}
