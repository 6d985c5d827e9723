// Stand-in for the Bukkit API: the static access to the server that StandInServer runs.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.Messenger;

public final class Bukkit {
    static StandInServer server;

    public static StandInServer getServer() {
        return server;
    }

    public static Messenger getMessenger() {
        return server.messenger;
    }

    public static Player getPlayer(String name) {
        return server.players.get(name);
    }

    /** A copy, so a player who leaves while the caller walks through it does not disturb it. */
    public static Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(server.players.values());
    }

    public static void broadcastMessage(String message) {
        System.out.println("[Everyone] " + message);
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }
}
