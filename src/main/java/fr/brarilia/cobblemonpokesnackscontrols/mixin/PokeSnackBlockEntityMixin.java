/*
 * Adds a persistent placement sequence to Cobblemon's snack block entity and exposes it through
 * SnackPlacementSequenceCarrier. The sequence is written into the entity's saved tag and read back
 * on load. Every bait effect list the entity returns is passed through
 * CobblemonBaitEffectAdapter.adjust. randomTick is skipped for server-side snacks that the hooks
 * report may not advance.
 */
package fr.brarilia.cobblemonpokesnackscontrols.mixin;

import com.cobblemon.mod.common.api.fishing.SpawnBait;
import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonSnackHooks;
import fr.brarilia.cobblemonpokesnackscontrols.effect.CobblemonBaitEffectAdapter;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackPlacementSequenceCarrier;

import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies runtime spawn-bait adjustments and persists adapter-owned placement data.
 */
@Mixin(value = PokeSnackBlockEntity.class, remap = false)
public abstract class PokeSnackBlockEntityMixin implements SnackPlacementSequenceCarrier {
    /**
     * Tag key for the saved sequence; changing it leaves sequences saved under the old key unread,
     * so those snacks load with 0.
     */
    @Unique
    private static final String COBBLEMON_POKE_SNACKS_CONTROLS_SEQUENCE_KEY =
            "CobblemonPokeSnacksControlsPlacementSequence";

    /**
     * 0 means no sequence has been assigned yet; the setter and the load hook both clamp negative
     * values to 0.
     */
    @Unique
    private long cobblemonPokeSnacksControls$placementSequence = 0L;

    @Override
    public long cobblemonPokeSnacksControls$getPlacementSequence() {
        return cobblemonPokeSnacksControls$placementSequence;
    }

    @Override
    public void cobblemonPokeSnacksControls$setPlacementSequence(final long sequence) {
        // Negative input is stored as 0, for example -5 becomes 0, and the save hook then omits
        // it.
        cobblemonPokeSnacksControls$placementSequence = Math.max(0L, sequence);
    }

    /**
     * remap = true overrides the class-level remap = false, so these named descriptors are mapped
     * to the runtime method names.
     */
    @Inject(
            method = "saveAdditional(Lnet/minecraft/nbt/CompoundTag;Lnet/minecraft/core/HolderLookup$Provider;)V",
            at = @At("TAIL"),
            remap = true
    )
    private void cobblemonPokeSnacksControls$savePlacementSequence(
            final class_2487 tag,
            final class_7225.class_7874 registries,
            final CallbackInfo callbackInfo
    ) {
        // A zero sequence is not written, so the tag gains the key only once a sequence has been
        // assigned.
        if (cobblemonPokeSnacksControls$placementSequence > 0L) {
            tag.method_10544(COBBLEMON_POKE_SNACKS_CONTROLS_SEQUENCE_KEY, cobblemonPokeSnacksControls$placementSequence);
        }
    }

    @Inject(
            method = "loadAdditional(Lnet/minecraft/nbt/CompoundTag;Lnet/minecraft/core/HolderLookup$Provider;)V",
            at = @At("TAIL"),
            remap = true
    )
    private void cobblemonPokeSnacksControls$loadPlacementSequence(
            final class_2487 tag,
            final class_7225.class_7874 registries,
            final CallbackInfo callbackInfo
    ) {
        // An absent key leaves the field unchanged, which is 0 for a freshly created entity.
        if (tag.method_10545(COBBLEMON_POKE_SNACKS_CONTROLS_SEQUENCE_KEY)) {
            cobblemonPokeSnacksControls$placementSequence = Math.max(
                    0L,
                    tag.method_10537(COBBLEMON_POKE_SNACKS_CONTROLS_SEQUENCE_KEY)
            );
        }
    }

    /**
     * Runs at every return, replacing whatever list the native method built with the adapter's
     * adjusted list.
     */
    @Inject(method = "getBaitEffects", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobblemonPokeSnacksControls$adjustBaitEffects(
            final CallbackInfoReturnable<List<SpawnBait.Effect>> callbackInfo
    ) {
        callbackInfo.setReturnValue(CobblemonBaitEffectAdapter.adjust(callbackInfo.getReturnValue()));
    }

    /**
     * Every native side effect of the snack runs from randomTick, so cancelling it at HEAD pauses a
     * snack that its cluster keeps on standby.
     */
    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true, remap = false)
    private void cobblemonPokeSnacksControls$pauseStandbySnack(final CallbackInfo callbackInfo) {
        final PokeSnackBlockEntity self = (PokeSnackBlockEntity) (Object) this;
        // Only snacks in a server level are checked; on any other level, or when the hooks allow
        // advancing, the native tick proceeds.
        if (self.method_10997() instanceof class_3218 level && !CobblemonSnackHooks.mayAdvanceNativeSnack(level, self)) {
            callbackInfo.cancel();
        }
    }
}
