// Stand-in for Minecraft's ResourceKey (intermediary class_5321): a typed id, equal when the ids are equal.
package net.minecraft;

public final class class_5321<T> {
    private final class_2960 location;

    public class_5321(class_2960 location) {
        this.location = location;
    }

    public class_2960 method_29177() {
        return location;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_5321<?> key && key.location.equals(location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + location + "]";
    }
}
