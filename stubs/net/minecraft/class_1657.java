// Stand-in for Minecraft's Player (intermediary class_1657).
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 {
    private final UUID uuid;

    protected class_1657(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }
}
