/*
 * Empties the shared snack activity registry when a server starts and again when it stops, so
 * entries from one server session do not carry into the next.
 */
package fr.brarilia.cobblemonpokesnackscontrols.lifecycle;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonPokeSnacksControls;

import net.minecraft.server.MinecraftServer;

/**
 * Loader-neutral server lifecycle hooks.
 *
 * <p>Loader entrypoints subscribe these handlers to their native server events.</p>
 */
public final class CommonServerLifecycle {
    private CommonServerLifecycle() {
    }

    public static void onServerStarting(final MinecraftServer server) {
        // Clearing before worlds load lets snacks re-register from scratch as their block entities
        // load.
        CobblemonPokeSnacksControls.snackActivityManager().clear();
        CobblemonPokeSnacksControls.LOGGER.info("Poke Snack runtime registry cleared before world loading.");
    }

    public static void onServerStopping(final MinecraftServer server) {
        CobblemonPokeSnacksControls.snackActivityManager().clear();
    }
}
