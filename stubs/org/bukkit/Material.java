// Stand-in for Bukkit's Material.
package org.bukkit;

public enum Material {
    AIR, BOW, CROSSBOW, FLINT, IRON_NUGGET, GOLD_NUGGET, COPPER_INGOT, FIRE_CHARGE, STICK
}
