// Stand-in for Fabric Loader's launch: a Java agent that reads every fabric.mod.json on the class path,
// applies the listed mixin configs with the real Mixin library as classes load, and calls the entrypoints.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInLoader {
    private static final String[] UNTRANSFORMED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/"};
    private static final ThreadLocal<Boolean> TRANSFORMING = ThreadLocal.withInitial(() -> false);
    private static volatile Map<String, List<String>> entrypoints;

    private StandInLoader() {
    }

    public static void premain(String args, Instrumentation inst) throws IOException {
        List<String> configs = new ArrayList<>();
        Map<String, List<String>> found = new HashMap<>();
        Enumeration<URL> mods = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                // Only "mixins" and "entrypoints" are read; ids, versions and dependencies, which
                // Fabric Loader checks, are ignored here.
                JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
                if (mod.has("mixins")) {
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        // An entry's "environment" field is not read, so every config is applied,
                        // whereas Fabric Loader skips configs meant for the other side.
                        configs.add(name(config, "config"));
                    }
                }
                if (mod.has("entrypoints")) {
                    for (Map.Entry<String, JsonElement> key : mod.getAsJsonObject("entrypoints").entrySet()) {
                        for (JsonElement value : key.getValue().getAsJsonArray()) {
                            // Any "adapter" is ignored and each value is taken as a class name;
                            // Fabric Loader's default adapter also resolves "Class::member"
                            // references.
                            found.computeIfAbsent(key.getKey(), k -> new ArrayList<>()).add(name(value, "value"));
                        }
                    }
                }
            }
        }

        MixinBootstrap.init();
        // The stand-in game is a client with its server in the same process: apply client mixins too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        StandInMixinService.phaseConsumer.accept(Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                if (loader == null || className == null || redefined != null || TRANSFORMING.get() || untransformed(className)) {
                    return null;
                }
                TRANSFORMING.set(true);
                try {
                    String name = className.replace('/', '.');
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // The JVM ignores a transformer's exceptions and would define the class unmixed, so
                    // report the error and hand back bytes that make the class fail to load instead.
                    System.err.println("[StandInLoader] Mixin failed on " + className + ", the class will not load:");
                    t.printStackTrace();
                    return new byte[] {0};
                } finally {
                    TRANSFORMING.set(false);
                }
            }
        });
        entrypoints = found;
    }

    /** Creates each class listed under {@code key} ("main" or "client") and calls its entrypoint method. */
    public static void invokeEntrypoints(String key) {
        // Fabric Loader also serves "server" and custom keys; only these two are known here.
        if (!key.equals("main") && !key.equals("client")) {
            throw new IllegalArgumentException("Unknown entrypoint key: " + key);
        }
        Map<String, List<String>> all = entrypoints;
        if (all == null) {
            throw new IllegalStateException("The stand-in Fabric Loader never ran: start Java with "
                    + "-javaagent:<stubs jar> so that it reads fabric.mod.json and applies the mixins");
        }
        for (String className : all.getOrDefault(key, List.of())) {
            Object entrypoint;
            try {
                entrypoint = Class.forName(className, true, ClassLoader.getSystemClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the " + key + " entrypoint " + className, e);
            }
            if (key.equals("main")) {
                ((ModInitializer) entrypoint).onInitialize();
            } else {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
    }

    private static String name(JsonElement entry, String field) {
        return entry.isJsonPrimitive() ? entry.getAsString() : entry.getAsJsonObject().get(field).getAsString();
    }

    private static boolean untransformed(String className) {
        for (String prefix : UNTRANSFORMED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
