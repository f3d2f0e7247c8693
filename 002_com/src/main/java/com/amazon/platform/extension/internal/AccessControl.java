package com.amazon.platform.extension.internal;

import com.amazon.platform.extension.Plugin;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides which plugins may contribute to an extension point. While no plugin has been allowed
 * explicitly, every plugin may.
 */
final class AccessControl {

    private final Set<String> mAllowedPluginIds = new HashSet<>();

    void allow(String pluginId) {
        mAllowedPluginIds.add(pluginId);
    }

    boolean checkAccess(Plugin plugin) {
        return mAllowedPluginIds.isEmpty() || mAllowedPluginIds.contains(plugin.getId());
    }
}
