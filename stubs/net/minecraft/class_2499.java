// Stand-in for Minecraft's ListTag (intermediary class_2499): a list of NBT tags.
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    /** getCompound(index): the compound at that index, or an empty one. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2487 tag ? tag : new class_2487();
    }
}
