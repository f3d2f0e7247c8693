/*
 * Defines a sub-header drawer item: its builders mark the item as SUB_HEADER and ignore sub-view
 * layouts, its view shows the title upper-cased, and it refuses dividers.
 */
package com.amazon.mShop.gno;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.AppLocale;

public class GNODrawerItemSubHeader extends GNODrawerItemSimple {

    public static Builder<?> builder(final Context context, final String key) {
        return new GNODrawerItemSubHeader.Builder<>(context, key);
    }

    public GNODrawerItemSubHeader(Context context, String id) {
        super(context, id);
    }

    public static class Builder<T extends GNODrawerItemSubHeader.Builder<T>>
            extends GNODrawerItemSimple.Builder<T> {

        public Builder(Context context, String key) {
            super(new GNODrawerItemSubHeader(context, key));
            super.withType(Type.SUB_HEADER);
        }

        /**
         * Lets a GNODrawerItemSubHeaderHideable item go through this builder, also marked as a
         * sub-header.
         */
        public Builder (GNODrawerItemSubHeaderHideable item) {
            super(item);
            super.withType(Type.SUB_HEADER);
        }

        @Override
        public GNODrawerItemSimple build() {
            return super.build();
        }

        @java.lang.Override
        @Deprecated
        public T withSubView(int subViewResID) {
            // Does nothing, so no sub-view layout can be set; it still returns the builder for
            // chaining.
            return (T) self();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mShop.gno.GNODrawerItem#getView(android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView, parent);
        View titleView = view.findViewById(R.id.drawer_item_title);
        // If the layout has no title view, the text is left as it is.
        if (titleView != null) {
            TextView titleTextView = (TextView) titleView;
            // Casing follows the app's current locale rather than the device default, e.g. "Shop
            // by" becomes "SHOP BY".
            titleTextView.setText(titleTextView.getText().toString()
                    .toUpperCase(AppLocale.getInstance().getCurrentLocale()));
        }
        return view;
    }

    @Override
    public boolean allowDividers() {
        return false;
    }
}
