// Part of the stand-in host that replaces the game's launcher (Fabric Loader's Knot); not part of the mod.
package standin.launch;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;

/**
 * Defines itself, child-first and after Mixin transformation, every class whose .class file lies in the
 * class-path directory that holds Launcher.class (except standin.launch.*). Everything else comes from the parent.
 */
final class MixinClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private final ProtectionDomain domain = Launcher.class.getProtectionDomain();
    private final Path root;

    MixinClassLoader(ClassLoader parent) {
        super("standin-mixin", parent);
        try {
            root = Path.of(domain.getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        if (!Files.isDirectory(root)) {
            throw new IllegalStateException("Launcher must run from a class directory, not " + root);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                Path file = ownClassFile(name);
                c = file != null ? define(name, file) : getParent().loadClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private Path ownClassFile(String name) {
        if (name.startsWith("standin.launch.")) {
            return null;
        }
        // Knot transforms classes from the game and from every mod jar. This loader defines and
        // transforms only class files under the launcher's own class directory, so classes in jars
        // come untransformed from the parent.
        Path file = root.resolve(name.replace('.', '/') + ".class");
        return Files.isRegularFile(file) ? file : null;
    }

    private Class<?> define(String name, Path file) throws ClassNotFoundException {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        IMixinTransformer transformer = StandInMixinService.transformer();
        if (transformer == null) {
            throw new IllegalStateException("Mixin transformer not ready while loading " + name);
        }
        bytes = transformer.transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length, domain);
    }
}
