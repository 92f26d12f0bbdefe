/*
 * Runs a gun-game mode: admins save real held items as templates for each GunType and AmmoType,
 * then start a round in which each participant's level, an index into GunType.values(), picks
 * their weapon. Every item handed out is cloned from the config and tagged with a persistent-data
 * flag, and that flag is how drops, deaths, refills and cleanup recognise game items. Kills of
 * players, or of mobs when mob leveling is on, advance the killer, and a kill at the last level
 * wins and resets everyone. A repeating task tops up ammo once a second while a round is active.
 */
package com.zalroto.gungame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class GunGamePlugin extends JavaPlugin implements Listener, TabCompleter {

    /**
     * Checked by every event handler and by the refill task. It is raised before participants are
     * gathered and lowered again on an empty start, a stop or a win.
     */
    private boolean gameActive = false;
    private boolean mobLeveling = false;
    /**
     * Participant UUID to level, where 0 is the first gun. It is emptied on start, stop and win.
     */
    private Map<UUID, Integer> activePlayers = new HashMap<>();

    /**
     * Key of the byte flag that giveConfigItem writes and isGameItem tests; it must be set here
     * before any item is given.
     */
    private NamespacedKey gameItemKey;

    @Override
    public void onEnable() {
        if (!getDataFolder().exists()) getDataFolder().mkdirs();
        // Writes the in-memory config to config.yml, so the file exists before any template is
        // saved.
        saveConfig();

        gameItemKey = new NamespacedKey(this, "gungame_item");

        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null when plugin.yml does not declare the command, so the executor is
        // wired only when it exists.
        if (getCommand("gungame") != null) {
            getCommand("gungame").setExecutor(this);
            getCommand("gungame").setTabCompleter(this);
        }

        // Runs every 20 ticks (about one second) from enable onward, returning early while no
        // round is active. Offline participants are skipped until they return.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!gameActive) return;
                for (UUID uuid : activePlayers.keySet()) {
                    Player p = Bukkit.getPlayer(uuid);
                    if (p != null && p.isOnline()) {
                        replenishAmmo(p);
                    }
                }
            }
        }.runTaskTimer(this, 0L, 20L);
    }
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any exception from a subcommand is reported to the sender with a console trace, and
        // returning true keeps Bukkit from printing the usage text.
        try {
            if (!sender.hasPermission("gungame.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission.");
                return true;
            }

            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Usage: /gungame <start|stop|mobleveling|setgun|setammo>");
                return true;
            }

            switch (args[0].toLowerCase()) {
                case "start" -> startGame(args, sender);
                case "stop" -> stopGame(sender);
                case "mobleveling" -> {
                    if (args.length > 1) {
                        // parseBoolean gives true only for "true" in any case, so any other word,
                        // such as "yes", turns leveling off.
                        mobLeveling = Boolean.parseBoolean(args[1]);
                        sender.sendMessage(ChatColor.GREEN + "Mob Leveling set to " + mobLeveling);
                    } else {
                        sender.sendMessage(ChatColor.RED + "Usage: /gungame mobleveling <true|false>");
                    }
                }
                case "setgun" -> handleSetGun(sender, args);
                case "setammo" -> handleSetAmmo(sender, args);
                default -> sender.sendMessage(ChatColor.RED + "Unknown command.");
            }
        } catch (Exception e) {
            sender.sendMessage(ChatColor.DARK_RED + "A critical error occurred! Check the server console.");
            e.printStackTrace(); // Prints the failing line to the server console
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // args holds the words typed so far: length 1 completes the subcommand, and length 2
        // completes its argument.
        if (args.length == 1) {
            completions.add("start");
            completions.add("stop");
            completions.add("mobleveling");
            completions.add("setgun");
            completions.add("setammo");
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("mobleveling")) {
                completions.add("true");
                completions.add("false");
            } else if (args[0].equalsIgnoreCase("start")) {
                completions.add("all");
                for (Player p : Bukkit.getOnlinePlayers()) {
                    completions.add(p.getName());
                }
            } else if (args[0].equalsIgnoreCase("setgun")) {
                for (GunType gun : GunType.values()) completions.add(gun.name());
            } else if (args[0].equalsIgnoreCase("setammo")) {
                for (AmmoType ammo : AmmoType.values()) completions.add(ammo.name());
            }
        }
        return completions;
    }

    // --- ADMIN SETUP COMMANDS ---
    private void handleSetGun(CommandSender sender, String[] args) {
        // Console senders get no reply, because the template is taken from a held item.
        if (!(sender instanceof Player p)) return;
        if (args.length < 2) {
            p.sendMessage(ChatColor.RED + "Usage: /gungame setgun <GUN_NAME>");
            return;
        }
        try {
            // valueOf throws IllegalArgumentException for unknown names, which is caught below.
            // Upper-casing lets "glock" match GLOCK, but "ar-15" still fails because the constant
            // is AR_15.
            GunType type = GunType.valueOf(args[1].toUpperCase());
            org.bukkit.inventory.ItemStack hand = p.getInventory().getItemInMainHand();
            if (hand == null || hand.getType() == Material.AIR) {
                p.sendMessage(ChatColor.RED + "You must hold the actual gun in your hand!");
                return;
            }

            // Stores the whole stack, meta and amount, under guns.<NAME>. Saving again replaces
            // the template, and giveConfigItem later overrides the amount.
            getConfig().set("guns." + type.name(), hand.clone());
            saveConfig();
            p.sendMessage(ChatColor.GREEN + "Successfully saved the " + type.displayName + "!");
        } catch (IllegalArgumentException e) {
            p.sendMessage(ChatColor.RED + "Invalid gun type! Press TAB to see options.");
        }
    }

    private void handleSetAmmo(CommandSender sender, String[] args) {
        if (!(sender instanceof Player p)) return;
        if (args.length < 2) {
            p.sendMessage(ChatColor.RED + "Usage: /gungame setammo <AMMO_NAME>");
            return;
        }

        try {
            AmmoType type = AmmoType.valueOf(args[1].toUpperCase());
            org.bukkit.inventory.ItemStack hand = p.getInventory().getItemInMainHand();

            if (hand == null || hand.getType() == Material.AIR) {
                p.sendMessage(ChatColor.RED + "You must hold the actual ammo in your hand!");
                return;
            }

            // replenishAmmo and removeGameGuns identify ammo only by the AmmoType material, not by
            // this template, so the two line up only when the held item has that material.
            getConfig().set("ammo." + type.name(), hand.clone());
            saveConfig();
            p.sendMessage(ChatColor.GREEN + "Successfully saved the " + type.displayName + "!");
        } catch (IllegalArgumentException e) {
            p.sendMessage(ChatColor.RED + "Invalid ammo type! Press TAB to see options.");
        }
    }

    // --- GUN GAME ENGINE ---
    // Gives the item by cloning the admin's saved prototype from the config
    private void giveConfigItem(Player player, String configPath, int amount, boolean silent) {
        // Null when the path was never set through setgun or setammo.
        org.bukkit.inventory.ItemStack savedItem = getConfig().getItemStack(configPath);
        if (savedItem == null) {
            // silent suppresses this warning for the refill task, which would otherwise repeat it
            // every second.
            if (!silent) player.sendMessage(ChatColor.RED + "[GunGame] The admin hasn't setup " + configPath + " yet! Use /gungame setgun or setammo");
            return;
        }

        org.bukkit.inventory.ItemStack clone = savedItem.clone();
        // The amount is 1 for guns and 64 for ammo.
        clone.setAmount(amount);

        // Tag it so we know it belongs to the Gun Game (prevents dropping/keeping on death)
        org.bukkit.inventory.meta.ItemMeta meta = clone.getItemMeta();
        // A stack with no meta is given untagged, so the drop, death and cleanup rules don't apply
        // to it.
        if (meta != null) {
            meta.getPersistentDataContainer().set(gameItemKey, org.bukkit.persistence.PersistentDataType.BYTE, (byte) 1);
            clone.setItemMeta(meta);
        }

        player.getInventory().addItem(clone);
    }

    private void giveLevelWeapon(Player player, int level) {
        // Levels past the last GunType give nothing; with ten guns, level 10 returns here.
        if (level >= GunType.values().length) return;
        GunType type = GunType.values()[level];
        giveConfigItem(player, "guns." + type.name(), 1, false);
    }

    private void giveAllAmmo(Player player) {
        for (AmmoType ammo : AmmoType.values()) {
            giveConfigItem(player, "ammo." + ammo.name(), 64, false);
        }
    }

    /**
     * For each ammo type, every tagged stack of its material is set back to 64. Only when none
     * exists is a fresh 64 given, silently if the template is missing. Untagged stacks of the same
     * material are ignored.
     */
    private void replenishAmmo(Player player) {
        for (AmmoType ammo : AmmoType.values()) {
            boolean hasAmmo = false;
            for (org.bukkit.inventory.ItemStack item : player.getInventory().getContents()) {
                if (isGameItem(item) && item.getType() == ammo.material) {
                    item.setAmount(64);
                    hasAmmo = true;
                }
            }
            if (!hasAmmo) {
                giveConfigItem(player, "ammo." + ammo.name(), 64, true);
            }
        }
    }

    private void startGame(String[] args, CommandSender sender) {
        if (gameActive) {
            sender.sendMessage(ChatColor.RED + "A Gun Game is already running! Use /gungame stop first.");
            return;
        }

        // The flag goes up before participants are found and is lowered again below if none are.
        activePlayers.clear();
        gameActive = true;

        List<Player> participants = new ArrayList<>();
        // With no argument or "all", everyone online joins. Otherwise a comma list such as
        // "Alex,Sam" is used, and names that resolve to no online player are skipped.
        if (args.length == 1 || args[1].equalsIgnoreCase("all")) {
            participants.addAll(Bukkit.getOnlinePlayers());
        } else {
            for (String pName : args[1].split(",")) {
                Player p = Bukkit.getPlayer(pName);
                if (p != null) participants.add(p);
            }
        }

        if (participants.isEmpty()) {
            sender.sendMessage(ChatColor.RED + "No valid players found to start the game.");
            gameActive = false;
            return;
        }

        // Each participant starts at level 0 with the first gun, a stack of every ammo type and a
        // tab-list prefix.
        for (Player p : participants) {
            activePlayers.put(p.getUniqueId(), 0);
            giveLevelWeapon(p, 0);
            giveAllAmmo(p);
            updateTabList(p, 0);
            p.sendMessage(ChatColor.AQUA + "Gun Game has started! First to RPG wins!");
        }
    }

    private void stopGame(CommandSender sender) {
        if (!gameActive) {
            sender.sendMessage(ChatColor.RED + "There is no Gun Game running right now.");
            return;
        }

        gameActive = false;
        Bukkit.broadcastMessage(ChatColor.RED + "" + ChatColor.BOLD + "The Gun Game has been forcibly stopped by an admin!");

        // Participants who are offline are skipped and keep their tagged items.
        for (UUID uuid : activePlayers.keySet()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                removeGameItems(p);
                p.removePotionEffect(org.bukkit.potion.PotionEffectType.GLOWING);
                p.setPlayerListName(p.getName());
            }
        }
        activePlayers.clear();
        sender.sendMessage(ChatColor.GREEN + "Game stopped successfully.");
    }

    // --- EVENTS & RESTRICTIONS ---
    @EventHandler
    public void onPlayerDropItem(org.bukkit.event.player.PlayerDropItemEvent event) {
        // Only tagged stacks are blocked, and only while a round runs.
        if (gameActive && isGameItem(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "You cannot drop Gun Game items!");
        }
    }

    @EventHandler
    public void onPlayerDeath(org.bukkit.event.entity.PlayerDeathEvent event) {
        if (!gameActive) return;
        // Tagged items are removed from the drops so they vanish rather than fall. onPlayerRespawn
        // re-issues the gun, and the refill task restores the ammo.
        event.getDrops().removeIf(this::isGameItem);

        Player victim = event.getEntity();
        // getKiller is null when no player caused the death. The victim's own participation is not
        // checked, so killing a non-participant still levels the killer.
        Player killer = victim.getKiller();

        if (killer != null && activePlayers.containsKey(killer.getUniqueId())) {
            handleKill(killer);
        }
    }

    @EventHandler
    public void onPlayerRespawn(org.bukkit.event.player.PlayerRespawnEvent event) {
        // The gun left with the drops, so a participant respawns with the current level's gun.
        Integer level = activePlayers.get(event.getPlayer().getUniqueId());
        // Non-participants map to null and get nothing. Only the gun is given here, because ammo
        // returns with the next refill tick.
        if (gameActive && level != null) giveLevelWeapon(event.getPlayer(), level);
    }

    @EventHandler
    public void onEntityDeath(org.bukkit.event.entity.EntityDeathEvent event) {
        // Player victims are skipped so that only onPlayerDeath scores them.
        if (!gameActive || !mobLeveling || event.getEntity() instanceof Player) return;

        Player killer = event.getEntity().getKiller();
        if (killer != null && activePlayers.containsKey(killer.getUniqueId())) {
            handleKill(killer);
        }
    }

    private void handleKill(Player killer) {
        // Callers check containsKey first, so unboxing the stored level is safe.
        int currentLevel = activePlayers.get(killer.getUniqueId());
        // With ten guns the last index is 9. A kill at level 8 moves the player to 9 (RPG,
        // glowing), and a kill at 9 calls winGame.
        if (currentLevel >= GunType.values().length - 1) {
            winGame(killer);
            return;
        }

        int newLevel = currentLevel + 1;
        activePlayers.put(killer.getUniqueId(), newLevel);

        killer.sendMessage(ChatColor.GREEN + "Level Up! You are now on weapon: " + GunType.values()[newLevel].displayName);
        // The old gun is removed before the new one is given, so only the current weapon remains;
        // tagged ammo is kept.
        removeGameGuns(killer);
        giveLevelWeapon(killer, newLevel);
        updateTabList(killer, newLevel);

        if (newLevel == GunType.values().length - 1) {
            Bukkit.broadcastMessage(ChatColor.RED + "" + ChatColor.BOLD + killer.getName() + " has unlocked the RPG! Stop them!");
            // A duration of Integer.MAX_VALUE ticks keeps the glow for the rest of the round. It
            // is not ambient, shows no particles, and stop or win removes it.
            killer.addPotionEffect(new org.bukkit.potion.PotionEffect(org.bukkit.potion.PotionEffectType.GLOWING, Integer.MAX_VALUE, 1, false, false));
        }
    }

    private void winGame(Player winner) {
        // Lowered before cleanup, so later drops, deaths and refill ticks no longer act on this
        // round.
        gameActive = false;
        Bukkit.broadcastMessage(ChatColor.GOLD + "=========================");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + winner.getName() + " HAS WON THE GUN GAME!");
        Bukkit.broadcastMessage(ChatColor.GOLD + "=========================");

        // Same cleanup as stopGame: strip tagged items, glow and tab prefix from online
        // participants.
        for (UUID uuid : activePlayers.keySet()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                removeGameItems(p);
                p.removePotionEffect(org.bukkit.potion.PotionEffectType.GLOWING);
                p.setPlayerListName(p.getName());
            }
        }
        activePlayers.clear();
        // Started after cleanup and follows the winner's position on each launch.
        spawnFireworks(winner);
    }

    private void removeGameItems(Player player) {
        for (org.bukkit.inventory.ItemStack item : player.getInventory().getContents()) {
            // Removes every tagged stack, guns and ammo alike.
            if (isGameItem(item)) item.setAmount(0);
        }
    }

    private void removeGameGuns(Player player) {
        for (org.bukkit.inventory.ItemStack item : player.getInventory().getContents()) {
            // A gun is any item carrying our game tag that is not of an ammo material
            if (isGameItem(item) && java.util.Arrays.stream(AmmoType.values()).noneMatch(ammo -> ammo.material == item.getType())) {
                item.setAmount(0);
            }
        }
    }

    private boolean isGameItem(org.bukkit.inventory.ItemStack item) {
        // Null stacks (empty slots in getContents) and stacks without meta count as non-game
        // items. Only the key's presence matters, not its value.
        if (item != null && item.hasItemMeta()) {
            return item.getItemMeta().getPersistentDataContainer().has(gameItemKey, org.bukkit.persistence.PersistentDataType.BYTE);
        }
        return false;
    }

    private void updateTabList(Player player, int level) {
        // Same bound as giveLevelWeapon, so an out-of-range level leaves the name unchanged.
        if (level >= GunType.values().length) return;
        GunType type = GunType.values()[level];

        // Shows the current weapon as a colored prefix in the tab list
        player.setPlayerListName(ChatColor.GRAY + "[" + ChatColor.AQUA + type.displayName + ChatColor.GRAY + "] " + ChatColor.WHITE + player.getName());
    }

    private void spawnFireworks(Player player) {
        new BukkitRunnable() {
            // The check post-increments, so fireworks launch while count reads 0 through 5. That
            // makes six launches, one every 10 ticks, and the seventh run cancels.
            int count = 0;
            @Override
            public void run() {
                if (count++ > 5) { cancel(); return; }
                // Spawned 2 blocks above the winner's current location on each run.
                org.bukkit.entity.Firework fw = (org.bukkit.entity.Firework) player.getWorld().spawnEntity(player.getLocation().add(0, 2, 0), org.bukkit.entity.EntityType.FIREWORK);
                org.bukkit.inventory.meta.FireworkMeta fwm = fw.getFireworkMeta();
                fwm.addEffect(org.bukkit.FireworkEffect.builder().withColor(org.bukkit.Color.RED, org.bukkit.Color.YELLOW, org.bukkit.Color.ORANGE).with(org.bukkit.FireworkEffect.Type.BALL_LARGE).build());
                // Power 1 gives a short flight before the large red, yellow and orange ball burst.
                fwm.setPower(1);
                fw.setFireworkMeta(fwm);
            }
        }.runTaskTimer(this, 0L, 10L);
    }
}
