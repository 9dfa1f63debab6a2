// Stand-in for Minecraft's HolderLookup (intermediary class_7225); its Provider is handed to save and load calls.
package net.minecraft;

public interface class_7225 {
    /** HolderLookup.Provider: the registries; nothing in this project reads them. */
    interface class_7874 {
    }
}
