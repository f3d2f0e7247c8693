/*
 * Holds one parsed configuration element: its name, a map of string attributes, an optional text
 * value and the extension that declared it. putAttribute and putValue fill it, the
 * ConfigurationElement methods read it, and objects built from attribute values are kept in a
 * per-element cache.
 */
package com.amazon.platform.extension.internal;

import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.Extension;
import com.amazon.platform.extension.ExtensionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public final class ConfigurationElementImpl extends HasConfiguration implements
        ConfigurationElement {

    /**
     * Shared zero-length array returned for lookups that find nothing, such as an unknown
     * extension point ID in the registry.
     */
    static final ConfigurationElement[] EMPTY_LIST = {};
    private final Extension mDeclaringExtension;
    private Object mParent;
    private final String mName;
    private final Map<String, String> mAttributes;
    private String mValue;
    private final ExecutableCache mCachedExecutables;
    private String[] mCachedAttributeNames;

    public ConfigurationElementImpl(String name, Extension declaringExtension, Object parent) {
        mAttributes = new HashMap<>();
        mCachedExecutables = new ExecutableCache();
        mName = name;
        mDeclaringExtension = declaringExtension;
        mParent = parent;
    }

    @Override
    public Object createExecutableExtension(String nameOrData) throws ExtensionException {
        // The cache is keyed by the attribute name; only on a miss is the attribute's value read
        // and passed to the cache's put, whose result is returned. An absent attribute passes null
        // to put.
        Object executable = mCachedExecutables.get(nameOrData);
        if (executable == null) {
            executable = mCachedExecutables.put(nameOrData, getAttribute(nameOrData));
        }
        return executable;
    }

    @Override
    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    @Override
    public ConfigurationElement[] getConfigurationElements(String name) {
        // Keeps the children whose name equals the given one exactly, in the order the unfiltered
        // list gives; with no match the result is a zero-length array, not null.
        List<ConfigurationElement> elements = new ArrayList<>();
        for (ConfigurationElement element : getConfigurationElements()) {
            if (element.getName().equals(name)) {
                elements.add(element);
            }
        }
        return elements.toArray(new ConfigurationElement[elements.size()]);
    }

    @Override
    public Extension getDeclaringExtension() {
        return mDeclaringExtension;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    public void putAttribute(String key, String value) {
        // A second call with the same key replaces the earlier value.
        mAttributes.put(key, value);
        mCachedAttributeNames = null;
    }

    public void putValue(XmlPullParser parser, String value) {
        mValue = value;
    }

}
