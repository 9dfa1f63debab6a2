package fr.brarilia.cobblemonpokesnackscontrols;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/** Initializes the mod once per JVM, as the entrypoint does, and restores the default settings and an empty registry after each test. */
public abstract class InitializedModTest {
    @BeforeAll
    static void initialize() {
        CobblemonPokeSnacksControls.initialize(Path.of("target/unit-test-config"));
    }

    @AfterEach
    void restoreDefaults() {
        CobblemonPokeSnacksControls.configManager().load();
        CobblemonPokeSnacksControls.snackActivityManager().clear();
    }
}
