/*
 * Holds the provider id and the data keys that the server side writes and the tooltip side reads
 * for a snack's status, so both sides must use these same strings.
 */
package fr.brarilia.cobblemonpokesnackscontrols.compat.jade;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonPokeSnacksControls;

import net.minecraft.class_2960;

final class PokeSnackJadeData {
    static final class_2960 UID = class_2960.method_60655(CobblemonPokeSnacksControls.MOD_ID, "poke_snack_status");
    static final String STATUS = "CPSC_Status";
    static final String ACTIVE_COUNT = "CPSC_ActiveCount";
    static final String ACTIVE_LIMIT = "CPSC_ActiveLimit";
    static final String QUEUE_POSITION = "CPSC_QueuePosition";
    static final String PAUSES_STANDBY = "CPSC_PausesStandby";
    static final String BAIT_EFFECTS = "CPSC_BaitEffects";
    /**
     * The four keys from here down name fields inside each bait-effect entry, not top-level keys.
     */
    static final String BAIT_EFFECT_TYPE = "Type";
    static final String BAIT_EFFECT_SUBCATEGORY = "Subcategory";
    static final String BAIT_EFFECT_CHANCE = "Chance";
    static final String BAIT_EFFECT_VALUE = "Value";

    private PokeSnackJadeData() {
    }
}
