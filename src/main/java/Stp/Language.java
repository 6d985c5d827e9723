/*
 * Holds every player-facing message in a map keyed by language name, a dot and message name. The
 * map is filled with built-in texts under the "Default" prefix. When the configured language is
 * anything else, it also holds texts read from that language's YAML file under that language's
 * prefix. Load builds the map on construction and again on reload, so plugin.DefaultLanguage must
 * already be set. Get and its two wrappers only read the map, falling back from the chosen
 * language to Default and finally to the literal "Error".
 */
package Stp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Language {
    private final Main plugin;
    /**
     * Keys look like "Default.NoPerm"; each Load replaces the whole map rather than clearing it.
     */
    private HashMap<String, String> LangMap;

    public Language(Main plugin) {
        this.plugin = plugin;
        Load();
    }

    public void Load(){
        // A fresh map means keys of a language used before a reload do not survive after the
        // language is switched.
        LangMap = new HashMap<String, String>();
        LangMap.put("Default.NoPerm","§4你没有权限这么做!");
        LangMap.put("Default.Lobby","§a已传送至大厅服务器.");
        LangMap.put("Default.ConsoleError","§e此指令不能后台执行!");
        LangMap.put("Default.AutoGetServer","§a自动获取服务器列表完成.");
        LangMap.put("Default.Reload","§aConfig & Language 重载完成.");
        LangMap.put("Default.StpPlayer","§a已将 §b%Player% §a传送至服务器: §e%Server%");
        LangMap.put("Default.StpAll","§a已将 §b所有本子服玩家 §a传送至服务器: §e%Server%");
        LangMap.put("Default.StpBCAll","§a已将 §b全服玩家 §a传送至服务器: §e%Server%");
        LangMap.put("Default.StpHelp","§d§lStp §e§l指令帮助界面§r\n" +
                "    §b/Stp <游戏ID> [目标服务器] §a跨服传送至目标服务器.\n" +
                "    §b/Lobby §a返回大厅服务器.\n" +
                "    §b/StpAll [目标服务器] §a将本子服所有玩家传送至目标服务器.\n" +
                "    §b/StpBCAll [目标服务器] §a将全服玩家传送至目标服务器.\n" +
                "    §b/StpAdmin §a跨服传送管理指令.");
        LangMap.put("Default.StpAdminHelp","§d§lStpAdmin §e§l指令帮助界面§r\n" +
                "    §b/StpAdmin Reload §a重载插件.\n" +
                "    §b/StpAdmin AutoGetServerList §a自动获取服务器列表.");

        // The comparison ignores case, so "default" also skips the file; Get then finds no
        // "default.NoPerm" key and falls back to "Default.NoPerm".
        if(!plugin.DefaultLanguage.equalsIgnoreCase("Default")) {
            // Each getL call opens, loads and saves the language file again, so one Load reads and
            // writes it ten times; a message missing from the file is written with the built-in
            // text as its value.
            LangMap.put(plugin.DefaultLanguage + ".NoPerm",getL("NoPerm","§4你没有权限这么做!"));
            LangMap.put(plugin.DefaultLanguage + ".Lobby",getL("Lobby","§a已传送至大厅服务器."));
            LangMap.put(plugin.DefaultLanguage + ".ConsoleError",getL("ConsoleError","§e此指令不能后台执行!"));
            LangMap.put(plugin.DefaultLanguage + ".AutoGetServer",getL("AutoGetServer","§a自动获取服务器列表完成."));
            LangMap.put(plugin.DefaultLanguage + ".Reload",getL("Reload","§aConfig & Language 重载完成."));
            LangMap.put(plugin.DefaultLanguage + ".StpPlayer",getL("StpPlayer","§a已将 §b%Player% §a传送至服务器: §e%Server%"));
            LangMap.put(plugin.DefaultLanguage + ".StpAll",getL("StpAll","§a已将 §b所有本子服玩家 §a传送至服务器: §e%Server%"));
            LangMap.put(plugin.DefaultLanguage + ".StpBCAll",getL("StpBCAll","§a已将 §b全服玩家 §a传送至服务器: §e%Server%"));
            LangMap.put(plugin.DefaultLanguage + ".StpAdminHelp",getL("StpAdminHelp","§d§lStpAdmin §e§l指令帮助界面§r\n" +
                    "    §b/StpAdmin Reload §a重载插件.\n" +
                    "    §b/StpAdmin AutoGetServerList §a自动获取服务器列表."));
            LangMap.put(plugin.DefaultLanguage + ".StpHelp",getL("StpHelp","§d§lStp §e§l指令帮助界面§r\n" +
                    "    §b/Stp <游戏ID> [目标服务器] §a跨服传送至目标服务器.\n" +
                    "    §b/Lobby §a返回大厅服务器.\n" +
                    "    §b/StpAll [目标服务器] §a将本子服所有玩家传送至目标服务器.\n" +
                    "    §b/StpBCAll [目标服务器] §a将全服玩家传送至目标服务器.\n" +
                    "    §b/StpAdmin §a跨服传送管理指令."));

        }
    }

    /**
     * Tries LangName.TextName, then Default.TextName, then returns "Error"; for Get("en", "Lobby")
     * with no "en.Lobby" key, the Default lobby text comes back.
     */
    public String Get(String LangName, String TextName){
        if(LangMap.get(LangName + "." + TextName) != null){
            return LangMap.get(LangName + "." + TextName);
        }else if(LangMap.get("Default." + TextName) != null){
            return LangMap.get("Default." + TextName);
        }else {
            return "Error";
        }
    }

    /**
     * Ignores the configured language and reads only the built-in Default entry.
     */
    public String GetDefaultFile(String TextName){
        if(LangMap.get("Default." + TextName) != null){
            return LangMap.get("Default." + TextName);
        }else {
            return "Error";
        }
    }

    public String GetDefault(String TextName){
        return Get(plugin.DefaultLanguage,TextName);
    }

    private String getL(String Path, String def){
        File ConfigFile;
        // The path is relative to the server's working directory, not built from the plugin's data
        // folder.
        ConfigFile = new File("plugins/Stp/" + plugin.DefaultLanguage + ".yml");
        FileConfiguration ConfigYaml = YamlLoad(ConfigFile);
        // Only absent paths are filled, so texts already edited in the file are kept and returned.
        if(ConfigYaml.getString(Path) == null){ConfigYaml.set(Path,def);}
        // A failed save is ignored; the value set in memory is still returned.
        try {ConfigYaml.save(ConfigFile);}
        catch (IOException e) {}
        return ConfigYaml.getString(Path);
    }

    /**
     * Creates an empty file when none exists before loading; a failed create is ignored.
     */
    private static FileConfiguration YamlLoad(File file) {
        if (!file.exists()) {
            try {file.createNewFile();}
            catch (IOException e) {}
        }
        return YamlConfiguration.loadConfiguration(file);
    }
}
