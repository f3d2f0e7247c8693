package com.amazon.traffic.automation.notification.pushaction.extension;

import android.util.Log;

import com.amazon.mshop.push.action.model.extension.PushActionExtension;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.ExtensionRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * The push actions that plug-ins add: each "actionExtension" registered at
 * com.amazon.mshop.pushActionExtensionPoint names the action type it serves and its class. They are
 * created on the first look-up; one whose class can't be created is logged and left out.
 */
public class PushActionExtensionLoader {
    private static final String TAG = PushActionExtensionLoader.class.getSimpleName();
    static final String EXTENSION_POINT = "com.amazon.mshop.pushActionExtensionPoint";

    private final ExtensionRegistry mRegistry;
    private Map<String, PushActionExtension> mExtensions;

    public PushActionExtensionLoader(ExtensionRegistry registry) {
        mRegistry = registry;
    }

    /**
     * The extension that serves the given action type, or null when none does.
     */
    public synchronized PushActionExtension getExtension(String pushActionType) {
        if (mExtensions == null) {
            mExtensions = new HashMap<>();
            ExecutableFactory<PushActionExtension> factory = new ExecutableFactory<>(EXTENSION_POINT, "class");
            for (ConfigurationElement element : factory.getConfigurationElements(mRegistry)) {
                try {
                    mExtensions.put(element.getAttribute("type"), factory.getExecutable(element));
                } catch (ExtensionException e) {
                    Log.e(TAG, "Cannot create the push action extension " + element.getAttribute("class"), e);
                }
            }
        }
        return mExtensions.get(pushActionType);
    }
}
