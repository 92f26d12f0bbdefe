/*
 * Lists the five ammo kinds handed out in a round. Each constant's name keys the admin-saved
 * template under "ammo.<NAME>" in the config, and its material is how held stacks are recognised
 * as ammo when refilling or stripping guns.
 */
package com.zalroto.gungame;

import org.bukkit.Material;

public enum AmmoType {
    BASIC_AMMO(3001, "Basic Ammo", Material.FLINT, "basicammo"),
    HEAVY_AMMO(3002, "Heavy Ammo", Material.IRON_NUGGET, "heavyammo"),
    SMALL_AMMO(3003, "Small Ammo", Material.GOLD_NUGGET, "smallammo"),
    MEDIUM_AMMO(3004, "Medium Ammo", Material.COPPER_INGOT, "mediumammo"),
    MISSILE(3005, "Missile", Material.FIRE_CHARGE, "missile");

    public final int customModelData;
    public final String displayName;
    public final Material material;
    public final String commandId;

    AmmoType(int customModelData, String displayName, Material material, String commandId) {
        this.customModelData = customModelData;
        this.displayName = displayName;
        this.material = material;
        this.commandId = commandId;
    }
}
