// Part of the stand-in host that replaces the game's launcher (Fabric Loader's Knot); not part of the mod.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/** Boots Mixin like Knot does, then runs the stand-in server inside the mixin-transforming class loader. */
public final class Launcher {
    private static volatile MixinClassLoader loader;

    private Launcher() {
    }

    public static void main(String[] args) {
        String runDir = args.length > 0 ? args[0] : "run";
        run(Path.of(runDir), System.in, System.out);
    }

    public static synchronized void run(Path runDir, InputStream in, PrintStream out) {
        try {
            if (loader == null) {
                loader = new MixinClassLoader(Launcher.class.getClassLoader());
                bootstrapMixin();
            }
            Class<?> server = Class.forName("standin.host.StandInServer", true, loader);
            Method run = server.getMethod("run", Path.class, InputStream.class, PrintStream.class);
            run.invoke(null, runDir, in, out);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The loader that defines (and mixin-transforms) the project's classes; null before the first run. */
    static ClassLoader classLoader() {
        return loader;
    }

    private static void bootstrapMixin() throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        // MixinEnvironment.gotoPhase is package-private; Fabric Loader calls it the same way.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    }

    /** The "mixins" entries of every fabric.mod.json on the class path. */
    private static Set<String> mixinConfigs() throws Exception {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> files = Launcher.class.getClassLoader().getResources("fabric.mod.json");
        while (files.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                if (!mod.has("mixins")) {
                    continue;
                }
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    configs.add(entry.getAsString());
                }
            }
        }
        return configs;
    }
}
