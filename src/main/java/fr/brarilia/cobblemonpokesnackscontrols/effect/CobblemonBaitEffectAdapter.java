package fr.brarilia.cobblemonpokesnackscontrols.effect;

import com.cobblemon.mod.common.api.fishing.SpawnBait;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonSnackHooks;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the config's effect rules to the bait effects of a Poke Snack.
 */
public final class CobblemonBaitEffectAdapter {
    private CobblemonBaitEffectAdapter() {
    }

    /**
     * Drops effects whose rule is disabled and scales chance and value of the others, keeping their
     * order.
     */
    public static List<SpawnBait.Effect> adjust(final List<SpawnBait.Effect> effects) {
        final List<SpawnBait.Effect> adjusted = new ArrayList<>(effects.size());
        for (final SpawnBait.Effect effect : effects) {
            final ResolvedEffectRule rule = CobblemonSnackHooks.effectRule(SnackEffectCategory.fromType(effect.getType()));
            if (rule.enabled()) {
                adjusted.add(new SpawnBait.Effect(
                        effect.getType(),
                        effect.getSubcategory(),
                        effect.getChance() * rule.chanceMultiplier(),
                        effect.getValue() * rule.valueMultiplier()
                ));
            }
        }
        return adjusted;
    }
}
