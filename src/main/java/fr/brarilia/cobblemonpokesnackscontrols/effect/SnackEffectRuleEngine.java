package fr.brarilia.cobblemonpokesnackscontrols.effect;

import fr.brarilia.cobblemonpokesnackscontrols.config.SnackControlConfig;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * Resolves effect rules from the config of the moment.
 */
public final class SnackEffectRuleEngine {
    private static final ResolvedEffectRule NEUTRAL = new ResolvedEffectRule(true, 1.0, 1.0);

    private final Supplier<SnackControlConfig> configSupplier;

    public SnackEffectRuleEngine(final Supplier<SnackControlConfig> configSupplier) {
        this.configSupplier = Objects.requireNonNull(configSupplier, "configSupplier");
    }

    /**
     * A neutral rule (enabled, both multipliers 1) when the mod is disabled or the category has no
     * rule.
     */
    public ResolvedEffectRule resolve(final SnackEffectCategory category) {
        final SnackControlConfig config = configSupplier.get();
        final SnackControlConfig.EffectRule rule = config.effects.get(category);
        if (!config.general.enabled || rule == null) {
            return NEUTRAL;
        }
        return new ResolvedEffectRule(rule.enabled, rule.chanceMultiplier, rule.valueMultiplier);
    }
}
