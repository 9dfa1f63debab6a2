/*
 * Tests how effect rules reshape a list of bait effects through CobblemonBaitEffectAdapter and how
 * effect type ids map to SnackEffectCategory. Each test edits the live config object, which
 * InitializedModTest reloads afterwards, so edits do not carry into the next test.
 */
package fr.brarilia.cobblemonpokesnackscontrols.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.api.fishing.SpawnBait;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonPokeSnacksControls;
import fr.brarilia.cobblemonpokesnackscontrols.InitializedModTest;
import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;

import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class BaitEffectRulesTest extends InitializedModTest {
    /**
     * The four effects cover the cases: one category to disable, one to scale, a type matching no
     * category that falls into OTHER, and one left untouched.
     */
    private static final List<SpawnBait.Effect> EFFECTS = List.of(
            effect("cobblemon:shiny_reroll", 0.1, 1.0),
            effect("cobblemon:nature", 0.25, 2.0),
            effect("mymod:big_bait", 0.5, 3.0),
            effect("cobblemon:iv", 0.4, 4.0)
    );

    private static SpawnBait.Effect effect(String type, double chance, double value) {
        return new SpawnBait.Effect(class_2960.method_12829(type), null, chance, value);
    }

    private static SnackControlConfig config() {
        return CobblemonPokeSnacksControls.configManager().get();
    }

    @Test
    void disabledCategoriesAreDroppedAndMultipliersScaleInOrder() {
        // Traced: shiny_reroll and big_bait (OTHER) are dropped. Nature goes to 0.25 × 2.0 = 0.5
        // chance and 2.0 × 0.5 = 1.0 value. Iv stays at 0.4, and the two survivors keep their
        // input order.
        config().effects.get(SnackEffectCategory.SHINY_REROLL).enabled = false;
        config().effects.get(SnackEffectCategory.OTHER).enabled = false;
        config().effects.get(SnackEffectCategory.NATURE).chanceMultiplier = 2.0;
        config().effects.get(SnackEffectCategory.NATURE).valueMultiplier = 0.5;

        List<SpawnBait.Effect> adjusted = CobblemonBaitEffectAdapter.adjust(EFFECTS);

        assertEquals(List.of("cobblemon:nature", "cobblemon:iv"), adjusted.stream().map(e -> e.getType().toString()).toList());
        assertEquals(0.5, adjusted.get(0).getChance());
        assertEquals(1.0, adjusted.get(0).getValue());
        assertEquals(0.4, adjusted.get(1).getChance());
    }

    @Test
    void disabledModLeavesEveryEffectUnchanged() {
        // With the mod disabled, every category resolves to the neutral rule, so even a disabled
        // category and a zero multiplier change nothing.
        config().general.enabled = false;
        config().effects.get(SnackEffectCategory.SHINY_REROLL).enabled = false;
        config().effects.get(SnackEffectCategory.IV).chanceMultiplier = 0.0;

        List<SpawnBait.Effect> adjusted = CobblemonBaitEffectAdapter.adjust(EFFECTS);

        assertEquals(4, adjusted.size());
        assertEquals(0.4, adjusted.get(3).getChance());
    }

    @Test
    void typesMatchByPathAndUnknownOnesFallIntoOther() {
        // Only the path is compared, so othermod:bite_time still gives BITE_TIME, while
        // cobblemon:other lands in OTHER through the fallback, because OTHER is skipped in the
        // name match.
        assertEquals(SnackEffectCategory.BITE_TIME, SnackEffectCategory.fromType(class_2960.method_12829("othermod:bite_time")));
        assertEquals(SnackEffectCategory.OTHER, SnackEffectCategory.fromType(class_2960.method_12829("mymod:big_bait")));
        assertEquals(SnackEffectCategory.OTHER, SnackEffectCategory.fromType(class_2960.method_12829("cobblemon:other")));
    }
}
