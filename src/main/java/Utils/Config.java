/*
 * Reads plugin settings from plugins/Stp/config.yml and copies them into fields on the shared Main
 * instance, then builds a clickable chat component that lists servers. Every getter reloads the
 * file from disk, writes the given default when the key is missing, and saves again, so the file
 * fills itself with defaults on first run. Load runs from the constructor and must run before
 * ReSetTC, which reads Prefix and ServerList from the plugin.
 */
package Utils;

import Stp.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {
	
	private final Main plugin;
	
	public Config(Main main){
		plugin = main;
		Load();
	}
	
	/**
	 * Calling Load again re-reads the file and rebuilds the server list component, so edits to the
	 * file take effect.
	 */
	public void Load(){
		plugin.Prefix = get("Prefix","§b§l[§a§lStp§b§l] §r§f");
		plugin.LobbyServer = get("BungeeCord.LobbyServer","Lobby");
		plugin.ServerList = get("BungeeCord.ServerList");
		plugin.DefaultLanguage = get("Language","Default");
		ReSetTC();
	}
	
    public String get(String Path,String def) {
    	File ConfigFile = new File("plugins/Stp/config.yml");
    	FileConfiguration ConfigYaml = YamlLoad(ConfigFile);
 	   // The key counts as missing only when getString returns null, and only then is the default
 	   // stored.
 	   if (ConfigYaml.getString(Path)==null) {
            ConfigYaml.set(Path, def);
        }
 	   // The save happens on every call, even when nothing changed, and a failed save is ignored,
 	   // so the in-memory value is still returned.
 	   try {
        	ConfigYaml.save(ConfigFile);
		}catch (IOException e) {
		}
        return ConfigYaml.getString(Path);
    }
    
    public int get(String Path,int def) {
    	File ConfigFile = new File("plugins/Stp/config.yml");
    	FileConfiguration ConfigYaml = YamlLoad(ConfigFile);
 	   if (ConfigYaml.getString(Path)==null) {
            ConfigYaml.set(Path, def);
        }
 	   try {
        	ConfigYaml.save(ConfigFile);
		}catch (IOException e) {
		}
        return ConfigYaml.getInt(Path);
    }
    
    public boolean get(String Path,boolean def) {
    	File ConfigFile = new File("plugins/Stp/config.yml");
    	FileConfiguration ConfigYaml = YamlLoad(ConfigFile);
 	   if (ConfigYaml.getString(Path)==null) {
            ConfigYaml.set(Path, def);
        }
 	   try {
        	ConfigYaml.save(ConfigFile);
		}catch (IOException e) {
		}
        return ConfigYaml.getBoolean(Path);
    }
    
    public List<String> get(String Path) {
    	File ConfigFile = new File("plugins/Stp/config.yml");
    	FileConfiguration ConfigYaml = YamlLoad(ConfigFile);
 	   // An empty or absent list is replaced by three example entries, so the list this returns is
 	   // never empty.
 	   if (ConfigYaml.getStringList(Path).isEmpty()) {
 		  List<String> ts = new ArrayList<String>();
 		  ts.add("Example1");
 		  ts.add("Example2");
 		  ts.add("Example3");
 		  ConfigYaml.set(Path, ts);
        }
 	   try {
        	ConfigYaml.save(ConfigFile);
		}catch (IOException e) {
		}
        return ConfigYaml.getStringList(Path);
    }
    
    /**
     * Changes are written at once; there is no cached copy to refresh.
     */
    public void set(String Path,Object value) {
    	File ConfigFile = new File("plugins/Stp/config.yml");
    	FileConfiguration ConfigYaml = YamlLoad(ConfigFile);
    	ConfigYaml.set(Path, value);
        try {
			ConfigYaml.save(ConfigFile);
		} catch (IOException e) {
		}
    }
    
    public void set(String Path,List<String> value) {
    	File ConfigFile = new File("plugins/Stp/config.yml");
    	FileConfiguration ConfigYaml = YamlLoad(ConfigFile);
    	ConfigYaml.set(Path, value);
        try {
			ConfigYaml.save(ConfigFile);
		} catch (IOException e) {
		}
    }
    
    /**
     * A missing file is created empty first, so loading yields an empty configuration rather than
     * failing.
     */
    public static FileConfiguration YamlLoad(File file) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ignored) {
            }
        }
        return YamlConfiguration.loadConfiguration(file);
    }
    
    /**
     * Rebuilds the component from scratch each call, so stale entries never remain.
     */
    public void ReSetTC() {
		plugin.TCServerList = new TextComponent("");
		TextComponent tc0 = new TextComponent(plugin.Prefix+"§r§a服务器列表(点击下面的服务器即可传送)：\n");
		tc0.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/Stp "));
		plugin.TCServerList.addExtra(tc0);
		String s;
		int Tot = plugin.ServerList.size();
		// The loop covers all entries but the last, and a line break follows every fourth one;
		// with five servers, a break comes after the fourth and the fifth follows on the new line.
		for (int i=0;i<Tot-1;i++) {
			s=plugin.ServerList.get(i);
			tc0 = new TextComponent(s);
			tc0.setColor(ChatColor.YELLOW);
			tc0.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/Stp "+s));
			tc0.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("点我传送至 "+s).create()));
			plugin.TCServerList.addExtra(new TextComponent("   §a█"));
			plugin.TCServerList.addExtra(tc0);
			if ((i+1)%4==0) {
				plugin.TCServerList.addExtra(new TextComponent("\n"));
			}
		}
		// The last entry is added outside the loop so no trailing break follows it; this needs at
		// least one entry, which get(String) ensures when Load supplies the list.
		s=plugin.ServerList.get(Tot-1);
		tc0 = new TextComponent(s);
		tc0.setColor(ChatColor.YELLOW);
		tc0.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/Stp "+s));
		tc0.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("点我传送至 "+s).create()));
		plugin.TCServerList.addExtra(new TextComponent("   §a█"));
		plugin.TCServerList.addExtra(tc0);
    }
    
}
