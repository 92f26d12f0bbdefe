// Stand-in for Bukkit's FireworkEffect: nothing renders it, so the builder keeps nothing.
package org.bukkit;

public class FireworkEffect {
    public enum Type { BALL_LARGE }

    public static FireworkEffect builder() {
        return new FireworkEffect();
    }

    public FireworkEffect withColor(Color... colors) {
        return this;
    }

    public FireworkEffect with(Type type) {
        return this;
    }

    public FireworkEffect build() {
        return this;
    }
}
