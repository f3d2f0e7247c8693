package com.amazon.mobile.mash.transition;

import android.view.View;

/**
 * A view that takes part in a transition: one that exists, or one that is still to be shown.
 */
public interface FutureView {
    /**
     * The view, or null while it does not exist yet.
     */
    View getView();
}
