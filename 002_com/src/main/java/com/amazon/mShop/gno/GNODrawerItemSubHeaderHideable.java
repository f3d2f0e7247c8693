package com.amazon.mShop.gno;

import android.content.Context;

/**
 * A sub header row that a callable can hide.
 */
public class GNODrawerItemSubHeaderHideable extends GNODrawerItemHideable {

    public GNODrawerItemSubHeaderHideable(final Context context, final String id) {
        super(context, id);
    }

    public static Builder<?> builder(final Context context, final String key) {
        return new Builder<>(new GNODrawerItemSubHeaderHideable(context, key));
    }

    @Override
    public boolean allowDividers() {
        return false;
    }

    /**
     * Builds a sub header that can be hidden; it is a SUB_HEADER unless given another type.
     */
    public static class Builder<T extends Builder<T>> extends GNODrawerItemHideable.Builder<T> {

        public Builder(final GNODrawerItemSubHeaderHideable item) {
            super(item);
            withType(Type.SUB_HEADER);
        }

        @Override
        public GNODrawerItemSubHeaderHideable build() {
            return (GNODrawerItemSubHeaderHideable) mItem;
        }
    }
}
