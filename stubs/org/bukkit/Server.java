// Stand-in for a Minecraft server: it loads the plug-in from plugin.yml and runs players, commands, events and ticks.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final World world = new World();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public long ticks;
    public final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    public final File pluginsFolder;
    final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public static void log(String line) {
        System.out.println(line.replaceAll("\u00a7.", ""));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public JavaPlugin load() throws ReflectiveOperationException {
        // plugin.yml is read from the classpath and no plugin jar is loaded, whereas a real server
        // loads each jar found in its plugins folder.
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, (String) description.get("name"));
        plugin.onEnable();
        return plugin;
    }

    public Player join(String name, boolean op) {
        Player player = players.computeIfAbsent(name.toLowerCase(), k -> new Player(name, new Location(world, 0, 64, 0)));
        player.op = op;
        player.online = true;
        return player;
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (BukkitRunnable task : List.copyOf(tasks)) task.tick(ticks);
            tasks.removeIf(BukkitRunnable::isCancelled);
            ticks++;
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0]);
        if (command == null) sender.sendMessage("Unknown command.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        return commands.get(words[0]).tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void drop(Player player) throws ReflectiveOperationException {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType() == Material.AIR) return;
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, new Item(player.getLocation(), hand));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        // The whole held stack is removed and no item entity is spawned; a real server spawns the
        // dropped item in the world.
        player.getInventory().setItemInMainHand(null);
        log("[world] " + player.getName() + " dropped " + hand);
    }

    public List<ItemStack> kill(Player killer, Player victim) throws ReflectiveOperationException {
        victim.killer = killer;
        List<ItemStack> drops = new ArrayList<>(Arrays.stream(victim.getInventory().getContents()).filter(Objects::nonNull).toList());
        pluginManager.callEvent(new PlayerDeathEvent(victim, drops));
        victim.getInventory().clear();
        log("[world] " + victim.getName() + " dropped " + drops);
        // Respawn fires right after the death here; a real server fires it only when the player
        // chooses to respawn.
        pluginManager.callEvent(new PlayerRespawnEvent(victim));
        return drops;
    }

    public void mobkill(Player killer) throws ReflectiveOperationException {
        LivingEntity mob = new LivingEntity(killer.getLocation());
        mob.killer = killer;
        pluginManager.callEvent(new EntityDeathEvent(mob, new ArrayList<>()));
    }
}
