/*
 * Shows a lure snack's bait effects and activity state in a Jade block tooltip, in two halves that
 * meet through compound data. On the server, appendServerData checks the config, registers the
 * snack, and writes the merged bait effects plus whichever status, capacity and queue fields the
 * config and the queue policy allow. On the tooltip side, appendTooltip draws a line only for keys
 * that are present, so a key left unwritten hides its line. Bait effects become translated lines,
 * using a Cobblemon tooltip key, a nature key or a generic line depending on the effect type, with
 * shared number formatting.
 */
package fr.brarilia.cobblemonpokesnackscontrols.compat.jade;

import com.cobblemon.mod.common.api.fishing.SpawnBait;
import com.cobblemon.mod.common.api.fishing.SpawnBaitUtils;
import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;

import fr.brarilia.cobblemonpokesnackscontrols.CobblemonPokeSnacksControls;
import fr.brarilia.cobblemonpokesnackscontrols.CobblemonSnackHooks;
import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;
import fr.brarilia.cobblemonpokesnackscontrols.snack.SnackStatus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

enum PokeSnackJadeProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
    INSTANCE;

    /**
     * Root symbols keep '.' as the decimal separator whatever the default locale is. The pattern
     * prints at most two fraction digits and drops trailing zeros, so 12.5 stays "12.5" and 3.0
     * prints "3".
     */
    private static final DecimalFormat DECIMAL_FORMAT =
            new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * These effect type paths get their own Cobblemon tooltip key. Only the path is compared, so
     * the namespace of the type id is ignored, and any other type falls back to the generic line.
     */
    private static final Set<String> COBBLEMON_BAIT_TOOLTIP_TYPES = Set.of(
            "nature",
            "iv",
            "ev",
            "bite_time",
            "gender_chance",
            "level_raise",
            "typing",
            "egg_group",
            "shiny_reroll",
            "drops_reroll",
            "ha_chance",
            "pokemon_chance",
            "friendship",
            "rarity_bucket"
    );

    /**
     * Maps short stat ids, taken from the last segment of a subcategory path, to the segment used
     * in cobblemon.stat.<key>.name keys. For example, atk becomes attack.
     */
    private static final Map<String, String> COBBLEMON_STAT_KEYS = Map.of(
            "hp", "hp",
            "atk", "attack",
            "def", "defence",
            "spa", "special_attack",
            "spd", "special_defence",
            "spe", "speed"
    );

    @Override
    public void appendServerData(class_2487 data, BlockAccessor accessor) {
        SnackControlConfig config = CobblemonPokeSnacksControls.configManager().get();
        // Nothing is written when either the whole feature or the tooltip integration is switched
        // off, so the tooltip side then shows nothing.
        if (!config.general.enabled || !config.jade.enabled) {
            return;
        }

        class_2586 blockEntity = accessor.getBlockEntity();
        // Only lure snacks get data; any other block entity at this position leaves the compound
        // empty.
        if (!(blockEntity instanceof PokeSnackBlockEntity pokeSnack) || !pokeSnack.isLure()) {
            return;
        }

        // Only a server level can register the snack, and registration comes before the state
        // lookup below.
        if (accessor.getLevel() instanceof class_3218 serverLevel) {
            CobblemonSnackHooks.ensureSnackRegistered(serverLevel, pokeSnack);
        }
        // Bait effects are written even when the activity manager holds no state for this
        // position, so they can appear on their own.
        writeBaitEffects(data, pokeSnack);

        CobblemonPokeSnacksControls.snackActivityManager()
                .state(accessor.getLevel().method_27983(), accessor.getPosition())
                .ifPresent(state -> {
                    // The standby flag travels with the status because the tooltip needs it to
                    // tell a paused standby snack from one that is over capacity.
                    if (config.jade.showStatus) {
                        data.method_10582(PokeSnackJadeData.STATUS, state.status().name());
                        data.method_10556(PokeSnackJadeData.PAUSES_STANDBY, config.activity.pauseStandbySnacks);
                    }
                    // Count and limit are written together, and the tooltip shows capacity only
                    // when both keys exist.
                    if (config.jade.showCapacity) {
                        data.method_10569(PokeSnackJadeData.ACTIVE_COUNT, state.activeInCluster());
                        data.method_10569(PokeSnackJadeData.ACTIVE_LIMIT, config.activity.maxActiveSnacksPerCluster);
                    }
                    // Operators are players with permission level 2 or higher
                    class_1657 viewer = accessor.getPlayer();
                    // A viewer that is not a server player is never treated as an operator.
                    boolean operator = viewer instanceof class_3222 player && player.method_5687(2);
                    // The policy decides whether the queue position is sent, from the config,
                    // status, position and operator flag. When it refuses, the key is absent and
                    // the tooltip shows no queue line.
                    boolean canSeeQueue = PokeSnackJadeDataPolicy.canSendQueuePosition(
                            config,
                            state.status(),
                            state.queuePosition(),
                            operator
                    );
                    if (canSeeQueue) {
                        data.method_10569(PokeSnackJadeData.QUEUE_POSITION, state.queuePosition());
                    }
                });
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig pluginConfig) {
        class_2487 data = accessor.getServerData();
        boolean hasStatus = data.method_10545(PokeSnackJadeData.STATUS);
        boolean hasCapacity = data.method_10545(PokeSnackJadeData.ACTIVE_COUNT);
        boolean hasQueue = data.method_10545(PokeSnackJadeData.QUEUE_POSITION);
        // 9 is the NBT list tag type
        boolean hasBaitEffects = data.method_10573(PokeSnackJadeData.BAIT_EFFECTS, 9);

        // Key presence is the only signal: an empty compound, as when the block is not a lure or
        // the feature is off, adds nothing.
        if (!hasStatus && !hasCapacity && !hasQueue && !hasBaitEffects) {
            return;
        }

        // Bait effects come first; appendBaitEffects repeats its own list check, so it adds
        // nothing when the list is missing or empty.
        appendBaitEffects(tooltip, data);

        if (hasStatus) {
            // The name was written from status().name() on the server side, so valueOf maps it
            // back to the same constant.
            SnackStatus status = SnackStatus.valueOf(data.method_10558(PokeSnackJadeData.STATUS));
            boolean pausesStandby = data.method_10577(PokeSnackJadeData.PAUSES_STANDBY);
            class_2561 line;
            // Any status other than ACTIVE is described by the standby flag: paused standby when
            // the flag is set, over capacity otherwise.
            if (status == SnackStatus.ACTIVE) {
                line = class_2561.method_43471("jade.cobblemon_pokesnacks_controls.status.active")
                        .method_27692(class_124.field_1060);
            } else if (pausesStandby) {
                line = class_2561.method_43471("jade.cobblemon_pokesnacks_controls.status.standby")
                        .method_27692(class_124.field_1054);
            } else {
                line = class_2561.method_43471("jade.cobblemon_pokesnacks_controls.status.over_capacity")
                        .method_27692(class_124.field_1054);
            }
            tooltip.add(line);
        }

        // ACTIVE_LIMIT is checked here as well, since only ACTIVE_COUNT was tested above.
        if (hasCapacity && data.method_10545(PokeSnackJadeData.ACTIVE_LIMIT)) {
            tooltip.add(class_2561.method_43469(
                    "jade.cobblemon_pokesnacks_controls.capacity",
                    data.method_10550(PokeSnackJadeData.ACTIVE_COUNT),
                    data.method_10550(PokeSnackJadeData.ACTIVE_LIMIT)
            ));
        }

        if (hasQueue) {
            tooltip.add(class_2561.method_43469(
                    "jade.cobblemon_pokesnacks_controls.queue",
                    data.method_10550(PokeSnackJadeData.QUEUE_POSITION)
            ).method_27692(class_124.field_1080));
        }
    }

    @Override
    public class_2960 getUid() {
        // The same id serves both the server-data role and the tooltip role of this one instance.
        return PokeSnackJadeData.UID;
    }

    private static void writeBaitEffects(class_2487 data, PokeSnackBlockEntity pokeSnack) {
        // Effects are merged before sending, so each list entry is an already combined effect.
        List<SpawnBait.Effect> effects = SpawnBaitUtils.mergeEffects(pokeSnack.getBaitEffects());
        // An empty effect list writes no key, so the tooltip gets no bait header.
        if (effects.isEmpty()) {
            return;
        }

        class_2499 effectTags = new class_2499();
        for (SpawnBait.Effect effect : effects) {
            class_2487 effectTag = new class_2487();
            effectTag.method_10582(PokeSnackJadeData.BAIT_EFFECT_TYPE, effect.getType().toString());
            class_2960 subcategory = effect.getSubcategory();
            // Subcategory is stored only when present; the reading side checks for the key and
            // treats its absence as null.
            if (subcategory != null) {
                effectTag.method_10582(PokeSnackJadeData.BAIT_EFFECT_SUBCATEGORY, subcategory.toString());
            }
            effectTag.method_10549(PokeSnackJadeData.BAIT_EFFECT_CHANCE, effect.getChance());
            effectTag.method_10549(PokeSnackJadeData.BAIT_EFFECT_VALUE, effect.getValue());
            effectTags.add(effectTag);
        }

        data.method_10566(PokeSnackJadeData.BAIT_EFFECTS, effectTags);
    }

    private static void appendBaitEffects(ITooltip tooltip, class_2487 data) {
        if (!data.method_10573(PokeSnackJadeData.BAIT_EFFECTS, 9)) {
            return;
        }

        // 10 is the NBT compound tag type
        class_2499 effects = data.method_10554(PokeSnackJadeData.BAIT_EFFECTS, 10);
        // A list that exists but is empty still adds nothing, so the header never appears without
        // at least one effect line.
        if (effects.isEmpty()) {
            return;
        }

        tooltip.add(class_2561.method_43471("cobblemon.fishing_bait_effect_header")
                .method_27692(class_124.field_1065));
        for (int index = 0; index < effects.size(); index++) {
            tooltip.add(formatBaitEffect(effects.method_10602(index))
                    .method_27692(class_124.field_1080));
        }
    }

    private static class_5250 formatBaitEffect(class_2487 effectTag) {
        // Type and subcategory are parsed back from their strings, and a type that comes back null
        // is shown as inert.
        class_2960 type = class_2960.method_12829(effectTag.method_10558(PokeSnackJadeData.BAIT_EFFECT_TYPE));
        class_2960 subcategory = effectTag.method_10545(PokeSnackJadeData.BAIT_EFFECT_SUBCATEGORY)
                ? class_2960.method_12829(effectTag.method_10558(PokeSnackJadeData.BAIT_EFFECT_SUBCATEGORY))
                : null;
        double chance = effectTag.method_10574(PokeSnackJadeData.BAIT_EFFECT_CHANCE);
        double value = effectTag.method_10574(PokeSnackJadeData.BAIT_EFFECT_VALUE);

        // Example: cobblemon:bite_time has path bite_time, which is in the set, so it uses
        // cobblemon.fishing_bait_effects.bite_time.tooltip with chance 0.5 shown as "50" and value
        // 0.25 shown as "25".
        String typePath = type == null ? "inert" : type.method_12832();
        if (COBBLEMON_BAIT_TOOLTIP_TYPES.contains(typePath)) {
            // Nature uses this mod's own key instead of the Cobblemon one, with the same three
            // arguments.
            if ("nature".equals(typePath)) {
                return class_2561.method_43469(
                        "jade.cobblemon_pokesnacks_controls.bait.effect.nature_stat",
                        formatPercent(chance),
                        displaySubcategory(typePath, subcategory),
                        formatEffectValue(typePath, value)
                );
            }
            return class_2561.method_43469(
                    "cobblemon.fishing_bait_effects." + typePath + ".tooltip",
                    formatPercent(chance),
                    displaySubcategory(typePath, subcategory),
                    formatEffectValue(typePath, value)
            );
        }

        // Unlisted types get a generic line with three parts: the chance as a percent, the type as
        // readable text (or the inert label when null), and the raw value unscaled.
        class_2561 displayedType = type == null
                ? class_2561.method_43471("cobblemon.fishing_bait_effects.inert.tooltip")
                : class_2561.method_43470(displayResource(type));
        return class_2561.method_43469(
                "jade.cobblemon_pokesnacks_controls.bait.effect.generic",
                formatPercent(chance),
                displayedType,
                formatNumber(value)
        );
    }

    private static class_2561 displaySubcategory(String effectTypePath, class_2960 subcategory) {
        // A missing subcategory shows as a dash.
        if (subcategory == null) {
            return class_2561.method_43470("-");
        }

        // Typing and egg group use only the last path segment, gender uses the whole path, and
        // nature, iv and ev go through statLangKey. Anything else is shown as readable resource
        // text.
        return switch (effectTypePath) {
            case "typing" -> class_2561.method_43471("cobblemon.type." + normalizedSubcategoryPath(subcategory));
            case "nature" -> class_2561.method_43471("cobblemon.stat." + statLangKey(subcategory) + ".name");
            case "gender_chance" ->
                    class_2561.method_43471("cobblemon.gender." + subcategory.method_12832());
            case "iv", "ev" -> class_2561.method_43471("cobblemon.stat." + statLangKey(subcategory) + ".name");
            case "egg_group" -> class_2561.method_43471("cobblemon.egg_group." + normalizedSubcategoryPath(subcategory));
            default -> class_2561.method_43470(displayResource(subcategory));
        };
    }

    private static String statLangKey(class_2960 subcategory) {
        String path = normalizedSubcategoryPath(subcategory);
        // Unknown ids pass through unchanged: stats/atk gives attack, while stats/luck gives luck.
        return COBBLEMON_STAT_KEYS.getOrDefault(path, path);
    }

    private static String normalizedSubcategoryPath(class_2960 subcategory) {
        String path = subcategory.method_12832();
        int slash = path.lastIndexOf('/');
        // Example: stats/spe returns spe, and a path without a slash is returned whole.
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    private static String formatEffectValue(String effectTypePath, double value) {
        // Bite time values are scaled like a chance, so 0.25 reads 25; every other type prints its
        // value as it is.
        if ("bite_time".equals(effectTypePath)) {
            return formatPercent(value);
        }
        return formatNumber(value);
    }

    private static String formatPercent(double value) {
        // Only multiplies by 100, so any percent sign must come from the translation text.
        // Example: 0.125 gives 12.5.
        return formatNumber(value * 100.0);
    }

    // DecimalFormat is not thread-safe
    private static String formatNumber(double value) {
        // All formatting locks the one shared formatter, so concurrent tooltip builds cannot
        // interleave its internal state.
        synchronized (DECIMAL_FORMAT) {
            return DECIMAL_FORMAT.format(value);
        }
    }

    private static String displayResource(class_2960 id) {
        String namespace = id.method_12836();
        // Underscores become spaces, and the cobblemon and minecraft namespaces are hidden:
        // cobblemon:bite_time reads bite time, while othermod:big_bait reads othermod:big bait.
        String path = id.method_12832().replace('_', ' ');
        if ("cobblemon".equals(namespace) || "minecraft".equals(namespace)) {
            return path;
        }
        return namespace + ":" + path;
    }

}
