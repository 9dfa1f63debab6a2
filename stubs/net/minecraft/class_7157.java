// Stand-in for Minecraft's CommandBuildContext (intermediary class_7157); nothing in this project reads it.
package net.minecraft;

public interface class_7157 {
}
