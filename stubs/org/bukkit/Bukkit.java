// Stand-in for the Bukkit API's Bukkit class: holds the server that the host set.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {

    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }
}
