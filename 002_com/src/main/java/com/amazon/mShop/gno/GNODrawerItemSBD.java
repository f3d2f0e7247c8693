/*
 * Defines a drawer item that adds nothing to GNODrawerItemSimple except its own builder, which
 * creates the GNODrawerItemSBD up front and returns it from build.
 */
package com.amazon.mShop.gno;

import android.content.Context;

public class GNODrawerItemSBD extends GNODrawerItemSimple {

    public static Builder<?> builder(final Context context, final String key) {
        return new Builder<>(context, key);
    }
    
    public GNODrawerItemSBD(Context context, String key) {
        super(context, key);
    }

    public static class Builder<T extends GNODrawerItemSBD.Builder<T>> 
            extends GNODrawerItemSimple.Builder<T> {
        
        public Builder(Context context, String key) {
            // The item is created here and handed to the superclass builder; build() casts what
            // that builder returns back to this type.
            super(new GNODrawerItemSBD(context, key));
        }

        @Override
        public GNODrawerItemSBD build() {
            return (GNODrawerItemSBD) super.build();
        }
    }

}
