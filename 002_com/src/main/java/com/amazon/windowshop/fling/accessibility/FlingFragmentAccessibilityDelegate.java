package com.amazon.windowshop.fling.accessibility;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The fling layout lies over the whole screen: it takes no accessibility focus itself, so a screen reader
 * moves between the page under it and the tray's own views.
 */
public class FlingFragmentAccessibilityDelegate extends View.AccessibilityDelegate {

    @Override
    public boolean performAccessibilityAction(final View host, final int action, final Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            return false;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
