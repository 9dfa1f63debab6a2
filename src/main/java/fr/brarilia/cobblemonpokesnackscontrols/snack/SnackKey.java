/*
 * Map key identifying one snack by dimension and block position; both are required, and the
 * position is stored as returned by method_10062.
 */
package fr.brarilia.cobblemonpokesnackscontrols.snack;

import java.util.Objects;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/**
 * Stable world coordinate for one placed Poke Snack.
 */
public record SnackKey(class_5321<class_1937> dimension, class_2338 position) {
    public SnackKey {
        Objects.requireNonNull(dimension, "dimension");
        Objects.requireNonNull(position, "position");
        position = position.method_10062();
    }
}
