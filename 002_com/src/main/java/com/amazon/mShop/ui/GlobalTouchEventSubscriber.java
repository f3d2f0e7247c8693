package com.amazon.mShop.ui;

import android.view.MotionEvent;

/**
 * Told about every touch on the screen of the activity it subscribed to.
 */
public interface GlobalTouchEventSubscriber {
    /**
     * @return true if the subscriber handled the touch
     */
    boolean onGlobalTouched(MotionEvent event);
}
