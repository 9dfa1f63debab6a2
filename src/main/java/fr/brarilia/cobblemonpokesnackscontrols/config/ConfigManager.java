package fr.brarilia.cobblemonpokesnackscontrols.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonPokeSnacksControls;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads the JSON config file and holds the settings in use.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    /** Never null: the defaults until the first successful load. */
    private volatile SnackControlConfig config = new SnackControlConfig();

    public ConfigManager(final Path file) {
        this.file = file;
    }

    /**
     * A missing file is written with the defaults. A file that cannot be read or parsed is logged
     * and leaves the settings in use unchanged.
     */
    public ReloadResult load() {
        final String name = file.getFileName().toString();
        try {
            if (Files.notExists(file)) {
                final SnackControlConfig defaults = new SnackControlConfig();
                Files.createDirectories(file.toAbsolutePath().getParent());
                Files.writeString(file, GSON.toJson(defaults));
                config = defaults;
                return new ReloadResult(true, name);
            }
            final SnackControlConfig loaded = GSON.fromJson(Files.readString(file), SnackControlConfig.class);
            if (loaded == null) {
                throw new JsonParseException("empty config file");
            }
            config = loaded;
            return new ReloadResult(true, name);
        } catch (IOException | JsonParseException exception) {
            CobblemonPokeSnacksControls.LOGGER.error("Could not load config file {}; keeping the current settings.", file, exception);
            return new ReloadResult(false, name);
        }
    }

    public SnackControlConfig get() {
        return config;
    }

    public record ReloadResult(boolean success, String name) {
    }
}
