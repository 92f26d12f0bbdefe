// Stand-in for Bukkit's World.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;

public class World {
    public final List<Entity> entities = new ArrayList<>();

    public Entity spawnEntity(Location at, EntityType type) {
        // Every type spawns a Firework here, unlike Bukkit.
        Firework firework = new Firework(at);
        entities.add(firework);
        Server.log("[world] spawned " + type + " at " + at.x() + " " + at.y() + " " + at.z());
        return firework;
    }
}
