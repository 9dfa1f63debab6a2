package fr.brarilia.cobblemonpokesnackscontrols.snack;

/**
 * Told of every state that a recompute changed.
 */
@FunctionalInterface
public interface SnackStateListener {
    void onStateChanged(SnackRuntimeState previous, SnackRuntimeState next);
}
