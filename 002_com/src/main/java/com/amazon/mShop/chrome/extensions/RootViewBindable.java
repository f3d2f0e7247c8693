package com.amazon.mShop.chrome.extensions;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

/**
 * A chrome extension that is bound to a view of the chrome's root layout.
 */
public interface RootViewBindable {
    /**
     * @return the id of the root layout's view this extension attaches to
     */
    @IdRes
    int getRootViewId();

    void attachToRoot(ViewGroup view, Context context);
}
