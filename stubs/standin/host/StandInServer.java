// Stand-in host: does the game's part for the mod and no more. It starts the mods named by every fabric.mod.json
// (once per JVM), then runs a server whose one player types console lines: place, break, tick, look, tp, op,
// deop, stop, or a chat command for the Brigadier dispatcher. The world is saved under <run dir>/world.
// The launcher (standin.launch) loads this class through the Mixin-transforming class loader.
package standin.host;

import com.cobblemon.mod.common.api.fishing.SpawnBait;
import com.cobblemon.mod.common.block.PokeSnackBlock;
import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;

public final class StandInServer {
    private static final Gson GSON = new Gson();
    private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {
    };
    private static final class_7157 BUILD_CONTEXT = new class_7157() {
    };
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
    private static final PokeSnackBlock POKE_SNACK_BLOCK = new PokeSnackBlock();
    private static final List<Map.Entry<IServerDataProvider<BlockAccessor>, Class<?>>> DATA_PROVIDERS = new ArrayList<>();
    private static final List<Map.Entry<IBlockComponentProvider, Class<? extends class_2248>>> COMPONENT_PROVIDERS = new ArrayList<>();
    private static boolean modsStarted;

    private final MinecraftServer server;
    private final Path worldDirectory;
    private final PrintStream out;
    private final class_3222 player;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    private StandInServer(Path runDirectory, PrintStream out) {
        this.worldDirectory = runDirectory.resolve("world");
        this.out = out;
        this.server = new MinecraftServer(worldDirectory, out);
        this.player = new class_3222(PLAYER_ID, server.method_30002(), new class_243(0.5, 64, 0.5));
    }

