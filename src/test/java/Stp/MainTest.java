/*
 * Runs the plug-in end to end inside StandInServer and checks what it prints and what it writes to
 * the config file. Console, player and proxy output share one buffer, with each line prefixed by
 * [Console], the player's name in brackets or [Proxy]. A player the proxy moves leaves the
 * server's player map, so Bukkit.getPlayer returning null shows a move happened. Bukkit's static
 * access points at the last StandInServer built, which lets restart replace the server within one
 * test.
 */
package Stp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each test starts the plug-in in the stand-in server, on a fresh plugins folder, and types its input lines. */
public class MainTest {
    /**
     * Relative to the working directory; StandInServer gives the plug-in plugins/<name> as its
     * data folder.
     */
    private static final Path CONFIG = Paths.get("plugins/Stp/config.yml");
    /**
     * The default no-permission text; tests expect it after the prefix and the §4 colour code.
     */
    private static final String NO_PERM = "你没有权限这么做!";
    private final PrintStream stdout = System.out;
    /**
     * Collects all printed output; type resets it, but startWritesConfigAndRegistersChannel reads
     * it unreset to see the loading message.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        if (Files.exists(Paths.get("plugins"))) {
            try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
                // Reverse order deletes files before their folders, since a folder must be empty
                // to delete; a config left from an earlier test would carry its edits over.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
        // UTF-8 on both sides keeps the Chinese texts and § codes intact when the buffer is read
        // back.
        System.setOut(new PrintStream(out, true, UTF_8));
        restart();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private void restart() throws Exception {
        // These names also make up the proxy's GetServers answer, "Lobby, Survival, Creative".
        server = new StandInServer("Lobby", "Survival", "Creative");
        // The test class loader holds plugin.yml and the plug-in classes, so no jar is needed.
        server.load(getClass().getClassLoader());
    }

    /** Types the lines into the server and returns what it printed. */
    private String type(String... lines) {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString(UTF_8);
    }

    private static void edit(Path file, String from, String to) throws Exception {
        String text = Files.readString(file);
        assertTrue(text.contains(from));
        Files.writeString(file, text.replace(from, to));
    }

    @Test
    public void startWritesConfigAndRegistersChannel() throws Exception {
        assertTrue(out.toString(UTF_8).contains("[Console] §b§l[§a§lStp§b§l] §r§f§aStp 已经加载."));
        String config = Files.readString(CONFIG);
        assertTrue(config.contains("Prefix: "));
        assertTrue(config.contains("BungeeCord:\n  LobbyServer: Lobby\n  ServerList:\n  - Example1\n  - Example2\n  - Example3\n"));
        assertTrue(config.contains("Language: Default"));
        // Without the outgoing registration Player.sendPluginMessage throws, so every proxy test
        // depends on this.
        assertTrue(Bukkit.getMessenger().canSend("BungeeCord"));
    }

    @Test
    public void stpWithoutServerSendsClickableListBreakingAfterEveryFourth() throws Exception {
        edit(CONFIG, "- Example3", "- Example3\n  - Example4\n  - Example5");
        // The reload is needed because the file was edited after loading; "join Alice op" makes
        // Alice an operator, whose rights cover every permission.
        String list = type("join Alice op", "stpadmin reload", "Alice: stp");
        int fourth = list.indexOf("\"run_command\",\"value\":\"/Stp Example4\"");
        int fifth = list.indexOf("\"run_command\",\"value\":\"/Stp Example5\"");
        assertTrue(list.indexOf("/Stp Example1") > 0 && fourth > 0 && fifth > fourth);
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the line
        // breaks: five entries give exactly one, which the next line places between the fourth and
        // fifth.
        assertEquals(1, list.split("\\{\"text\":\"\\\\n\"}", -1).length - 1);
        assertTrue(list.indexOf("{\"text\":\"\\n\"}") > fourth && list.indexOf("{\"text\":\"\\n\"}") < fifth);
    }

