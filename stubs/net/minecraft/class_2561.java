// Stand-in for Minecraft's Component (intermediary class_2561): chat text, literal or translated, shown as plain text.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface class_2561 {
    /** The game's Language: translation key to format, filled by the host from the loaded mods' en_us.json. */
    Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    static class_5250 method_43470(String text) {
        return new class_5250(text, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** The text as a player reads it, translated; styles are not shown. */
    String getString();
}
