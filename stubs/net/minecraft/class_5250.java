// Stand-in for Minecraft's MutableComponent (intermediary class_5250): a component with styles and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class class_5250 implements class_2561 {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** withStyle: styles do not show in plain text, so they are not kept. */
    public class_5250 method_27692(class_124 style) {
        return this;
    }

    public class_5250 method_27695(class_124... styles) {
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** A key with no translation shows as the key followed by its arguments. */
    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (text != null) {
            out.append(text);
        } else {
            Object[] shown = Arrays.stream(args).map(arg -> arg instanceof class_2561 part ? part.getString() : String.valueOf(arg)).toArray();
            String format = LANGUAGE.get(key);
            out.append(format != null
                    ? String.format(Locale.ROOT, format, shown)
                    : key + (shown.length == 0 ? "" : Arrays.stream(shown).map(String::valueOf).collect(Collectors.joining(", ", "[", "]"))));
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }
}
