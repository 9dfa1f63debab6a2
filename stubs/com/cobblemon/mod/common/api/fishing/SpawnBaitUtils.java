// Stand-in for Cobblemon's SpawnBaitUtils: merges bait effects for display.
package com.cobblemon.mod.common.api.fishing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SpawnBaitUtils {
    private SpawnBaitUtils() {
    }

    /** One effect per (type, subcategory), in first-seen order: chances summed and capped at 1, values summed and rounded up. */
    public static List<SpawnBait.Effect> mergeEffects(List<SpawnBait.Effect> effects) {
        Map<List<Object>, SpawnBait.Effect> merged = new LinkedHashMap<>();
        for (SpawnBait.Effect effect : effects) {
            merged.merge(Arrays.asList(effect.getType(), effect.getSubcategory()), effect, (first, second) ->
                    new SpawnBait.Effect(first.getType(), first.getSubcategory(), first.getChance() + second.getChance(), first.getValue() + second.getValue()));
        }
        List<SpawnBait.Effect> result = new ArrayList<>();
        merged.values().forEach(effect -> result.add(new SpawnBait.Effect(effect.getType(), effect.getSubcategory(),
                Math.min(1.0, effect.getChance()), Math.ceil(effect.getValue()))));
        return result;
    }
}
