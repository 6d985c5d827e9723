/*
 * Talks to the BungeeCord proxy over its plugin channel. It asks for the server list and forwards
 * a move-all request to every server. ReceivePluginMessage saves a returned list or passes a
 * forwarded server name to STPCore.Run. Everything goes out through StpCore.Send, so nothing is
 * sent while no player is online.
 */
package Utils;

import Stp.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.bukkit.entity.Player;

public class BCAPI {
	
	private final Main plugin;
	
	public BCAPI(Main main){
		plugin = main;
	}
	
	public void SendBCDataGetServerList() {
		StpCore.Send(plugin, StpCore.Data("GetServers"));
	}
	
	/**
	 * BungeeCord forwards the target server to every other server, where ReceivePluginMessage
	 * moves its players.
	 */
	public void SendBCDataStpAll(String Server) {
		byte[] Payload = StpCore.Data(Server);
		ByteArrayOutputStream Bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(Bytes);
		try {
			out.write(StpCore.Data("Forward", "ALL", "StpBCAll"));
			// Forward wants a short length before the payload; ReceivePluginMessage reads and
			// drops it, then reads the server name as UTF straight after.
			out.writeShort(Payload.length);
			out.write(Payload);
		} catch (IOException e) {
		}
		StpCore.Send(plugin, Bytes.toByteArray());
	}
	
	public void ReceivePluginMessage(String channel, Player player, byte[] message) {
		if (!channel.equals("BungeeCord")) {
			return;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
		try {
			String SubChannel = in.readUTF();
			if (SubChannel.equals("GetServers")) {
				// The list comes as one string, so "Lobby, Survival, Creative" splits into three
				// names.
				plugin.ServerList = Arrays.asList(in.readUTF().split(", "));
				plugin.Conf.set("BungeeCord.ServerList", plugin.ServerList);
				plugin.Conf.ReSetTC();
			} else if (SubChannel.equals("StpBCAll")) {
				in.readShort();
				plugin.STPCore.Run(in.readUTF());
			}
		} catch (IOException e) {
		}
	}
}
