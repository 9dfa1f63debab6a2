// Stand-in for Cobblemon's PokeSnackBlock: its random tick hands on to the snack's block entity.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

public class PokeSnackBlock extends class_2248 {
    /** randomTick (the game also passes the block state and a random source, which nothing here reads). */
    public void randomTick(class_3218 level, class_2338 position) {
        if (level.method_8321(position) instanceof PokeSnackBlockEntity snack) {
            snack.randomTick();
        }
    }
}
