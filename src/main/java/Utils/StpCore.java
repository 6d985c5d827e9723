package Utils;

import Stp.Main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class StpCore {
	
	private final Main plugin;
	
	public StpCore(Main main){
		plugin = main;
	}
	
	public void Run(Player pl, String Server) {
		pl.sendPluginMessage(plugin, "BungeeCord", Data("Connect", Server));
	}
	
	/**
	 * The player may be on any server of the network, so BungeeCord moves him by name.
	 */
	public void Run(String PName, String Server) {
		Send(plugin, Data("ConnectOther", PName, Server));
	}
	
	public void Run(String Server) {
		for (Player pl : Bukkit.getOnlinePlayers()) {
			Run(pl, Server);
		}
	}
	
	static byte[] Data(String... Strings) {
		ByteArrayOutputStream Bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(Bytes);
		try {
			for (String s : Strings) {
				out.writeUTF(s);
			}
		} catch (IOException e) {
		}
		return Bytes.toByteArray();
	}
	
	/**
	 * A plugin message needs some player's connection. With nobody online, nothing is sent.
	 */
	static void Send(Main plugin, byte[] Data) {
		for (Player pl : Bukkit.getOnlinePlayers()) {
			pl.sendPluginMessage(plugin, "BungeeCord", Data);
			return;
		}
	}
}
