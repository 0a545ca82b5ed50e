package com.belrero.gansugst.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Robolectric runs all tests of a class in one sandbox, so the app's static state (its
 * singletons, the current location, the logged-in user) would carry over from one test to the
 * next, where a phone starts each run in a fresh process. Before each test this runner puts the
 * static fields of the app, its libraries and the stand-ins back to the values they had when
 * their classes were first loaded, and drops Glide's one-a-process instances.
 */
public class PhoneRunner extends RobolectricTestRunner {
    private static final String[] PACKAGES = {"com/belrero", "com/amap", "com/youth", "com/scwang",
            "com/jzxiang", "com/lwkandroid", "com/google/android/gms", "io/github/rockerhieu"};
    /** Instances Glide keeps one a process, which the same reset clears. */
    private static final String[][] LIBRARY_SINGLETONS = {{"com.bumptech.glide.Glide", "glide"},
            {"com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper", "wrapper"}};
    private static final Map<ClassLoader, Map<Field, Object>> FRESH = new WeakHashMap<>();

    public PhoneRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Map<Field, Object> fresh = FRESH.get(loader);
        if (fresh == null) {
            fresh = new HashMap<>();
            File classes = new File("target/classes");
            for (String pkg : PACKAGES) {
                collect(new File(classes, pkg), pkg.replace('/', '.'), loader, fresh);
            }
            FRESH.put(loader, fresh);
        } else {
            for (Map.Entry<Field, Object> e : fresh.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        }
        for (String[] singleton : LIBRARY_SINGLETONS) {
            Field field = Class.forName(singleton[0], true, loader).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    private static void collect(File dir, String pkg, ClassLoader loader, Map<Field, Object> fresh) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, pkg + "." + f.getName(), loader, fresh);
            } else if (f.getName().endsWith(".class")) {
                try {
                    Class<?> cls = Class.forName(pkg + "." + f.getName().replace(".class", ""), true, loader);
                    for (Field field : cls.getDeclaredFields()) {
                        int m = field.getModifiers();
                        if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                            field.setAccessible(true);
                            fresh.put(field, field.get(null));
                        }
                    }
                } catch (Throwable ignored) {
                    // A class that cannot be loaded on its own keeps whatever state it gets.
                }
            }
        }
    }
}
