/*
 * Plays the GunGame plug-in end to end through the stub server. Each test gets a fresh Server over
 * a temporary plugins folder, loads the plug-in, and joins Alice as an operator and Bob without.
 * Commands go in as Alice through run, which also asserts that some message she received ends with
 * the expected answer, so colour codes before the text don't fail the check. Most tests first save
 * prototype guns and ammo with setUpPrototypes, then start a game and drive it with kills, mob
 * kills, drops and ticks. They check inventories, list names, potion effects and broadcasts,
 * telling the plug-in's items apart by their item meta.
 */
package com.zalroto.gungame;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Loads the plug-in into the stand-in server as the console start does, then plays it.
class GunGamePluginTest {
    /**
     * JUnit makes a new empty directory for each test, so saved prototypes never carry over
     * between tests; within one test a second Server over it sees what the first saved.
     */
    @TempDir
    File plugins;
    Server server;
    Player alice, bob;

    @BeforeEach
    void load() throws Exception {
        // Building a Server also makes it the one Bukkit's static methods answer from, so it must
        // come before load and join.
        server = new Server(plugins);
        server.load();
        // true makes Alice op, and the stub Player grants any permission to an op; Bob's false is
        // what gets him refused in commandIsGuarded.
        alice = server.join("Alice", true);
        bob = server.join("Bob", false);
    }

    void run(String line, String answer) {
        server.dispatch(alice, line);
        assertTrue(said(alice, answer), answer);
    }

    /**
     * Searches every message the player ever got, not just the last, because the list is never
     * cleared.
     */
    boolean said(Player player, String text) {
        return player.messages.stream().anyMatch(m -> m.endsWith(text));
    }

    void hold(Material type, int amount) {
        alice.getInventory().setItemInMainHand(new ItemStack(type, amount));
    }

    // Sticks and bows by turns, so a level up changes the gun.
    void setUpPrototypes() {
        // Even ordinals get a stick and odd ones a bow: levels 0, 1, 2 hold STICK, BOW, STICK, so
        // a test can see a level up by the material.
        for (GunType gun : GunType.values()) {
            hold(gun.ordinal() % 2 == 0 ? Material.STICK : Material.BOW, 1);
            server.dispatch(alice, "gungame setgun " + gun);
        }
        for (AmmoType ammo : AmmoType.values()) {
            // Five of each are held when saved, yet the kit tests expect 64, so the saved amount
            // does not set what players receive.
            hold(ammo.material, 5);
            server.dispatch(alice, "gungame setammo " + ammo);
        }
        // Alice holds nothing when a game starts, so later counts see only what the plug-in hands
        // out.
        alice.getInventory().clear();
    }

    List<ItemStack> items(Player player) {
        // getContents first empties slots whose amount is zero or less, so those stacks never show
        // up here.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList();
    }