    @Test
    public void reloadAppliesEditedConfig() throws Exception {
        edit(CONFIG, "LobbyServer: Lobby", "LobbyServer: Hub");
        // A regex replaces whatever prefix the default config holds; the quotes keep the trailing
        // space.
        Files.writeString(CONFIG, Files.readString(CONFIG).replaceAll("Prefix: .*", "Prefix: '[Net] '"));
        String reloaded = type("join Bob Stp.Use", "stpadmin reload", "Bob: lobby");
        assertTrue(reloaded.contains("[Console] [Net] §aConfig & Language 重载完成."));
        assertTrue(reloaded.contains("[Bob] [Net] §a已传送至大厅服务器."));
        assertTrue(reloaded.contains("[Proxy] Bob goes to Hub"));
    }

    @Test
    public void reloadReadsLanguageFile() throws Exception {
        edit(CONFIG, "Language: Default", "Language: en");
        type("stpadmin reload");
        Path en = Paths.get("plugins/Stp/en.yml");
        // Each key the written language file must contain, checked in its "key: " form.
        for (String key : new String[] {"NoPerm", "Lobby", "ConsoleError", "AutoGetServer", "Reload", "StpPlayer", "StpAll", "StpBCAll", "StpAdminHelp", "StpHelp"}) {
            assertTrue(key, Files.readString(en).contains(key + ": "));
        }
        Files.writeString(en, Files.readString(en).replaceAll("NoPerm: .*", "NoPerm: '&cNot allowed'"));
        // Carol holds no permission, and the &c in the edited text comes out as §c.
        assertTrue(type("stpadmin reload", "join Carol", "Carol: lobby").contains("[Carol] §b§l[§a§lStp§b§l] §r§f§cNot allowed"));
    }

    @Test
    public void stpAdminHelpAndRights() {
        assertTrue(type("stpadmin").contains("[Console] §b§l[§a§lStp§b§l] §r§f§d§lStpAdmin §e§l指令帮助界面"));
        assertTrue(type("join Alice op", "Alice: stpadmin Unknown").contains("[Alice] §b§l[§a§lStp§b§l] §r§f§d§lStpAdmin"));
        assertTrue(type("join Carol", "Carol: stpadmin").contains("[Carol] §b§l[§a§lStp§b§l] §r§f§4" + NO_PERM));
    }

    @Test
    public void lobbyConnectsToLobbyServer() {
        String moved = type("join Bob Stp.Use", "Bob: lobby");
        assertTrue(moved.contains("[Bob] §b§l[§a§lStp§b§l] §r§f§a已传送至大厅服务器.\n[Proxy] Bob goes to Lobby"));
        assertNull(Bukkit.getPlayer("Bob"));
    }

    @Test
    public void stpMovesSenderToServer() {
        String moved = type("join Bob Stp.Use", "Bob: stp Survival");
        assertTrue(moved.contains("[Bob] §b§l[§a§lStp§b§l] §r§f§a已将 §bBob §a传送至服务器: §eSurvival\n[Proxy] Bob goes to Survival"));
        assertNull(Bukkit.getPlayer("Bob"));
    }

    @Test
    public void stpMovesNamedPlayer() {
        assertTrue(type("join Alice op", "join Bob", "Alice: stp Bob Creative").contains("[Proxy] Bob goes to Creative"));
        assertNotNull(Bukkit.getPlayer("Alice"));
        assertNull(Bukkit.getPlayer("Bob"));
        // Dave is not online here, yet the proxy moves him by name; Alice, still online, gives the
        // plug-in a connection to send through.
        assertTrue(type("stp Dave Creative").contains("[Console] §b§l[§a§lStp§b§l] §r§f§a已将 §bDave §a传送至服务器: §eCreative\n[Proxy] Dave goes to Creative"));
    }

