/*
 * Fabric entrypoint that sets up the shared mod state with the loader's config directory. It then
 * subscribes the shared command registration and the server start and stop handlers to Fabric's
 * events.
 */
package fr.brarilia.cobblemonpokesnackscontrols.fabric;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonPokeSnacksControls;
import fr.brarilia.cobblemonpokesnackscontrols.command.CommandRegistry;
import fr.brarilia.cobblemonpokesnackscontrols.lifecycle.CommonServerLifecycle;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

public final class CobblemonPokeSnacksControlsFabric implements ModInitializer {

	@Override
	public void onInitialize() {
		// Runs before the registrations below, so the shared state is in place before any of those
		// callbacks can be invoked.
		CobblemonPokeSnacksControls.initialize(FabricLoader.getInstance().getConfigDir());
		CommandRegistrationCallback.EVENT.register(CommandRegistry::register);
		ServerLifecycleEvents.SERVER_STARTING.register(CommonServerLifecycle::onServerStarting);
		ServerLifecycleEvents.SERVER_STOPPING.register(CommonServerLifecycle::onServerStopping);
	}
}
