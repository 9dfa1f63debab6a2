package fr.brarilia.cobblemonpokesnackscontrols.snack;

/**
 * Whether a tracked snack may run natively or waits in its cluster's queue.
 */
public enum SnackStatus {
    ACTIVE,
    STANDBY
}
