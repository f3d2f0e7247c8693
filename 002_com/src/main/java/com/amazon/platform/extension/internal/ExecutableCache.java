package com.amazon.platform.extension.internal;

import com.amazon.platform.extension.ExtensionException;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates executable extensions from class names and keeps one instance for each attribute name.
 */
final class ExecutableCache {

    private final Map<String, Object> mExecutables = new HashMap<>();

    synchronized Object get(String name) {
        return mExecutables.get(name);
    }

    /**
     * Creates an instance of the class through its no-argument constructor and keeps it under the
     * name.
     * @return The new instance.
     * @throws ExtensionException If the class is not given, not found or can't be created.
     */
    synchronized Object put(String name, String className) throws ExtensionException {
        if (className == null) {
            throw new ExtensionException("No class given in attribute " + name);
        }
        final Object executable;
        try {
            executable = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            throw new ExtensionException("Failed to create executable extension " + className, e);
        }
        mExecutables.put(name, executable);
        return executable;
    }
}
