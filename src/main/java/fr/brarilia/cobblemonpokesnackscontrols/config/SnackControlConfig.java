/*
 * A plain mutable settings tree that Gson maps to and from JSON, with four public sections of
 * public fields. A key absent from the file keeps its field initialiser value: ConfigManagerTest
 * shows that a file naming only activity keys still leaves general.enabled true.
 */
package fr.brarilia.cobblemonpokesnackscontrols.config;

import fr.brarilia.cobblemonpokesnackscontrols.effect.SnackEffectCategory;

import java.util.EnumMap;
import java.util.Map;

/**
 * The settings file, read and written by Gson. Defaults live in the field initialisers.
 */
public final class SnackControlConfig {
    public General general = new General();
    public Activity activity = new Activity();
    public Jade jade = new Jade();
    /** Every category is present by default, so the written file shows them all. */
    public Map<SnackEffectCategory, EffectRule> effects = defaultEffects();

    /**
     * Puts one default EffectRule per category, OTHER included, into an EnumMap, which iterates in
     * declaration order, so the written file lists every category key.
     */
    private static Map<SnackEffectCategory, EffectRule> defaultEffects() {
        Map<SnackEffectCategory, EffectRule> effects = new EnumMap<>(SnackEffectCategory.class);
        for (SnackEffectCategory category : SnackEffectCategory.values()) {
            effects.put(category, new EffectRule());
        }
        return effects;
    }

    public static final class General {
        public boolean enabled = true;
        public boolean debugLogging = false;
    }

    public static final class Activity {
        /**
         * The tests show one ACTIVE snack per cluster at 1 and two at 2, with the rest on STANDBY.
         */
        public int maxActiveSnacksPerCluster = 1;
        public boolean pauseStandbySnacks = true;
        /**
         * In SnackActivityManagerTest, OLDEST_FIRST activates the earliest registered snacks of a
         * cluster and NEWEST_FIRST the latest.
         */
        public ActivationOrder activationOrder = ActivationOrder.OLDEST_FIRST;
    }

    public static final class Jade {
        public boolean enabled = true;
        public boolean showStatus = true;
        public boolean showCapacity = true;
        public boolean showQueuePosition = true;
        /**
         * PokeSnackJadeDataPolicy reads this only after showQueuePosition passes; when true,
         * non-operators get no queue position.
         */
        public boolean queuePositionOperatorsOnly = false;
    }

    public static final class EffectRule {
        public boolean enabled = true;
        /**
         * Multiplies each effect's chance in CobblemonBaitEffectAdapter, so at 2.0 a 0.25 chance
         * becomes 0.5.
         */
        public double chanceMultiplier = 1.0;
        public double valueMultiplier = 1.0;
    }

    public enum ActivationOrder {
        OLDEST_FIRST,
        NEWEST_FIRST
    }
}
