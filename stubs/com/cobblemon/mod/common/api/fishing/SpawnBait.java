// Stand-in for Cobblemon's SpawnBait; only its Effect is used: one bait effect (type, optional subcategory, chance, value).
package com.cobblemon.mod.common.api.fishing;

import net.minecraft.class_2960;

public final class SpawnBait {
    private SpawnBait() {
    }

    public static final class Effect {
        private final class_2960 type;
        private final class_2960 subcategory;
        private final double chance;
        private final double value;

        public Effect(class_2960 type, class_2960 subcategory, double chance, double value) {
            this.type = type;
            this.subcategory = subcategory;
            this.chance = chance;
            this.value = value;
        }

        public class_2960 getType() {
            return type;
        }

        public class_2960 getSubcategory() {
            return subcategory;
        }

        public double getChance() {
            return chance;
        }

        public double getValue() {
            return value;
        }
    }
}
