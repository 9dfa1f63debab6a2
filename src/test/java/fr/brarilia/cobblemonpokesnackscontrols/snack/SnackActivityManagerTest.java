/*
 * Tests SnackActivityManager without a world: a config object read through a supplier, one fixed
 * dimension key, and snacks registered by position with no placer. The cases pin down cluster
 * reach (16 blocks apart join, 17 do not, and joins chain), the per-cluster limit and activation
 * order, promotion when a snack is removed, and replacement of impossible placement sequences.
 */
package fr.brarilia.cobblemonpokesnackscontrols.snack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.junit.jupiter.api.Test;

class SnackActivityManagerTest {
    private static final class_5321<class_1937> OVERWORLD = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));

    private final SnackControlConfig config = new SnackControlConfig();
    /**
     * The supplier hands back this same mutable object, so tests change settings by editing it and
     * call refreshAll where existing states must be recomputed.
     */
    private final SnackActivityManager manager = new SnackActivityManager(() -> config);

    private SnackRuntimeState register(int x) {
        manager.register(OVERWORLD, new class_2338(x, 64, 0), null);
        return state(x);
    }

    private SnackRuntimeState state(int x) {
        return manager.state(OVERWORLD, new class_2338(x, 64, 0)).orElseThrow();
    }

    @Test
    void areasSixteenApartOverlapTransitivelyAndSeventeenApartDoNot() {
        // Snacks at 0, 16 and 32 chain into one cluster even though 0 and 32 are 32 apart; 49 is
        // 17 from 32, so it stands alone and is active.
        register(0);
        register(16);
        register(32);
        register(49);

        assertEquals(3, state(0).clusterSize());
        assertEquals(state(0).clusterId(), state(32).clusterId());
        assertEquals(SnackStatus.STANDBY, state(32).status());
        assertEquals(1, state(49).clusterSize());
        assertTrue(state(49).active());
    }

    @Test
    void limitActivatesOldestAndQueuesTheRestAndNewestFirstReverses() {
        config.activity.maxActiveSnacksPerCluster = 2;
        for (int x = 0; x < 5; x++) {
            register(x);
        }

        // With a limit of 2 and oldest first, x=0 and x=1 are active at position 0, and x=2 to x=4
        // queue as 1, 2 and 3.
        assertEquals(List.of(0, 0, 1, 2, 3), List.of(0, 1, 2, 3, 4).stream().map(x -> state(x).queuePosition()).toList());
        assertTrue(state(0).active() && state(1).active() && !state(2).active());
        assertEquals(2, state(4).activeInCluster());

        // Switching to newest first and refreshing makes 4 and 3 active, so the oldest snack, x=0,
        // is now last in the queue at position 3.
        config.activity.activationOrder = SnackControlConfig.ActivationOrder.NEWEST_FIRST;
        manager.refreshAll();
        assertTrue(state(4).active() && state(3).active() && !state(2).active());
        assertEquals(3, state(0).queuePosition());
    }

    @Test
    void unregisteringTheActiveSnackPromotesTheFirstStandby() {
        register(0);
        register(4);
        register(8);

        // Removing the active snack recomputes its cluster: the snack at 4 is promoted, and the
        // one at 8 moves up to queue position 1 in a cluster of 2.
        manager.unregister(OVERWORLD, new class_2338(0, 64, 0));

        assertTrue(state(4).active());
        assertEquals(1, state(8).queuePosition());
        assertEquals(2, state(8).clusterSize());
    }

    @Test
    void impossibleSequencesAreReplacedAndReported() {
        // Sequence 0 is replaced by 1 and flagged; 1 is then taken, so the next snack gets 2; an
        // unused 7 is kept and not flagged.
        SnackActivityManager.RegistrationResult first = manager.registerResolved(OVERWORLD, new class_2338(0, 64, 0), null, 0L);
        assertTrue(first.sequenceChanged());
        assertEquals(1L, first.placementSequence());

        SnackActivityManager.RegistrationResult taken = manager.registerResolved(OVERWORLD, new class_2338(100, 64, 0), null, 1L);
        assertTrue(taken.sequenceChanged());
        assertEquals(2L, taken.placementSequence());

        SnackActivityManager.RegistrationResult kept = manager.registerResolved(OVERWORLD, new class_2338(200, 64, 0), null, 7L);
        assertEquals(7L, kept.placementSequence());
        assertEquals(false, kept.sequenceChanged());
    }

    @Test
    void negativeCoordinatesClusterByDistanceNotByCell() {
        // -1 and -18 are 17 apart and stay separate; adding -17, within 16 of both, joins all
        // three, so clusters follow distance rather than fixed cells.
        register(-1);
        register(-18);
        assertNotEquals(state(-1).clusterId(), state(-18).clusterId());

        register(-17);
        assertEquals(3, state(-18).clusterSize());
        assertEquals(state(-1).clusterId(), state(-18).clusterId());
    }
}
