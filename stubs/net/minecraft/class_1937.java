// Stand-in for Minecraft's Level (intermediary class_1937): a dimension of a server, or of a client.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    private final MinecraftServer server;
    private final class_5321<class_1937> dimension;
    private final boolean clientSide;

    public class_1937(MinecraftServer server, class_5321<class_1937> dimension, boolean clientSide) {
        this.server = server;
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    public boolean method_8608() {
        return clientSide;
    }

    public MinecraftServer method_8503() {
        return server;
    }
}
