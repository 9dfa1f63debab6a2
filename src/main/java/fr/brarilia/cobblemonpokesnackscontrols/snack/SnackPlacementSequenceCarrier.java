package fr.brarilia.cobblemonpokesnackscontrols.snack;

/**
 * Implemented on the Poke Snack block entity by PokeSnackBlockEntityMixin, which keeps the
 * placement sequence in the block entity's NBT.
 */
public interface SnackPlacementSequenceCarrier {
    long cobblemonPokeSnacksControls$getPlacementSequence();

    void cobblemonPokeSnacksControls$setPlacementSequence(long sequence);
}
