package com.amazon.mShop.recommendations;

import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A screen of product items that tells its listeners of each item it builds, so that they can hook up the
 * item's image.
 */
public interface OnProductItemBuiltObservable {

    /** Told of each product item built. */
    interface OnItemBuiltListener {
        void onResultItemBuilt(FragmentActivity activity, ViewGroup itemViewGroup, ImageView imageView, String asin);
    }

    void addOnItemBuiltListener(OnItemBuiltListener listener);
}
