package com.amazon.mShop.gno;

import android.content.Context;

/**
 * A drawer row that heads the rows of its children, which the drawer shows below it.
 */
public class GNODrawerItemGroup extends GNODrawerItemHideable {

    public GNODrawerItemGroup(final Context context, final String id) {
        super(context, id);
    }

    public static Builder builder(final Context context, final String key) {
        return new Builder(new GNODrawerItemGroup(context, key));
    }

    /**
     * Builds a group.
     */
    public static class Builder extends GNODrawerItemHideable.Builder<Builder> {

        public Builder(final GNODrawerItemGroup item) {
            super(item);
        }

        public Builder withChild(final GNODrawerItem child) {
            mItem.getChildren().add(child);
            return self();
        }

        @Override
        public GNODrawerItemGroup build() {
            return (GNODrawerItemGroup) mItem;
        }
    }
}
