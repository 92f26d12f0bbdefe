// Stand-in for a Minecraft server's console: it runs typed lines at 20 ticks a second until the input ends.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Console implements CommandSender {
    public void sendMessage(String text) {
        Server.log("[to CONSOLE] " + text);
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.load();
        Console console = new Console();
        Timer clock = new Timer(true);
        clock.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                synchronized (server) {
                    server.tick(1);
                }
            }
        }, 50, 50);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            synchronized (server) {
                try {
                    console.run(server, line);
                } catch (Exception e) {
                    Server.log("? " + e);
                }
            }
        }
        clock.cancel();
    }

    private void run(Server server, String line) throws Exception {
        String[] words = line.split(" ");
        // A real server console runs server commands; here only gungame is a command, while join,
        // hold, drop, kill, mobkill and inv script the world, and any other first word names a
        // player whose line is a slash command or a tab request.
        switch (words[0]) {
            case "gungame" -> server.dispatch(this, line);
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "hold" -> player(words[1]).getInventory().setItemInMainHand(
                    new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "drop" -> server.drop(player(words[1]));
            case "kill" -> server.kill(player(words[1]), player(words[2]));
            case "mobkill" -> server.mobkill(player(words[1]));
            case "inv" -> {
                Player player = player(words[1]);
                Server.log(player.getName() + ": list name " + player.listName + ", effects " + player.effects.keySet());
                ItemStack[] slots = player.getInventory().getContents();
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != null) Server.log("  slot " + i + ": " + slots[i]);
                }
            }
            default -> {
                String said = line.substring(words[0].length()).stripLeading();
                if (said.startsWith("/")) server.dispatch(player(words[0]), said.substring(1));
                else if (said.startsWith("tab ")) Server.log("[tab] " + server.tabComplete(player(words[0]), said.substring(4)));
                else Server.log("? unknown line: " + line);
            }
        }
    }

    private static Player player(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }
}
