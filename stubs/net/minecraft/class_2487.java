// Stand-in for Minecraft's CompoundTag (intermediary class_2487): named NBT values; a missing or mistyped key reads as empty.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    /** Values are Long, Integer, Double, String, Boolean, or a nested class_2520. */
    final Map<String, Object> values = new LinkedHashMap<>();

    /** The NBT type id of a value: 1 byte (boolean), 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound. */
    static int typeId(Object value) {
        return switch (value) {
            case Boolean ignored -> 1;
            case Integer ignored -> 3;
            case Long ignored -> 4;
            case Double ignored -> 6;
            case String ignored -> 8;
            case class_2499 ignored -> 9;
            case class_2487 ignored -> 10;
            default -> 0;
        };
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public boolean method_10573(String key, int type) {
        return values.containsKey(key) && typeId(values.get(key)) == type;
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public double method_10574(String key) {
        return values.get(key) instanceof Number number ? number.doubleValue() : 0.0;
    }

    public void method_10549(String key, double value) {
        values.put(key, value);
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Boolean flag && flag;
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    /** getList(key, elementType): the list when its elements are of that type (or it is empty), else an empty list. */
    public class_2499 method_10554(String key, int type) {
        if (values.get(key) instanceof class_2499 list && list.stream().allMatch(tag -> typeId(tag) == type)) {
            return list;
        }
        return new class_2499();
    }

    public void method_10566(String key, class_2520 tag) {
        values.put(key, tag);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
