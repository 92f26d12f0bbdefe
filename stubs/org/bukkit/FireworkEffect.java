// Stand-in for Bukkit's FireworkEffect.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class FireworkEffect {
    public enum Type { BALL_LARGE }

    public final List<Color> colors = new ArrayList<>();
    public Type type;

    public static FireworkEffect builder() {
        return new FireworkEffect();
    }

    public FireworkEffect withColor(Color... more) {
        colors.addAll(List.of(more));
        return this;
    }

    public FireworkEffect with(Type shape) {
        type = shape;
        return this;
    }

    public FireworkEffect build() {
        return this;
    }
}
