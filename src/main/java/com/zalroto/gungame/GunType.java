/*
 * Orders the ten weapons of the progression. A player's level indexes values(), so declaration
 * order is the upgrade path from GLOCK at 0 to RPG at 9, whose kill ends the game. Each constant's
 * name keys its template under "guns.<NAME>".
 */
package com.zalroto.gungame;

import org.bukkit.Material;

public enum GunType {
    GLOCK(1001, "Glock", "glock"),
    UZI(1008, "Uzi", "uzi"),
    AR_15(1002, "AR-15", "ar15"),
    HUNTING(1009, "Hunting", "hunting"),
    M134(1006, "M134", "m134"),
    MASANDA(1010, "Masanda", "masanda"),
    M500(1007, "M500", "m500"),
    AK_47(1003, "AK-47", "ak47"),
    AWP(1004, "AWP", "awp"),
    RPG(1005, "RPG", "rpg");

    public final int customModelData;
    public final String displayName;
    public final String commandId;
    public final Material material = Material.BOW;

    GunType(int customModelData, String displayName, String commandId) {
        this.customModelData = customModelData;
        this.displayName = displayName;
        this.commandId = commandId;
    }
}
