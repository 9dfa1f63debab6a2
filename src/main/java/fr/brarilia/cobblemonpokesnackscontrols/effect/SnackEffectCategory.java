package fr.brarilia.cobblemonpokesnackscontrols.effect;

import java.util.Locale;

import net.minecraft.class_2960;

/**
 * One category per Cobblemon bait-effect type, named after the type id's path, plus OTHER.
 */
public enum SnackEffectCategory {
    NATURE,
    IV,
    EV,
    BITE_TIME,
    GENDER_CHANCE,
    LEVEL_RAISE,
    TYPING,
    EGG_GROUP,
    SHINY_REROLL,
    DROPS_REROLL,
    HA_CHANCE,
    POKEMON_CHANCE,
    FRIENDSHIP,
    RARITY_BUCKET,
    OTHER;

    /**
     * Matches the path only, as the Jade provider does, so "cobblemon:shiny_reroll" gives
     * SHINY_REROLL. A null or unknown type gives OTHER.
     */
    public static SnackEffectCategory fromType(final class_2960 type) {
        if (type != null) {
            for (final SnackEffectCategory category : values()) {
                if (category != OTHER && category.name().toLowerCase(Locale.ROOT).equals(type.method_12832())) {
                    return category;
                }
            }
        }
        return OTHER;
    }
}
