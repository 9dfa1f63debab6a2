// Stand-in for Minecraft's Commands (intermediary class_2170): builds command literals.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class class_2170 {
    private class_2170() {
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** CommandSelection: which kind of server the commands are built for. */
    public enum class_5364 {
        /** DEDICATED */ field_25420
    }
}