    @Test
    public void stpAllMovesEveryPlayerHere() {
        String moved = type("join Alice", "join Bob", "stpall Creative");
        assertTrue(moved.contains("[Proxy] Alice goes to Creative") && moved.contains("[Proxy] Bob goes to Creative"));
        assertTrue(Bukkit.getOnlinePlayers().isEmpty());
    }

    @Test
    public void rightsAndConsoleBranches() {
        // Three levels of rights: operator, only Stp.Use, and none.
        type("join Alice op", "join Bob Stp.Use", "join Carol");
        assertTrue(type("lobby").contains("[Console] §b§l[§a§lStp§b§l] §r§f§e此指令不能后台执行!"));
        assertTrue(type("stpbcall Survival").contains("此指令不能后台执行!"));
        assertTrue(type("Carol: lobby").contains("[Carol] §b§l[§a§lStp§b§l] §r§f§4" + NO_PERM));
        assertTrue(type("Bob: stp Alice Creative").contains("[Bob] §b§l[§a§lStp§b§l] §r§f§4" + NO_PERM));
        assertTrue(type("Bob: stpall Creative").contains("[Bob] §b§l[§a§lStp§b§l] §r§f§4" + NO_PERM));
        assertTrue(type("Bob: stpbcall Survival").contains("[Bob] §b§l[§a§lStp§b§l] §r§f§4" + NO_PERM));
        assertTrue(type("stpall").contains("[Console] §b§l[§a§lStp§b§l] §r§f§d§lStp §e§l指令帮助界面"));
        assertTrue(type("Alice: stpbcall").contains("[Alice] §b§l[§a§lStp§b§l] §r§f§d§lStp §e§l指令帮助界面"));
        assertEquals(3, Bukkit.getOnlinePlayers().size());
    }

    @Test
    public void autoGetServerListSavesProxyAnswer() throws Exception {
        // The proxy answers GetServers by delivering straight back through the messenger, so the
        // reply is handled and saved before type returns.
        assertTrue(type("join Alice op", "Alice: stpadmin AutoGetServerList").contains("[Alice] §b§l[§a§lStp§b§l] §r§f§a自动获取服务器列表完成."));
        assertTrue(Files.readString(CONFIG).contains("  ServerList:\n  - Lobby\n  - Survival\n  - Creative\n"));
        // A fresh server reloads the plug-in from the saved file, proving the list persisted.
        restart();
        String list = type("join Alice op", "Alice: stp");
        for (String name : new String[] {"Lobby", "Survival", "Creative"}) {
            assertTrue(list.contains("\"value\":\"/Stp " + name + "\""));
        }
        assertFalse(list.contains("Example1"));
    }

    @Test
    public void stpBCAllForwardsThenMovesPlayersHere() {
        String moved = type("join Alice op", "join Bob", "Alice: stpbcall Survival");
        assertTrue(moved.contains("[Alice] §b§l[§a§lStp§b§l] §r§f§a已将 §b全服玩家 §a传送至服务器: §eSurvival\n"
                + "[Proxy] Forward to ALL: StpBCAll, 10 bytes\n[Proxy] Alice goes to Survival\n[Proxy] Bob goes to Survival\n"));
    }

    @Test
    public void forwardedStpBCAllMovesPlayersHere() throws Exception {
        type("join Alice", "join Bob");
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        new DataOutputStream(payload).writeUTF("Creative");
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(message);
        // Laid out as a forwarded message reaches a server: subchannel, short length, then the
        // payload holding the target server.
        data.writeUTF("StpBCAll");
        data.writeShort(payload.size());
        data.write(payload.toByteArray());
        out.reset();
        Bukkit.getMessenger().deliver("BungeeCord", Bukkit.getPlayer("Alice"), message.toByteArray());
        assertTrue(out.toString(UTF_8).contains("[Proxy] Alice goes to Creative\n[Proxy] Bob goes to Creative"));
    }
}
