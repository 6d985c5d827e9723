/*
 * Sends chat text to everyone, to one player or to the console, always converting & color codes
 * first.
 */
package Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Msg{
	
	public static void bc(String msg){
		Bukkit.broadcastMessage(Text.Color(msg));
	}
	public static void send(Player pl, String msg) {
		pl.sendMessage(Text.Color(msg));
	}
	public static void send(String PName, String msg) {
		Player pl = Bukkit.getPlayer(PName);
		// A player name that is not online is silently skipped.
		if(pl != null){pl.sendMessage(Text.Color(msg));}
	}
	
	public static void sendConsole(String msg) {
		Bukkit.getConsoleSender().sendMessage(Text.Color(msg));
	}
}
