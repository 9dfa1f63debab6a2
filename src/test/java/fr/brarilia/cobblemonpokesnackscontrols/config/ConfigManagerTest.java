/*
 * Tests ConfigManager.load on files in a JUnit temp dir. A missing file is created with the
 * defaults, along with its missing parent directory. A partial file overrides only the keys it
 * names. A malformed file fails the load without replacing the settings already loaded.
 */
package fr.brarilia.cobblemonpokesnackscontrols.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
    @TempDir
    Path directory;

    @Test
    void missingFileIsWrittenWithDefaults() throws Exception {
        // The sub directory does not exist yet, so this also checks that load creates the parent
        // directories before writing.
        Path file = directory.resolve("sub/cobblemon_pokesnacks_controls.json");
        ConfigManager manager = new ConfigManager(file);

        ConfigManager.ReloadResult result = manager.load();

        assertTrue(result.success());
        assertEquals("cobblemon_pokesnacks_controls.json", result.name());
        String written = Files.readString(file);
        assertTrue(written.contains("\"maxActiveSnacksPerCluster\": 1"), written);
        assertTrue(written.contains("\"RARITY_BUCKET\""), written);
        assertEquals(1, manager.get().activity.maxActiveSnacksPerCluster);
    }

    @Test
    void changedValueTakesEffectAndMalformedFileKeepsIt() throws Exception {
        Path file = directory.resolve("cobblemon_pokesnacks_controls.json");
        ConfigManager manager = new ConfigManager(file);
        // Only two activity keys are given, and general.enabled still reading true shows that
        // unlisted fields keep their defaults.
        Files.writeString(file, "{\"activity\": {\"maxActiveSnacksPerCluster\": 3, \"activationOrder\": \"NEWEST_FIRST\"}}");

        assertTrue(manager.load().success());
        assertEquals(3, manager.get().activity.maxActiveSnacksPerCluster);
        assertEquals(SnackControlConfig.ActivationOrder.NEWEST_FIRST, manager.get().activity.activationOrder);
        assertTrue(manager.get().general.enabled);

        // Truncated JSON makes parsing fail, so load reports false and get() still returns the
        // earlier value of 3.
        Files.writeString(file, "{\"activity\": {\"maxActiveSnacksPerCluster\": ");
        assertFalse(manager.load().success());
        assertEquals(3, manager.get().activity.maxActiveSnacksPerCluster);
    }
}
