// Stand-in for Minecraft's ServerPlayer (intermediary class_3222): the console's player, with a place and a permission level.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
    private class_3218 level;
    private class_243 position;
    private int permissionLevel;

    public class_3222(UUID uuid, class_3218 level, class_243 position) {
        super(uuid);
        this.level = level;
        this.position = position;
    }

    public void teleportTo(class_3218 level, class_243 position) {
        this.level = level;
        this.position = position;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /** hasPermissions */
    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public class_243 method_19538() {
        return position;
    }

    public class_3218 method_51469() {
        return level;
    }

    /** sendSystemMessage: shown on the console the player types at. */
    public void method_43496(class_2561 message) {
        level.method_8503().method_43496(message);
    }
}
