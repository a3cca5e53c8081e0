// Stand-in for the Bukkit API's Server: what the host implements for the plug-in.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();

    CommandSender getConsoleSender();
}
