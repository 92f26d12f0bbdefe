// Stand-in for Bukkit's LivingEntity.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    public Player killer;

    public LivingEntity(Location location) {
        super(location);
    }

    public Player getKiller() {
        return killer;
    }
}
