// Stand-in for the Bukkit API's Player: a player online on the stand-in server.
package org.bukkit.entity;

import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Set<String> permissions;

    public Player(String name, boolean op, Set<String> permissions) {
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public String getName() {
        return name;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    /** Goes out through this player's connection to the proxy in front of the server. */
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!Bukkit.getMessenger().canSend(channel)) {
            throw new IllegalArgumentException("Channel " + channel + " is not registered to send");
        }
        Bukkit.getServer().proxy(this, channel, message);
    }

    public class Spigot {
        /** Printed as the JSON that a client receives. */
        public void sendMessage(BaseComponent component) {
            System.out.println("[" + name + "] " + ComponentSerializer.toString(component));
        }
    }
}
