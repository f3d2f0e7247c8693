package com.amazon.platform.navigation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A navigation in a {@link NavigationHost}, with where its data came from and timing metadata.
 */
public class NavigationEvent {

    private final NavigationHost mTarget;
    private String mDataSource;
    private final Map<String, Object> mMetadata = new ConcurrentHashMap<>();

    public NavigationEvent(final NavigationHost target) {
        this(target, null);
    }

    public NavigationEvent(final NavigationHost target, final String dataSource) {
        mTarget = target;
        mDataSource = dataSource;
    }

    public NavigationHost getTarget() {
        return mTarget;
    }

    public boolean hasDataSource() {
        return mDataSource != null;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void setDataSource(final String dataSource) {
        mDataSource = dataSource;
    }

    /**
     * Adds or replaces a metadata entry.
     */
    public void addToMetadata(final String key, final Object value) {
        mMetadata.put(key, value);
    }

    /**
     * @return the metadata value of the key, or null when there is none
     */
    public Object getMetadata(final String key) {
        return mMetadata.get(key);
    }
}
