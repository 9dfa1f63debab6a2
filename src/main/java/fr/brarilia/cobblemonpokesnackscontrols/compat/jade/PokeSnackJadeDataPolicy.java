package fr.brarilia.cobblemonpokesnackscontrols.compat.jade;

import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackStatus;

/**
 * Decides which server data the Jade provider may send to a viewer.
 */
final class PokeSnackJadeDataPolicy {
    private PokeSnackJadeDataPolicy() {
    }

    /**
     * Only a waiting snack has a queue position, and with operatorsOnly set only operators see it.
     */
    static boolean canSendQueuePosition(
            final SnackControlConfig config,
            final SnackStatus status,
            final int queuePosition,
            final boolean operator
    ) {
        return config.jade.showQueuePosition
                && status != SnackStatus.ACTIVE
                && queuePosition > 0
                && (operator || !config.jade.queuePositionOperatorsOnly);
    }
}