    // Only the plug-in sets meta, so these are the tagged stacks.
    int amount(Player player, Material type) {
        return items(player).stream().filter(i -> i.getType() == type && i.hasItemMeta()).mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void commandIsGuarded() {
        // Bob is not op, so he is refused before anything else happens.
        server.dispatch(bob, "gungame start");
        assertTrue(said(bob, "You don't have permission."));
        run("gungame", "Usage: /gungame <start|stop|mobleveling|setgun|setammo>");
        run("gungame fly", "Unknown command.");
    }

    @Test
    void prototypesAreKeptAfterRestart() throws Exception {
        // The crossbow and flint differ from the test's other prototypes, so the counts after the
        // restart show exactly these were saved.
        hold(Material.CROSSBOW, 1);
        run("gungame setgun glock", "Successfully saved the Glock!");
        hold(Material.FLINT, 1);
        run("gungame setammo basic_ammo", "Successfully saved the Basic Ammo!");
        run("gungame setammo", "Usage: /gungame setammo <AMMO_NAME>");
        run("gungame setammo bullets", "Invalid ammo type! Press TAB to see options.");
        alice.getInventory().clear();
        // With the hand cleared the held item is AIR, so UZI is never saved, as the assertNull
        // after the restart confirms.
        run("gungame setgun uzi", "You must hold the actual gun in your hand!");

        // A new Server over the same folder loads the plug-in again, so only what was written to
        // disk survives.
        server = new Server(plugins);
        assertNull(server.load().getConfig().getItemStack("guns.UZI"));
        // Players belong to one Server, so Alice must join the new one before she can send
        // commands.
        alice = server.join("Alice", true);
        // Start reports a missing prototype, yet Alice still receives the saved Glock as one
        // crossbow and the basic ammo as 64 flint.
        run("gungame start", "[GunGame] The admin hasn't setup ammo.HEAVY_AMMO yet! Use /gungame setgun or setammo");
        assertEquals(1, amount(alice, Material.CROSSBOW));
        assertEquals(64, amount(alice, Material.FLINT));
    }

    @Test
    void startGivesTheFirstKit() {
        // No name resolves to an online player, so start refuses even before any prototype has
        // been saved.
        run("gungame start nobody", "No valid players found to start the game.");
        setUpPrototypes();
        // Carol is online but not listed, so she must get no kit.
        Player carol = server.join("Carol", false);
        // BOB still matches Bob because names are looked up without regard to case, and the
        // unknown name nobody is skipped.
        run("gungame start alice,nobody,BOB", "Gun Game has started! First to RPG wins!");
        for (Player player : List.of(alice, bob)) {
            assertEquals(1, amount(player, Material.STICK));
            for (AmmoType ammo : AmmoType.values()) assertEquals(64, amount(player, ammo.material));
            // Each colour code, a section sign plus one character, is removed so that only the
            // text of the tab-list name is compared.
            assertEquals("[Glock] " + player.getName(), player.listName.replaceAll("\u00a7.", ""));
        }
        assertEquals(List.of(), items(carol));
        run("gungame start all", "A Gun Game is already running! Use /gungame stop first.");
    }

    @Test
    void stopCleansUp() {
        setUpPrototypes();
        server.dispatch(alice, "gungame start Alice");
        // These three flint carry no meta, so stop must leave them while it removes the tagged
        // kit.
        alice.getInventory().addItem(new ItemStack(Material.FLINT, 3));
        alice.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 100, 1, false, false));
        run("gungame stop", "Game stopped successfully.");
        assertTrue(said(bob, "The Gun Game has been forcibly stopped by an admin!"));
        // Only the plain flint is left; a stack without meta prints no key list.
        assertEquals("[FLINT x3]", items(alice).toString());
        assertTrue(alice.effects.isEmpty());
        assertEquals("Alice", alice.listName);
        run("gungame stop", "There is no Gun Game running right now.");
    }

    @Test
    void mobKillsLevelOnlyWithMobleveling() throws Exception {
        setUpPrototypes();
        server.dispatch(alice, "gungame start all");
        // Mob leveling starts off: if this first mob kill had counted, the player kill below would
        // have moved Alice past AR-15.
        server.mobkill(alice);
        run("gungame mobleveling true", "Mob Leveling set to true");
        server.mobkill(alice);
        assertTrue(alice.listName.contains("Uzi"));
        server.kill(alice, bob);
        assertTrue(alice.listName.contains("AR-15"));
    }

    @Test
    void tabCompletesEachArgument() {
        // The trailing space leaves an empty last argument because the stub splits with limit -1,
        // so every first-argument option is offered.
        assertEquals(List.of("start", "stop", "mobleveling", "setgun", "setammo"), server.tabComplete(alice, "gungame "));
        // The partial t still yields both values, so this list is not narrowed by what was typed.
        assertEquals(List.of("true", "false"), server.tabComplete(alice, "gungame mobleveling t"));
        // all comes first, then online players in the order they joined.
        assertEquals(List.of("all", "Alice", "Bob"), server.tabComplete(alice, "gungame start "));
        assertEquals(List.of(GunType.values()).toString(), server.tabComplete(alice, "gungame setgun ").toString());
        assertEquals(List.of(AmmoType.values()).toString(), server.tabComplete(alice, "gungame setammo ").toString());
        // No argument after the player list has any completions.
        assertEquals(List.of(), server.tabComplete(alice, "gungame start all "));
    }

    @Test
    void ammoIsRefilledEverySecond() {
        setUpPrototypes();
        server.dispatch(alice, "gungame start Alice");
        // Refills must be silent, so the message count is saved before ticking.
        int told = alice.messages.size();
        // The test takes the second and third stacks to be the two ammo kinds; cutting one to 3
        // and the other to 0, which getContents then empties, shows a refill from a partial stack
        // and from none.
        items(alice).get(1).setAmount(3);
        items(alice).get(2).setAmount(0);
        // Twenty ticks are one second, after which both are back at 64.
        server.tick(20);
        assertEquals(64, amount(alice, AmmoType.BASIC_AMMO.material));
        assertEquals(64, amount(alice, AmmoType.HEAVY_AMMO.material));
        assertEquals(told, alice.messages.size());
        server.dispatch(alice, "gungame stop");
        // After stop, another second of ticks refills nothing and the kit is already gone, so the
        // inventory stays empty.
        server.tick(20);
        assertEquals(List.of(), items(alice));
    }

    @Test
    void gameItemsCannotBeDropped() throws Exception {
        setUpPrototypes();
        server.dispatch(alice, "gungame start Alice");
        // The held stack is a game item, so the drop is cancelled with a message and the stick
        // stays.
        server.drop(alice);
        assertTrue(said(alice, "You cannot drop Gun Game items!"));
        assertEquals(1, amount(alice, Material.STICK));
        // A plain bow overwrites the hand slot; without meta its drop goes through and leaves AIR.
        hold(Material.BOW, 1);
        server.drop(alice);
        assertEquals(Material.AIR, alice.getInventory().getItemInMainHand().getType());
    }

    @Test
    void killsLevelThroughTheGunsToTheWin() throws Exception {
        setUpPrototypes();
        server.dispatch(alice, "gungame start all");
        bob.getInventory().addItem(new ItemStack(Material.FLINT, 2));
        // kill returns the drop list as the death listeners left it: only Bob's two plain flint
        // remain, so his tagged kit was removed from it.
        assertEquals("[FLINT x2]", server.kill(alice, bob).toString());
        assertTrue(said(alice, "Level Up! You are now on weapon: Uzi"));
        // Level 1 swaps the stick for a bow, as the alternating prototypes set up, while Bob
        // respawns with the level-0 stick.
        assertEquals(0, amount(alice, Material.STICK));
        assertEquals(1, amount(alice, Material.BOW));
        assertEquals(1, amount(bob, Material.STICK));

        // From level 2 up to values().length - 1 brings Alice onto the last gun, the RPG; with N
        // guns that is N - 2 kills after the first.
        for (int level = 2; level < GunType.values().length; level++) server.kill(alice, bob);
        assertTrue(said(bob, "Alice has unlocked the RPG! Stop them!"));
        assertTrue(alice.effects.containsKey(PotionEffectType.GLOWING));

        // One kill with the last gun wins, after which the kit, effects and list-name tag are
        // gone.
        server.kill(alice, bob);
        assertTrue(said(bob, "Alice HAS WON THE GUN GAME!"));
        assertEquals(List.of(), items(alice));
        assertTrue(alice.effects.isEmpty());
        assertEquals("Alice", alice.listName);
        // A hundred ticks let the tasks scheduled on the win run before the entities the world
        // then holds are counted.
        server.tick(100);
        assertEquals(6, server.world.entities.size());
        // The win already ended the game, so stop finds nothing running.
        run("gungame stop", "There is no Gun Game running right now.");
    }
}
