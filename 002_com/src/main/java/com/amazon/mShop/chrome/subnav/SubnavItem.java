/*
 * Holds one sub-navigation entry as set at construction: id, optional ref marker, label and URI,
 * with the longer constructor also storing a unique URL identifier and raw data.
 */
package com.amazon.mShop.chrome.subnav;

import com.amazon.mShop.menu.rdc.model.RawData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SubnavItem {

    private String id;
    private String refMarker;
    private String label;
    private String uri;
    private RawData data;
    private String uniqueURLIdentifier;

    /**
     * Leaves uniqueURLIdentifier and data unset, so their getters return null for items built
     * here.
     */
    public SubnavItem(@Nonnull String id, @Nullable String refMarker, @Nonnull String label, @Nonnull String uri) {
        this.id = id;
        this.refMarker = refMarker;
        this.label = label;
        this.uri = uri;
    }

    public SubnavItem(@Nonnull String id, @Nullable String refMarker, @Nonnull String label, @Nonnull String uri, @Nonnull String uniqueURLIdentifier, @Nonnull RawData data) {
        this.id = id;
        this.refMarker = refMarker;
        this.label = label;
        this.uri = uri;
        this.uniqueURLIdentifier = uniqueURLIdentifier;
        this.data = data;
    }

    /**
     * May be null, since both constructors accept a null ref marker.
     */
    public String getRefMarker() {
        return refMarker;
    }

    public String getLabel() {
        return label;
    }

    public String getUri() {
        return uri;
    }

    public String getUniqueURLIdentifier() {
        return uniqueURLIdentifier;
    }

    public RawData getData() {
        return data;
    }
}
