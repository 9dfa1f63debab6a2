// Stand-in for Minecraft's Tag (intermediary class_2520): an NBT value that can nest in compounds and lists.
package net.minecraft;

public interface class_2520 {
}
