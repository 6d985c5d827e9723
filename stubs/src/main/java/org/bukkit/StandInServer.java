// Stand-in for the Minecraft server that runs Bukkit plug-ins, and for the BungeeCord proxy in front of it.
// Loads each jar in ./plugins, then reads from standard input:
//   join <player> [op] [permission ...]   a player comes online
//   <player>: <command> [args]            that player types /<command>
//   <command> [args]                      the console types it
// Its arguments are the names of the network's servers.
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    /** A command from a plugin.yml and the plug-in that declares it. */
    private record Registered(Command command, JavaPlugin plugin) {
    }

    final Messenger messenger = new Messenger();
    final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println("[Console] " + message);
        }

        public boolean isOp() {
            return true;
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };
    private final Map<String, Registered> commands = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<String> servers;

    public StandInServer(String... servers) {
        this.servers = Arrays.asList(servers);
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            server.run(line);
        }
    }

    /** Creates the main class named by the plugin.yml that the loader holds, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.setDataFolder(new File("plugins", (String) description.get("name")));
        Map<String, Object> declared = (Map<String, Object>) description.get("commands");
        for (String name : declared == null ? Set.<String>of() : declared.keySet()) {
            commands.put(name, new Registered(new Command(name), plugin));
        }
        plugin.onEnable();
    }

    /** One line of input: a player joins, or a player or the console types a command. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        CommandSender sender = console;
        if (words[0].equals("join") && words.length > 1) {
            Set<String> permissions = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            permissions.addAll(Arrays.asList(words).subList(2, words.length));
            players.put(words[1], new Player(words[1], permissions.remove("op"), permissions));
            System.out.println(words[1] + " joined the server");
            return;
        } else if (words[0].endsWith(":")) {
            String name = words[0].substring(0, words[0].length() - 1);
            sender = players.get(name);
            if (sender == null) {
                System.out.println(name + " is not online");
                return;
            }
            words = Arrays.copyOfRange(words, 1, words.length);
        }
        if (words.length == 0 || words[0].isEmpty()) {
            return;
        }
        Registered registered = commands.get(words[0]);
        if (registered == null) {
            System.out.println("Unknown command: " + words[0]);
            return;
        }
        registered.plugin().onCommand(sender, registered.command(), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The proxy's answer to what a plug-in sends through a player on the BungeeCord channel. */
    public void proxy(Player player, String channel, byte[] message) {
        if (!channel.equals("BungeeCord")) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            String subchannel = in.readUTF();
            if (subchannel.equals("Connect")) {
                move(player.getName(), in.readUTF());
            } else if (subchannel.equals("ConnectOther")) {
                move(in.readUTF(), in.readUTF());
            } else if (subchannel.equals("GetServers")) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(answer);
                out.writeUTF("GetServers");
                out.writeUTF(String.join(", ", servers));
                messenger.deliver(channel, player, answer.toByteArray());
            } else if (subchannel.equals("Forward")) {
                // This network runs no other server for it to reach.
                System.out.println("[Proxy] Forward to " + in.readUTF() + ": " + in.readUTF() + ", " + in.readShort() + " bytes");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void move(String name, String server) {
        players.remove(name);
        System.out.println("[Proxy] " + name + " goes to " + server);
    }
}
