// Stand-in for Minecraft's ChatFormatting (intermediary class_124): colours and text styles.
package net.minecraft;

public enum class_124 {
    /** dark gray */ field_1063,
    /** gray */ field_1080,
    /** aqua */ field_1075,
    /** gold */ field_1065,
    /** green */ field_1060,
    /** light purple */ field_1076,
    /** yellow */ field_1054,
    /** red */ field_1061,
    /** bold */ field_1067
}
