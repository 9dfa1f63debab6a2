/*
 * Static entry points that forward snack lifecycle events to the shared activity manager and
 * expose the check that decides whether a snack's native behaviour may proceed.
 * ensureSnackRegistered gives each lure block entity a persistent placement sequence. It takes a
 * new one from the world-level counter when none is stored, and it writes back any sequence the
 * manager reassigns. mayAdvanceNativeSnack registers the snack first, then allows it unless
 * pausing is enabled and its tracked state is not active.
 */
package fr.brarilia.cobblemonpokesnackscontrols;

import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;

import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;
import fr.brarilia.cobblemonpokesnackscontrols.effect.ResolvedEffectRule;
import fr.brarilia.cobblemonpokesnackscontrols.effect.SnackEffectCategory;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackActivityManager;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackPlacementSequenceCarrier;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackPlacementSequenceData;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackRuntimeState;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

/**
 * Thin bridge exposing the snack tracking and effect rule API.
 */
public final class CobblemonSnackHooks {
    private CobblemonSnackHooks() {
    }

    /**
     * Registers a snack entity block as an available lure source.
     */
    public static void onSnackAvailable(class_5321<class_1937> dimension, class_2338 position, UUID placedBy) {
        CobblemonPokeSnacksControls.snackActivityManager().register(dimension, position, placedBy);
    }

    public static void onSnackAvailable(class_5321<class_1937> dimension, class_2338 position, UUID placedBy, long placementSequence) {
        CobblemonPokeSnacksControls.snackActivityManager().register(dimension, position, placedBy, placementSequence);
    }

    public static void onSnackRemoved(class_5321<class_1937> dimension, class_2338 position) {
        CobblemonPokeSnacksControls.snackActivityManager().unregister(dimension, position);
    }

    /**
     * Idempotently ensures the block entity is currently tracked.
     */
    public static void ensureSnackRegistered(class_3218 level, PokeSnackBlockEntity blockEntity) {
        // Non-lure snacks are never registered and never get a sequence here; the check in
        // mayAdvanceNativeSnack then finds no state for them and allows them.
        if (!blockEntity.isLure()) {
            return;
        }

        // Stays 0 when the block entity does not implement the carrier interface; in that case
        // registration goes through the sequence-less path at the end.
        long sequence = 0L;
        if (blockEntity instanceof SnackPlacementSequenceCarrier carrier) {
            sequence = carrier.cobblemonPokeSnacksControls$getPlacementSequence();
            SnackPlacementSequenceData sequenceData = SnackPlacementSequenceData.get(level.method_8503());
            // A stored value of 0 or less means none was assigned yet. The code takes the next
            // value from the counter, stores it on the entity and calls method_5431 so the change
            // is kept. A positive stored value is passed to observe instead.
            if (sequence <= 0L) {
                sequence = sequenceData.next();
                carrier.cobblemonPokeSnacksControls$setPlacementSequence(sequence);
                blockEntity.method_5431();
            } else {
                sequenceData.observe(sequence);
            }

            SnackActivityManager.RegistrationResult result = CobblemonPokeSnacksControls.snackActivityManager().registerResolved(
                    level.method_27983(),
                    blockEntity.method_11016(),
                    blockEntity.getPlacedBy(),
                    sequence
            );
            // The manager may return a different sequence, flagged by sequenceChanged. The entity
            // then adopts it so the stored value matches the tracked one.
            if (result.sequenceChanged()) {
                sequence = result.placementSequence();
                carrier.cobblemonPokeSnacksControls$setPlacementSequence(sequence);
                blockEntity.method_5431();
            }
            // The final sequence is observed once more, which covers the case where the manager
            // replaced the value observed earlier.
            sequenceData.observe(sequence);
            return;
        }

        // Block entities without the carrier interface register through the three-argument
        // overload, with no placement sequence.
        onSnackAvailable(level.method_27983(), blockEntity.method_11016(), blockEntity.getPlacedBy());
    }

    /**
     * Returns whether native Poke Snack side effects may run for the snack.
     */
    public static boolean mayAdvanceNativeSnack(class_5321<class_1937> dimension, class_2338 position) {
        SnackControlConfig config = CobblemonPokeSnacksControls.configManager().get();
        // When the mod is disabled or standby pausing is off, every snack may run regardless of
        // its queue state.
        if (!config.general.enabled || !config.activity.pauseStandbySnacks) {
            return true;
        }

        // A snack with no tracked state is allowed; a tracked one is allowed only while its state
        // reports active.
        return CobblemonPokeSnacksControls.snackActivityManager().state(dimension, position)
                .map(SnackRuntimeState::active)
                .orElse(true);
    }

    public static boolean mayAdvanceNativeSnack(class_3218 level, PokeSnackBlockEntity blockEntity) {
        // Registering first means a snack seen for the first time already has a tracked state
        // before the lookup below.
        ensureSnackRegistered(level, blockEntity);
        return mayAdvanceNativeSnack(level.method_27983(), blockEntity.method_11016());
    }

    public static ResolvedEffectRule effectRule(SnackEffectCategory category) {
        return CobblemonPokeSnacksControls.effectRuleEngine().resolve(category);
    }
}
