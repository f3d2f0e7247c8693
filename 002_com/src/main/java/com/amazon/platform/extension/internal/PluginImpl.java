/*
 * A plugin identified by a required ID, with an optional name used only in toString.
 */
package com.amazon.platform.extension.internal;

import com.amazon.platform.extension.Plugin;
import com.amazon.platform.util.Preconditions;

/**
 * A plugin of the extension registry.
 */
public final class PluginImpl implements Plugin {

    private final String mId;
    private final String mName;

    public PluginImpl(String id, String name) {
        Preconditions.notNull(id, "id");
        mId = id;
        mName = name;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        // Gives "Plugin{a}" without a name and "Plugin{a, b}" with name b.
        return "Plugin{" + mId + (mName == null ? "" : ", " + mName) + "}";
    }
}
