// Stand-in for Bukkit's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long due;
    private long period;
    private boolean cancelled;

    /**
     * Bukkit returns a BukkitTask here and rejects a second scheduling; this stub does neither.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.due = plugin.getServer().ticks + delay;
        this.period = period;
        plugin.getServer().tasks.add(this);
    }

    public void tick(long now) {
        if (cancelled || now < due) return;
        due = now + period;
        run();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
