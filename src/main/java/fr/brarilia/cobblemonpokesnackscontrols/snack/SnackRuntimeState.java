package fr.brarilia.cobblemonpokesnackscontrols.snack;

import java.util.UUID;

/**
 * The computed state of one tracked snack within its cluster.
 */
public record SnackRuntimeState(
        SnackKey key,
        UUID placedBy,
        long placementSequence,
        SnackStatus status,
        int clusterSize,
        int activeInCluster,
        int queuePosition,
        long clusterId
) {
    public boolean active() {
        return status == SnackStatus.ACTIVE;
    }
}
