/*
 * Serves as the Bukkit plugin entry point: it sets up configuration, messages, a BungeeCord
 * messaging helper and the teleport core. It then turns the Lobby, Stp, StpAll, StpBCAll and
 * StpAdmin commands into cross-server transfers. Each command checks sender type and permissions
 * and replies with a Language message, prefixed by Prefix and colored by Text.Color. It then hands
 * the target server to StpCore or BCAPI. Incoming BungeeCord plugin messages go straight to BCAPI,
 * and other classes reach shared state through the public fields and the static instance.
 */
package Stp;

import Utils.BCAPI;
import Utils.Config;
import Utils.Msg;
import Utils.StpCore;
import Utils.Text;

import java.io.File;
import java.util.List;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Main extends JavaPlugin implements PluginMessageListener {
    /**
     * Put in front of every reply this class sends.
     */
    public String Prefix = "§b§l[§a§lStp§b§l] §r§f";
    /**
     * Set first in onEnable, so getInstance already returns this plugin while the helpers below
     * are built.
     */
    private static Main instance;
    public Config Conf;
    public Language Lang;
    /**
     * Target server of /Lobby.
     */
    public String LobbyServer;
    public List<String> ServerList;
    /**
     * Clickable server list sent when a player runs /Stp with no usable arguments.
     */
    public TextComponent TCServerList;
    public String DefaultLanguage;
    public BCAPI BcApi;
    public StpCore STPCore;

    public void onEnable() {
        instance = this;

        File PluginDir = getDataFolder();
        // The data folder is made before any helper below is constructed.
        if (!PluginDir.isDirectory()) {PluginDir.mkdirs();}
        Msg.sendConsole(Prefix + "§aStp 已经加载.");
        // Config is built before Language, whose constructor reads plugin.DefaultLanguage
        // immediately.
        Conf = new Config(this);
        Lang = new Language(this);
        BcApi = new BCAPI(this);
        STPCore = new StpCore(this);
        // Registering the BungeeCord channel in both directions lets BCAPI send requests and lets
        // onPluginMessageReceived get replies.
        Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
        Bukkit.getMessenger().registerIncomingPluginChannel(this, "BungeeCord", this);
    }


    /**
     * Every handled command returns true, so Bukkit shows its usage text only for names not
     * matched here.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Anything that is not a Player, such as the console, counts as console.
        boolean isConsole = !(sender instanceof Player);

        if (command.getName().equalsIgnoreCase("Lobby")) {
            if(isConsole){
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("ConsoleError")));
                return true;
            }else if(!sender.isOp() && !sender.hasPermission("Stp.*") && !sender.hasPermission("Stp.Admin") && !sender.hasPermission("Stp.Use")) {
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("NoPerm")));
                return true;
            }else {
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("Lobby")));
                STPCore.Run((Player) sender,LobbyServer);
                return true;
            }
        }else if (command.getName().equalsIgnoreCase("Stp")) {
            // With a player name and a server, any sender with admin rights may move that player,
            // the console included; this branch is tested before the console check.
            if(args.length == 2){
                if(!sender.isOp() && !sender.hasPermission("Stp.*") && !sender.hasPermission("Stp.Admin")){
                    sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("NoPerm")));
                    return true;
                }else {
                    sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("StpPlayer").replaceAll("%Player%",args[0]).replaceAll("%Server%",args[1])));
                    STPCore.Run(args[0],args[1]);
                    return true;
                }
            }else if(isConsole){
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("ConsoleError")));
                return true;
            }else if(!sender.isOp() && !sender.hasPermission("Stp.*") && !sender.hasPermission("Stp.Admin") && !sender.hasPermission("Stp.Use")) {
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("NoPerm")));
                return true;
            }else {
                // One argument moves the sender, named by their own player name.
                if (args.length == 1) {
                    sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("StpPlayer").replaceAll("%Player%",sender.getName()).replaceAll("%Server%",args[0])));
                    STPCore.Run(sender.getName(),args[0]);
                    return true;
                }else {

                    // Zero, or three or more, arguments end here and show the clickable server
                    // list instead.
                    Bukkit.getPlayer(sender.getName()).spigot().sendMessage(TCServerList);
                    return true;
                }
            }
        }else if (command.getName().equalsIgnoreCase("StpAll")) {
            // StpAll has no console check, so the console may move every player on this server.
            if(!sender.isOp() && !sender.hasPermission("Stp.*") && !sender.hasPermission("Stp.Admin")){
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("NoPerm")));
                return true;
            }else {
                // With no target, the general Stp help is shown.
                if (args.length == 0) {
                    sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("StpHelp")));
                    return true;
                }
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("StpAll").replaceAll("%Server%",args[0])));
                STPCore.Run(args[0]);
                return true;
            }
        }else if (command.getName().equalsIgnoreCase("StpBCAll")) {
            if(!sender.isOp() && !sender.hasPermission("Stp.*") && !sender.hasPermission("Stp.Admin")){
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("NoPerm")));
                return true;
            }else if (args.length == 0) {
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("StpHelp")));
                return true;
            }else if(isConsole){
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("ConsoleError")));
                return true;
            }else {
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("StpBCAll").replaceAll("%Server%",args[0])));
                // The request goes out through BCAPI first, then this server's players are moved
                // with the same StpCore call StpAll uses.
                BcApi.SendBCDataStpAll(args[0]);
                STPCore.Run(args[0]);
                return true;
            }
        }else if(command.getName().equalsIgnoreCase("StpAdmin")) {
            // The console always passes; players also pass with the "*" permission, which the
            // other commands do not check.
            if(!isConsole && !sender.isOp() && !sender.hasPermission("*") && !sender.hasPermission("Stp.*") && !sender.hasPermission("Stp.Admin")) {
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("NoPerm")));
                return true;
            }else if (args.length == 0) {
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("StpAdminHelp")));
                return true;
            }else if(args.length == 1 && args[0].equalsIgnoreCase("AutoGetServerList")){
                BcApi.SendBCDataGetServerList();
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("AutoGetServer")));
                return true;
            }else if(args.length == 1 && args[0].equalsIgnoreCase("Reload")){
                // Language is reloaded after Config, so its map is rebuilt from whatever
                // plugin.DefaultLanguage holds once the config reload finishes.
                Conf.Load();
                Lang.Load();
                sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("Reload")));
                return true;
            }
            // Any other subcommand or argument count shows the admin help.
            sender.sendMessage(Prefix + Text.Color(Lang.GetDefault("StpAdminHelp")));
            return true;
        }
        // Reached only for command names this method does not handle.
        return false;
    }

    /**
     * Channel filtering and decoding are left to BCAPI.
     */
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        BcApi.ReceivePluginMessage(channel, player, message);
    }

    /**
     * Returns null until onEnable has run.
     */
    public static Plugin getInstance(){
        return instance;
    }

}
