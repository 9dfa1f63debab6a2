// Stand-in for Minecraft's BlockPos (intermediary class_2338): an immutable block position compared by value.
package net.minecraft;

public class class_2338 {
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** BlockPos.containing: the block that holds the given point. */
    public static class_2338 method_49638(class_243 position) {
        return new class_2338((int) Math.floor(position.field_1352), (int) Math.floor(position.field_1351), (int) Math.floor(position.field_1350));
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    /** immutable(): this stand-in is never mutable. */
    public class_2338 method_10062() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2338 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
