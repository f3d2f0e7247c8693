/*
 * Carries optional replacement values for a drawer item. Each value is paired with a boolean flag
 * that the builder sets together with it. A consumer checks a has...Override flag before using the
 * matching getter. All flags start false, so an override built without calling any setter changes
 * nothing.
 */
package com.amazon.mShop.gno;

/**
 * Contains set fields to override an existing Drawer item. Fields not set will remain unchanged.
 * Each field has a "has...Override" flag that tells us if it needs to be overridden
 */
public class GNODrawerItemOverride {
    private GNODrawerItemBackground mBackground;
    private String mRefMarker;
    private GNODrawerItem.Type mType;
    private GNODrawerItemSimple.GNOItemOnClickListener mListener;
    private int mTextId;
    private int mSubViewId;
    /**
     * The flags separate "not set" from a set value that equals the field default, such as a text
     * id of 0 or a null ref marker.
     */
    private boolean mHasTextIdOverride = false;
    private boolean mHasSubViewIdOverride = false;
    private boolean mHasBackgroundOverride = false;
    private boolean mHasRefMarkerOverride = false;
    private boolean mHasTypeOverride = false;
    private boolean mHasListenerOverride = false;

    /**
     * Instances can only be made through builder().
     */
    private GNODrawerItemOverride() {}

    public static OverrideBuilder builder() {
        return new OverrideBuilder();
    }

    public int getTextId() {
        return mTextId;
    }

    public boolean hasTextIdOverride() {
        return mHasTextIdOverride;
    }

    public int getSubViewId() {
        return mSubViewId;
    }

    public boolean hasSubViewIdOverride() {
        return mHasSubViewIdOverride;
    }

    public GNODrawerItemBackground getBackground() {
        return mBackground;
    }

    public boolean hasBackgroundOverride() {
        return mHasBackgroundOverride;
    }

    public String getRefMarker() {
        return mRefMarker;
    }

    public boolean hasRefMarkerOverride() {
        return mHasRefMarkerOverride;
    }

    public GNODrawerItem.Type getType() {
        return mType;
    }

    public boolean hasTypeOverride() {
        return mHasTypeOverride;
    }

    public GNODrawerItemSimple.GNOItemOnClickListener getListener() {
        return mListener;
    }

    public boolean hasListenerOverride() {
        return mHasListenerOverride;
    }

    public static class OverrideBuilder {

        /**
         * The builder mutates one instance, and build returns that same object, so a setter called
         * after build still changes the override already handed out.
         */
        GNODrawerItemOverride item;

        private OverrideBuilder() {
            this.item = new GNODrawerItemOverride();
        }

        private OverrideBuilder self() {
            return this;
        }

        public GNODrawerItemOverride build() {
            return item;
        }

        public OverrideBuilder withTextId(final int textId) {
            // withTextId(0) stores 0 and sets the flag, so a zero id still counts as an override.
            this.item.mTextId = textId;
            this.item.mHasTextIdOverride = true;
            return self();
        }

        public OverrideBuilder withRefMarker(final String refmarker) {
            // The flag is set even when refmarker is null, so null is applied as an override
            // value.
            this.item.mRefMarker = refmarker;
            this.item.mHasRefMarkerOverride = true;
            return self();
        }

        public OverrideBuilder withBackgroundImage(final GNODrawerItemBackground backgroundImage) {
            // As with the other setters, a null background still marks the background as
            // overridden.
            this.item.mBackground = backgroundImage;
            this.item.mHasBackgroundOverride = true;
            return self();
        }

        public OverrideBuilder withListener(final GNODrawerItemSimple.GNOItemOnClickListener listener) {
            // The listener is stored as given, and hasListenerOverride becomes true whatever the
            // argument.
            this.item.mListener = listener;
            this.item.mHasListenerOverride = true;
            return self();
        }
    }
}
