package fr.brarilia.cobblemonpokesnackscontrols.snack;

import net.minecraft.class_2338;

/**
 * Represents the activity area of one placed Poke Snack.
 *
 * <p>Two areas overlap when the distance on every axis is lower than or equal to the sum
 * of their per-axis activity radii.</p>
 */
public record NativeSnackArea(
        class_2338 center,
        int horizontalRadius,
        int verticalRadius
) {
    /** Default radius used for Poke Snack activation clusters. */
    public static final int COBBLEMON_1_7_3_HORIZONTAL_RADIUS = 8;
    public static final int COBBLEMON_1_7_3_VERTICAL_RADIUS = 8;

    /**
     * Negative radii are clamped to 0. A radius of 0 overlaps only when that coordinate is equal.
     */
    public NativeSnackArea {
        center = center.method_10062();
        horizontalRadius = Math.max(0, horizontalRadius);
        verticalRadius = Math.max(0, verticalRadius);
    }

    public static NativeSnackArea forPokeSnack(final class_2338 center) {
        return forPokeSnack(center, COBBLEMON_1_7_3_HORIZONTAL_RADIUS, COBBLEMON_1_7_3_VERTICAL_RADIUS);
    }

    public static NativeSnackArea forPokeSnack(
            final class_2338 center,
            final int horizontalRadius,
            final int verticalRadius
    ) {
        return new NativeSnackArea(center, horizontalRadius, verticalRadius);
    }

    /**
     * Inclusive per-axis test in long arithmetic, so extreme coordinates cannot overflow. The
     * first and third coordinates use the horizontal radius. With radius 8 on both sides, centers
     * 16 apart overlap and centers 17 apart do not.
     */
    public boolean overlaps(final NativeSnackArea other) {
        return Math.abs((long) this.center.method_10263() - other.center.method_10263()) <= (long) this.horizontalRadius + other.horizontalRadius
                && Math.abs((long) this.center.method_10264() - other.center.method_10264()) <= (long) this.verticalRadius + other.verticalRadius
                && Math.abs((long) this.center.method_10260() - other.center.method_10260()) <= (long) this.horizontalRadius + other.horizontalRadius;
    }
}
