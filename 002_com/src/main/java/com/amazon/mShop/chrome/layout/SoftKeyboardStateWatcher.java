package com.amazon.mShop.chrome.layout;

import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.amazon.mShop.chrome.extensions.SoftKeyboardStateListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Detects the soft keyboard opening or closing by comparing the root view height with the visible
 * window frame on every layout pass.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private View view;
    private boolean isSoftKeyboardOpened;
    /**
     * Threshold in dp: 100, or 148 on API 21 and later after the constructor adjusts it.
     */
    private int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;

    public SoftKeyboardStateWatcher(final View view) {
        // Make sure the View on which we're going to check global layout changes
        // is not null, and has a ViewTreeObserver
        this.view = view;
        // With a null view no listener is registered, so onGlobalLayout is never called.
        if (view != null && view.getViewTreeObserver() != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        // Adjust soft keyboard threshold based on android version
        SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD += Build.VERSION.SDK_INT >= 21 ? 48 : 0;

    }

    @Override
    public void onGlobalLayout() {
        // First, adjust the threshold according to the density of the screen that is being used
        final int softKeyboardHeightThreshold = dpToPx(SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD);
        // At density 2.0, 148 dp is 296 px; a root of 1920 px with a visible frame 1000 px tall
        // gives a difference of 920, which counts as open.
        final Rect visibleDisplayFrame = new Rect();
        // View#getWindowVisibleDisplayFrame gets the rectangle in which this view is visible to the user
        view.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        // The height of the rectangle is the height of the screen, minus the part covered by the soft keyboard
        final int heightDiff = view.getRootView().getHeight() - (visibleDisplayFrame.bottom - visibleDisplayFrame.top);
        // Are we showing the soft keyboard ?
        if (!isSoftKeyboardOpened && heightDiff >= softKeyboardHeightThreshold) {
            // The state flips only when the threshold is crossed, so listeners get one open per
            // close, not one call per layout pass.
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened();
        } else if (isSoftKeyboardOpened && heightDiff < softKeyboardHeightThreshold) {
            // Are we closing/hiding the soft keyboard ?
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    /**
     * Duplicates are kept and notified twice; remove drops only the first occurrence.
     */
    public void addSoftKeyboardStateListener(final SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(final SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardOpened() {
        // Listeners must not add or remove listeners inside a callback, or the LinkedList iterator
        // throws ConcurrentModificationException. Null entries are skipped.
        for (final SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened();
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (final SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private int dpToPx(final int dp) {
        // The cast truncates: 148 dp at density 1.5 gives 222 px.
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics());

    }

}
