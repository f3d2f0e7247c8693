package com.amazon.platform.extension;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the executable extensions contributed to one extension point, each from the class named
 * by one attribute of its configuration elements.
 * @param <T> The type of the executables.
 */
public class ExecutableFactory<T> {

    private static final String TAG = ExecutableFactory.class.getSimpleName();

    private final String mExtensionPointId;
    private final String mAttributeName;
    private Class<T> mType;

    /**
     * @param extensionPointId The ID of the extension point.
     * @param attributeName The attribute that names the class of each executable.
     */
    public ExecutableFactory(String extensionPointId, String attributeName) {
        mExtensionPointId = extensionPointId;
        mAttributeName = attributeName;
    }

    /**
     * For an extension point named after the executables' type, with a "class" attribute.
     */
    public ExecutableFactory(Class<T> type) {
        this(type.getName(), "class");
        mType = type;
    }

    /**
     * @return The configuration elements of the extension point.
     */
    public ConfigurationElement[] getConfigurationElements(ExtensionRegistry registry) {
        return registry.getConfigurationElementsFor(mExtensionPointId);
    }

    /**
     * Creates the executable of one configuration element.
     * @throws ExtensionException If it could not be created.
     */
    @SuppressWarnings("unchecked")
    public T getExecutable(ConfigurationElement element) throws ExtensionException {
        try {
            final Object executable = element.createExecutableExtension(mAttributeName);
            return mType != null ? mType.cast(executable) : (T) executable;
        } catch (ClassCastException e) {
            throw new ExtensionException("Wrong type of executable for " + mExtensionPointId, e);
        }
    }

    /**
     * Creates the executables of all configuration elements, in their order. An element whose
     * executable can't be created is logged and skipped.
     */
    public List<T> getExecutables(ExtensionRegistry registry) {
        final List<T> executables = new ArrayList<>();
        for (ConfigurationElement element : getConfigurationElements(registry)) {
            try {
                executables.add(getExecutable(element));
            } catch (ExtensionException e) {
                Log.e(TAG, "Failed to create executable of " + mExtensionPointId, e);
            }
        }
        return executables;
    }
}
