// Stand-in for Minecraft's MinecraftServer: the stand-in host's one server with its levels, saved data and console.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_26;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public class MinecraftServer {
    public static final class_5321<class_1937> OVERWORLD = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));

    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final class_26 dataStorage;
    private final PrintStream console;

    public MinecraftServer(Path worldDirectory, PrintStream console) {
        this.dataStorage = new class_26(worldDirectory.resolve("data"));
        this.console = console;
        level(OVERWORLD);
    }

    public class_3218 method_30002() {
        return level(OVERWORLD);
    }

    /** The level of a dimension, created on first use. */
    public class_3218 level(class_5321<class_1937> dimension) {
        return levels.computeIfAbsent(dimension, key -> new class_3218(this, key));
    }

    public Collection<class_3218> levels() {
        return List.copyOf(levels.values());
    }

    public class_26 dataStorage() {
        return dataStorage;
    }

    /** sendSystemMessage: prints to the server console. */
    public void method_43496(class_2561 message) {
        console.println(message.getString());
    }
}
