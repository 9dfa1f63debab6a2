// Stand-in for Minecraft's SavedData (intermediary class_18): server-wide data that is saved when marked dirty.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 tag, class_7225.class_7874 registries);

    /** setDirty() */
    public void method_80() {
        method_78(true);
    }

    /** setDirty(boolean) */
    public void method_78(boolean dirty) {
        this.dirty = dirty;
    }

    /** isDirty() */
    public boolean method_79() {
        return dirty;
    }

    /** SavedData.Factory: how to make new data and how to read saved data. */
    public record class_8645<T extends class_18>(
            Supplier<T> constructor,
            BiFunction<class_2487, class_7225.class_7874, T> deserializer,
            class_4284 type
    ) {
    }
}
