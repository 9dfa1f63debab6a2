// Stand-in for Minecraft's ServerLevel (intermediary class_3218): a server dimension holding its block entities.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> dimension) {
        super(server, dimension, false);
    }

    /** The data storage; as in the game, the overworld's one is the server-wide store. */
    public class_26 method_17983() {
        return method_8503().dataStorage();
    }

    public class_2586 method_8321(class_2338 position) {
        return blockEntities.get(position);
    }

    /** Puts a block entity in the level; the caller then runs setLevel, as chunk loading does. */
    public void method_8438(class_2586 blockEntity) {
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    public class_2586 method_8544(class_2338 position) {
        return blockEntities.remove(position);
    }

    public Collection<class_2586> blockEntities() {
        return List.copyOf(blockEntities.values());
    }
}
