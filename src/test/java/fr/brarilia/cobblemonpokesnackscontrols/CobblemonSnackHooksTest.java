/*
 * Checks CobblemonSnackHooks against a level taken from a MinecraftServer built in a temp dir.
 * Only lure snacks reach the registry. mayAdvanceNativeSnack holds a tracked snack back only while
 * it is on standby, pausing is on and the mod is enabled. Settings are changed on the live
 * ConfigManager object, and InitializedModTest reloads and clears everything after each test.
 */
package fr.brarilia.cobblemonpokesnackscontrols;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;

import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CobblemonSnackHooksTest extends InitializedModTest {
    @TempDir
    Path world;

    private PokeSnackBlockEntity snack(class_3218 level, int x, boolean lure) {
        PokeSnackBlockEntity snack = new PokeSnackBlockEntity(new class_2338(x, 64, 0), UUID.randomUUID(), lure, List.of());
        level.method_8438(snack);
        snack.method_31662(level);
        CobblemonSnackHooks.ensureSnackRegistered(level, snack);
        return snack;
    }

    @Test
    void nonLureSnacksAreNeverTracked() {
        class_3218 level = new MinecraftServer(world, System.out).method_30002();
        // The helper has already registered this snack once, so this second call checks that
        // repeating the registration still leaves the registry empty.
        CobblemonSnackHooks.ensureSnackRegistered(level, snack(level, 0, false));

        assertTrue(CobblemonPokeSnacksControls.snackActivityManager().snapshot().isEmpty());
    }

    @Test
    void onlyTrackedStandbySnacksArePausedWhilePausingAndTheModAreOn() {
        class_3218 level = new MinecraftServer(world, System.out).method_30002();
        PokeSnackBlockEntity active = snack(level, 0, true);
        // Four blocks from the first snack puts it in the same cluster, so with the default limit
        // of 1 this later snack goes on STANDBY.
        PokeSnackBlockEntity standby = snack(level, 4, true);
        SnackControlConfig config = CobblemonPokeSnacksControls.configManager().get();

        assertTrue(CobblemonSnackHooks.mayAdvanceNativeSnack(level, active));
        assertFalse(CobblemonSnackHooks.mayAdvanceNativeSnack(level, standby));
        // A position where no snack was registered is allowed to advance.
        assertTrue(CobblemonSnackHooks.mayAdvanceNativeSnack(level.method_27983(), new class_2338(500, 64, 0)));

        config.activity.pauseStandbySnacks = false;
        // With pausing off, the standby snack may advance even though its status is still STANDBY.
        assertTrue(CobblemonSnackHooks.mayAdvanceNativeSnack(level, standby));

        config.activity.pauseStandbySnacks = true;
        config.general.enabled = false;
        // Disabling the mod lifts the pause even though pauseStandbySnacks is back on.
        assertTrue(CobblemonSnackHooks.mayAdvanceNativeSnack(level, standby));
    }
}
