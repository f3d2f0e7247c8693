package com.amazon.windowshop.fling.binding;

import android.app.Activity;
import android.view.View;

/**
 * Views of the platform that fling shows or hides.
 */
public interface BindingUIViews {

    /** @return the content view of {@code activity} built from layout {@code resourceId}, or null */
    View constructContentView(Activity activity, int resourceId);

    /** Shows ({@code toggle} true) or hides the overlay over {@code view}. */
    void toggleOverlay(Activity activity, View view, boolean toggle);
}
