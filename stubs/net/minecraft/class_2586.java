// Stand-in for Minecraft's BlockEntity (intermediary class_2586): the data of one block, tied to a level.
package net.minecraft;

public class class_2586 {
    private final class_2338 position;
    private class_1937 level;

    public class_2586(class_2338 position) {
        this.position = position.method_10062();
    }

    /** setLevel */
    public void method_31662(class_1937 level) {
        this.level = level;
    }

    /** setRemoved: the level has already let go of it; mods hook in here. */
    public void method_11012() {
    }

    public class_2338 method_11016() {
        return position;
    }

    public class_1937 method_10997() {
        return level;
    }

    /** setChanged: the stand-in world saves every block entity when it stops, so nothing needs marking. */
    public void method_5431() {
    }

    /** saveAdditional */
    public void method_11007(class_2487 tag, class_7225.class_7874 registries) {
    }

    /** loadAdditional */
    public void method_11014(class_2487 tag, class_7225.class_7874 registries) {
    }
}
