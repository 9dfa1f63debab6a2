// Stand-in for Minecraft's DimensionDataStorage (intermediary class_26): saved data by name, read from and written to files.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {
    };
    private final Path directory;
    private final Map<String, class_18> cache = new LinkedHashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    /** computeIfAbsent: the cached data, else the data read from its file, else new data. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = file(key);
            return Files.exists(file) ? factory.deserializer().apply(class_2507.read(file), REGISTRIES) : factory.constructor().get();
        });
    }

    /** save: writes every dirty saved data to its file. */
    public void method_125() {
        cache.forEach((name, data) -> {
            if (data.method_79()) {
                try {
                    Files.createDirectories(directory);
                } catch (IOException failure) {
                    throw new UncheckedIOException(failure);
                }
                class_2507.write(data.method_75(new class_2487(), REGISTRIES), file(name));
                data.method_78(false);
            }
        });
    }

    private Path file(String name) {
        return directory.resolve(name + ".dat");
    }
}
