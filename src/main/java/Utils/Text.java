/*
 * Converts & color codes into Minecraft's section-sign color codes.
 */
package Utils;

import org.bukkit.ChatColor;

public class Text {
	
	public static String Color(String t){
    	return ChatColor.translateAlternateColorCodes('&',t);
	}
}
