// Stand-in for Cobblemon's PokeSnackBlockEntity: a placed snack with its placer, lure flag and bait effects.
// Its random tick does the snack's native work in a plain form: each tick spawns a Pokemon, counted and printed.
package com.cobblemon.mod.common.block.entity;

import com.cobblemon.mod.common.api.fishing.SpawnBait;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_7225;

public class PokeSnackBlockEntity extends class_2586 {
    private UUID placedBy;
    private boolean lure;
    private List<SpawnBait.Effect> baitEffects = new ArrayList<>();
    private int spawns;

    public PokeSnackBlockEntity(class_2338 position) {
        super(position);
    }

    public PokeSnackBlockEntity(class_2338 position, UUID placedBy, boolean lure, List<SpawnBait.Effect> baitEffects) {
        super(position);
        this.placedBy = placedBy;
        this.lure = lure;
        this.baitEffects = new ArrayList<>(baitEffects);
    }

    public boolean isLure() {
        return lure;
    }

    public UUID getPlacedBy() {
        return placedBy;
    }

    public List<SpawnBait.Effect> getBaitEffects() {
        return List.copyOf(baitEffects);
    }

    public void randomTick() {
        spawns++;
        class_2338 position = method_11016();
        method_10997().method_8503().method_43496(class_2561.method_43470("Poke Snack at " + position + " spawned a Pokemon (spawns so far: " + spawns + ")"));
        method_5431();
    }

    @Override
    public void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        if (placedBy != null) {
            tag.method_10582("PlacedBy", placedBy.toString());
        }
        tag.method_10556("Lure", lure);
        tag.method_10569("Spawns", spawns);
        class_2499 effects = new class_2499();
        for (SpawnBait.Effect effect : baitEffects) {
            class_2487 effectTag = new class_2487();
            effectTag.method_10582("Type", effect.getType().toString());
            if (effect.getSubcategory() != null) {
                effectTag.method_10582("Subcategory", effect.getSubcategory().toString());
            }
            effectTag.method_10549("Chance", effect.getChance());
            effectTag.method_10549("Value", effect.getValue());
            effects.add(effectTag);
        }
        tag.method_10566("BaitEffects", effects);
    }

    @Override
    public void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        placedBy = tag.method_10545("PlacedBy") ? UUID.fromString(tag.method_10558("PlacedBy")) : null;
        lure = tag.method_10577("Lure");
        spawns = tag.method_10550("Spawns");
        baitEffects = new ArrayList<>();
        for (class_2520 element : tag.method_10554("BaitEffects", 10)) {
            class_2487 effectTag = (class_2487) element;
            baitEffects.add(new SpawnBait.Effect(
                    class_2960.method_12829(effectTag.method_10558("Type")),
                    effectTag.method_10545("Subcategory") ? class_2960.method_12829(effectTag.method_10558("Subcategory")) : null,
                    effectTag.method_10574("Chance"),
                    effectTag.method_10574("Value")));
        }
    }
}
