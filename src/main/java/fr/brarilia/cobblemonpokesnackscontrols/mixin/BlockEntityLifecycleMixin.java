/*
 * Mixes into the base block entity class so that snack block entities enter the runtime registry
 * when given a server level, and leave it when removed. Both injections name two method targets,
 * so whichever name exists at runtime matches, and require = 1 makes a target that matches neither
 * fail at load. Other block entity types pass through both hooks unchanged.
 */
package fr.brarilia.cobblemonpokesnackscontrols.mixin;

import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonSnackHooks;

import net.minecraft.class_1937;
import net.minecraft.class_2586;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Re-registers loaded snacks and removes unloaded snacks from the runtime map.
 */
@Mixin(class_2586.class)
public abstract class BlockEntityLifecycleMixin {
    @Inject(
            method = {"setLevel", "method_31662"},
            at = @At("TAIL"),
            remap = false,
            require = 1
    )
    private void cobblemonPokeSnacksControls$registerLoadedSnack(final class_1937 level, final CallbackInfo callbackInfo) {
        final class_2586 self = (class_2586) (Object) this;

        // Only server levels register, so a client-side level or a non-snack block entity is
        // ignored.
        if (level instanceof class_3218 serverLevel && self instanceof PokeSnackBlockEntity pokeSnackBlockEntity) {
            CobblemonSnackHooks.ensureSnackRegistered(serverLevel, pokeSnackBlockEntity);
        }
    }

    @Inject(
            method = {"setRemoved", "method_11012"},
            at = @At("HEAD"),
            remap = false,
            require = 1
    )
    private void cobblemonPokeSnacksControls$unregisterRemovedSnack(final CallbackInfo callbackInfo) {
        final class_2586 self = (class_2586) (Object) this;

        if (self instanceof PokeSnackBlockEntity pokeSnackBlockEntity) {
            final class_1937 level = pokeSnackBlockEntity.method_10997();

            // A null level means the entity was never attached, so there is nothing to remove.
            // Removal is forwarded only when method_8608 is false, keyed by method_27983 of the
            // level and method_11016 of the entity.
            if (level != null && !level.method_8608()) {
                CobblemonSnackHooks.onSnackRemoved(level.method_27983(), pokeSnackBlockEntity.method_11016());
            }
        }
    }
}
