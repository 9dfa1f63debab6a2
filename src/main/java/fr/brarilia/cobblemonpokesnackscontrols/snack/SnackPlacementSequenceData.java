/*
 * Issues increasing long sequence numbers and keeps the counter in a named data object obtained
 * from the server, so numbering continues across reloads. get fetches or creates that object
 * through FACTORY, load rebuilds the counter from a saved tag, and method_75 writes it back under
 * the same key. next hands out values, and observe pushes the counter past numbers seen elsewhere;
 * both lock on the instance.
 */
package fr.brarilia.cobblemonpokesnackscontrols.snack;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_4284;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class SnackPlacementSequenceData extends class_18 {
    private static final String DATA_NAME = "cobblemon_pokesnacks_controls_placement_sequences";
    private static final String NEXT_SEQUENCE_KEY = "NextSequence";
    private static final class_18.class_8645<SnackPlacementSequenceData> FACTORY = new class_18.class_8645<>(
            SnackPlacementSequenceData::new, SnackPlacementSequenceData::load, class_4284.field_19212);
    private long nextSequence = 1L;

    public static SnackPlacementSequenceData get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(FACTORY, DATA_NAME);
    }

    public static SnackPlacementSequenceData load(class_2487 tag, class_7225.class_7874 registries) {
        SnackPlacementSequenceData data = new SnackPlacementSequenceData();
        if (tag.method_10545(NEXT_SEQUENCE_KEY)) {
            // Clamps to at least 1: a stored 0 or -5 loads as 1, while 42 stays 42; a missing key
            // keeps the default 1.
            data.nextSequence = Math.max(1L, tag.method_10537(NEXT_SEQUENCE_KEY));
        }
        return data;
    }

    public synchronized long next() {
        // Post-increment returns the current value, so 7 is returned and the counter becomes 8.
        long sequence = this.nextSequence++;
        method_80();
        return sequence;
    }

    public synchronized void observe(long sequence) {
        // The counter only moves forward: observing 10 at counter 8 sets it to 11, while observing
        // 5 changes nothing.
        if (sequence >= this.nextSequence) {
            this.nextSequence = sequence + 1L;
            method_80();
        }
    }

    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        tag.method_10544(NEXT_SEQUENCE_KEY, this.nextSequence);
        return tag;
    }
}
