package com.amazon.windowshop.fling.accessibility;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.amazon.windowshop.R;

/**
 * Lets a screen reader fling a product: the long press of the product's view is offered as the fling
 * action, and performing it flings instead of long-clicking.
 */
public class FlingAccessibilityDelegate extends View.AccessibilityDelegate {

    /** Told when the user performs the fling action. */
    public interface OnAccessibleFlingListener {
        void onAccessibleFling();
    }

    private final Context mContext;

    private final OnAccessibleFlingListener mListener;

    public FlingAccessibilityDelegate(final Context context, final OnAccessibleFlingListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK,
                mContext.getString(R.string.fling_long_press_action_desc)));
    }

    @Override
    public boolean performAccessibilityAction(final View host, final int action, final Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_LONG_CLICK) {
            mListener.onAccessibleFling();
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