    /** One server run: start, load the world, read console lines until "stop" or end of input, stop, save. */
    public static void run(Path runDirectory, InputStream in, PrintStream out) throws IOException {
        startMods(runDirectory);
        StandInServer instance = new StandInServer(runDirectory, out);
        CommandRegistrationCallback.EVENT.invoker().register(instance.dispatcher, BUILD_CONTEXT, class_2170.class_5364.field_25420);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(instance.server);
        instance.loadWorld();
        out.println("Server started; the player is at 0.5 64 0.5 in minecraft:overworld.");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null && !line.trim().equals("stop"); line = reader.readLine()) {
            if (!line.isBlank()) {
                instance.handle(line.trim());
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(instance.server);
        instance.saveWorld();
        out.println("Server stopped; world saved.");
    }

    /** As the game does once per launch: translations, then each mod's main and jade entrypoints. */
    private static void startMods(Path runDirectory) throws IOException {
        if (modsStarted) {
            return;
        }
        modsStarted = true;
        FabricLoader.getInstance().setGameDir(runDirectory);
        ClassLoader loader = StandInServer.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = GSON.fromJson(reader, JsonObject.class);
                mods.add(mod);
                URL lang = loader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
                if (lang != null) {
                    try (Reader langReader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        GSON.fromJson(langReader, JsonObject.class).entrySet()
                                .forEach(entry -> class_2561.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "main", loader)) {
                ((ModInitializer) entrypoint).onInitialize();
            }
        }
        IWailaCommonRegistration common = (provider, blockEntityClass) -> DATA_PROVIDERS.add(Map.entry(provider, blockEntityClass));
        IWailaClientRegistration client = (provider, blockClass) -> COMPONENT_PROVIDERS.add(Map.entry(provider, blockClass));
        // Jade calls registerClient only on the client, but here both registrations run in the
        // same process, so this host keeps the client's tooltip providers next to the server's
        // data providers.
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "jade", loader)) {
                ((IWailaPlugin) entrypoint).register(common);
                ((IWailaPlugin) entrypoint).registerClient(client);
            }
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String name, ClassLoader loader) {
        List<Object> instances = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints != null && entrypoints.has(name)) {
            for (JsonElement className : entrypoints.getAsJsonArray(name)) {
                try {
                    // Fabric Loader also accepts an entrypoint written as an object naming a
                    // language adapter, or as a static method or field reference. This host takes
                    // only plain class names and builds each one with its no-argument constructor,
                    // so any other form ends in an exception.
                    instances.add(Class.forName(className.getAsString(), true, loader).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException failure) {
                    throw new IllegalStateException("Cannot create entrypoint " + className, failure);
                }
            }
        }
        return instances;
    }

    private void handle(String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "place" -> place(words);
                case "break" -> breakSnack(words);
                // The game random-ticks a few randomly chosen blocks in each chunk section every
                // tick. This command instead runs the Poke Snack block's randomTick once at every
                // block entity's position in every level, whatever block entity is there.
                case "tick" -> server.levels().forEach(level -> level.blockEntities().forEach(blockEntity ->
                        POKE_SNACK_BLOCK.randomTick(level, blockEntity.method_11016())));
                case "look" -> look(words);
                case "tp" -> {
                    player.teleportTo(level(words, 4), new class_243(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                    out.println("Teleported to " + words[1] + " " + words[2] + " " + words[3] + " in " + player.method_51469().method_27983().method_29177());
                }
                case "op" -> {
                    player.setPermissionLevel(4);
                    out.println("Made Player a server operator");
                }
                case "deop" -> {
                    player.setPermissionLevel(0);
                    out.println("Player is no longer a server operator");
                }
                default -> {
                    try {
                        dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new class_2168(player));
                    } catch (CommandSyntaxException unknown) {
                        out.println(unknown.getMessage());
                    }
                }
            }
        } catch (RuntimeException failure) {
            out.println("Error: " + failure);
        }
    }

    /** place x y z [dimension] [type,chance,value[,subcategory]]... */
    private void place(String[] words) {
        class_3218 level = level(words, 4);
        class_2338 position = position(words);
        if (level.method_8321(position) != null) {
            out.println("There is already a block entity at " + position);
            return;
        }
        List<SpawnBait.Effect> effects = new ArrayList<>();
        for (int index = hasDimension(words, 4) ? 5 : 4; index < words.length; index++) {
            String[] parts = words[index].split(",");
            effects.add(new SpawnBait.Effect(id(parts[0]), parts.length > 3 ? id(parts[3]) : null,
                    Double.parseDouble(parts[1]), Double.parseDouble(parts[2])));
        }
        PokeSnackBlockEntity snack = new PokeSnackBlockEntity(position, player.method_5667(), true, effects);
        level.method_8438(snack);
        snack.method_31662(level);
        out.println("Placed a lure Poke Snack at " + position + " in " + level.method_27983().method_29177());
    }

    private void breakSnack(String[] words) {
        class_3218 level = level(words, 4);
        class_2338 position = position(words);
        class_2586 removed = level.method_8544(position);
        if (removed == null) {
            out.println("There is no block entity at " + position);
            return;
        }
        removed.method_11012();
        out.println("Broke the Poke Snack at " + removed.method_11016());
    }

    /** What Jade shows the player: the server providers write data, then the client providers draw the tooltip. */
    private void look(String[] words) {
        class_3218 level = level(words, 4);
        class_2338 position = position(words);
        class_2586 blockEntity = level.method_8321(position);
        if (!(blockEntity instanceof PokeSnackBlockEntity)) {
            out.println("Looking at nothing Jade describes at " + position);
            return;
        }
        class_2487 data = new class_2487();
        BlockAccessor accessor = new Accessor(blockEntity, level, position, player, data);
        DATA_PROVIDERS.stream().filter(entry -> entry.getValue().isInstance(blockEntity))
                .forEach(entry -> entry.getKey().appendServerData(data, accessor));
        out.println("Jade: Poke Snack at " + position);
        // Jade hands appendTooltip the player's plugin config, but this host passes null, so a
        // provider that read its config would get a NullPointerException here. The matching is
        // also always against the one Poke Snack block instance, not the block at the position.
        COMPONENT_PROVIDERS.stream().filter(entry -> entry.getValue().isInstance(POKE_SNACK_BLOCK))
                .forEach(entry -> entry.getKey().appendTooltip(line -> out.println("  " + line.getString()), accessor, null));
    }

    private record Accessor(class_2586 getBlockEntity, class_1937 getLevel, class_2338 getPosition, class_1657 getPlayer,
                            class_2487 getServerData) implements BlockAccessor {
    }

    /** The level a dimension word names, or the player's level when the word is missing or is an effect. */
    private class_3218 level(String[] words, int index) {
        return hasDimension(words, index) ? server.level(new class_5321<>(id(words[index]))) : player.method_51469();
    }

    private static boolean hasDimension(String[] words, int index) {
        return words.length > index && !words[index].contains(",");
    }

    private static class_2338 position(String[] words) {
        return new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static class_2960 id(String text) {
        class_2960 id = class_2960.method_12829(text);
        if (id == null) {
            throw new IllegalArgumentException("Invalid id " + text);
        }
        return id;
    }

    /** Each block entity: loadAdditional, then into its level and setLevel, as chunk loading does. */
    private void loadWorld() {
        // The game keeps block entities inside each chunk's data in its region files. This host
        // keeps all of them in one file, block_entities.dat, which is read here and written by
        // saveWorld.
        Path file = worldDirectory.resolve("block_entities.dat");
        if (!Files.exists(file)) {
            return;
        }
        for (class_2520 element : class_2507.read(file).method_10554("BlockEntities", 10)) {
            class_2487 tag = (class_2487) element;
            class_3218 level = server.level(new class_5321<>(id(tag.method_10558("Dimension"))));
            // The game picks a saved block entity's type from its id. Here every entry is rebuilt
            // as a Poke Snack block entity, whatever it was saved from.
            PokeSnackBlockEntity snack = new PokeSnackBlockEntity(new class_2338(tag.method_10550("X"), tag.method_10550("Y"), tag.method_10550("Z")));
            snack.method_11014(tag, REGISTRIES);
            level.method_8438(snack);
            snack.method_31662(level);
        }
    }

    private void saveWorld() {
        class_2499 blockEntities = new class_2499();
        for (class_3218 level : server.levels()) {
            for (class_2586 blockEntity : level.blockEntities()) {
                class_2487 tag = new class_2487();
                blockEntity.method_11007(tag, REGISTRIES);
                tag.method_10582("Dimension", level.method_27983().method_29177().toString());
                tag.method_10569("X", blockEntity.method_11016().method_10263());
                tag.method_10569("Y", blockEntity.method_11016().method_10264());
                tag.method_10569("Z", blockEntity.method_11016().method_10260());
                blockEntities.add(tag);
            }
        }
        class_2487 root = new class_2487();
        root.method_10566("BlockEntities", blockEntities);
        class_2507.write(root, worldDirectory.resolve("block_entities.dat"));
        server.dataStorage().method_125();
    }
}
