package com.amazon.mShop.gno;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * A drawer row that a callable can hide; it is asked each time the drawer updates its rows.
 */
public class GNODrawerItemHideable extends GNODrawerItemSimple {

    private static final String TAG = GNODrawerItemHideable.class.getSimpleName();

    private Callable<Boolean> mIsHiddenCallable;

    public GNODrawerItemHideable(final Context context, final String id) {
        super(context, id);
    }

    public static Builder<?> builder(final Context context, final String key) {
        return new Builder<>(new GNODrawerItemHideable(context, key));
    }

    /**
     * @return what the callable says; a row without one, or whose callable fails, is shown
     */
    @Override
    public boolean isHidden() {
        if (mIsHiddenCallable == null) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(mIsHiddenCallable.call());
        } catch (Exception e) {
            Log.e(TAG, "Could not tell whether " + getId() + " is hidden", e);
            return false;
        }
    }

    /**
     * Builds a row that can be hidden.
     */
    public static class Builder<T extends Builder<T>> extends GNODrawerItemSimple.Builder<T> {

        public Builder(final GNODrawerItemHideable item) {
            super(item);
        }

        public T withIsHiddenCallable(final Callable<Boolean> isHiddenCallable) {
            ((GNODrawerItemHideable) mItem).mIsHiddenCallable = isHiddenCallable;
            return self();
        }

        @Override
        public GNODrawerItemHideable build() {
            return (GNODrawerItemHideable) mItem;
        }
    }
}
