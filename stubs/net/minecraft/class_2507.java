// Stand-in for Minecraft's NbtIo (intermediary class_2507): writes a compound tag to a file and reads it back.
// The game's format is binary NBT; this stand-in keeps each value's type id beside it in JSON.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class class_2507 {
    private static final Gson GSON = new Gson();

    private class_2507() {
    }

    public static void write(class_2487 tag, Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, GSON.toJson(encode(tag)));
        } catch (IOException failure) {
            // This stub throws an UncheckedIOException on failure, while the game's NbtIo passes
            // the IOException on as a checked exception.
            throw new UncheckedIOException(failure);
        }
    }

    public static class_2487 read(Path file) {
        try {
            return (class_2487) decode(GSON.fromJson(Files.readString(file), JsonArray.class));
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    /** [typeId, value] */
    private static JsonArray encode(Object value) {
        JsonArray typed = new JsonArray();
        typed.add(class_2487.typeId(value));
        switch (value) {
            case class_2487 compound -> {
                JsonObject object = new JsonObject();
                compound.values.forEach((key, entry) -> object.add(key, encode(entry)));
                typed.add(object);
            }
            case class_2499 list -> {
                JsonArray array = new JsonArray();
                list.forEach(entry -> array.add(encode(entry)));
                typed.add(array);
            }
            case Boolean flag -> typed.add(flag);
            case Number number -> typed.add(number);
            default -> typed.add(String.valueOf(value));
        }
        return typed;
    }

    private static Object decode(JsonArray typed) {
        JsonElement value = typed.get(1);
        return switch (typed.get(0).getAsInt()) {
            case 1 -> value.getAsBoolean();
            case 3 -> value.getAsInt();
            case 4 -> value.getAsLong();
            case 6 -> value.getAsDouble();
            case 9 -> {
                class_2499 list = new class_2499();
                value.getAsJsonArray().forEach(entry -> list.add((class_2520) decode(entry.getAsJsonArray())));
                yield list;
            }
            case 10 -> {
                class_2487 compound = new class_2487();
                for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                    compound.values.put(entry.getKey(), decode(entry.getValue().getAsJsonArray()));
                }
                yield compound;
            }
            default -> value.getAsString();
        };
    }
}
