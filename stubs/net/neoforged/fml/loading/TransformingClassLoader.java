// Stand-in for the NeoForge client's game class loader: defines the mod, the stand-ins and the
// client loop itself, passing each class through Mixin; everything else comes from the parent.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines classes under a few package prefixes itself, reading their bytes through the parent and
 * passing them through the Mixin transformer, while any other name goes to the parent.
 */
class TransformingClassLoader extends ClassLoader {
    private static final List<String> OWN = List.of(
        "com.brarolia.", "com.mojang.", "dev.ftb.", "net.minecraft.", "net.neoforged.");
    private final IMixinTransformer transformer;

    TransformingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super(parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (OWN.stream().noneMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            var loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            try (var in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) {
                    throw new ClassNotFoundException(name);
                }
                var bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
