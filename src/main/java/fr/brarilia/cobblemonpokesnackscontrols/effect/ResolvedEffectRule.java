package fr.brarilia.cobblemonpokesnackscontrols.effect;

/**
 * The rule in force for one effect category.
 */
public record ResolvedEffectRule(boolean enabled, double chanceMultiplier, double valueMultiplier) {
}
