// Stand-in for Bukkit's Bukkit class: it answers from the stand-in server.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    public static Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static Player getPlayer(String name) {
        // Only an exact case-insensitive name matches here; Bukkit's getPlayer also accepts a name
        // prefix.
        Player player = server.players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public static List<Player> getOnlinePlayers() {
        return server.players.values().stream().filter(Player::isOnline).toList();
    }

    public static void broadcastMessage(String text) {
        Server.log("[broadcast] " + text);
        for (Player player : getOnlinePlayers()) player.messages.add(text);
    }
}
