/*
 * Shows tooltip views one at a time in a timed chain. State callbacks fill a queue, and
 * showTooltips hides the current tooltip, polls the next one, shows it and posts itself again
 * after 3000 ms on a Handler. A set of shown tooltips keeps each tooltip from being queued or
 * shown again until onCleanUpMemory empties it. clearTooltips cancels the pending step and drops
 * the queue, so a new state starts a fresh chain. Every state callback except onCleanUpMemory does
 * nothing for a returning user.
 */
package com.a9.fez.messaging;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.a9.fez.R;
import com.a9.fez.ui.ARCoreFragment;
import com.a9.fez.ui.TooltipView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class TooltipsStateManager implements TooltipState {

    private Handler mHandler;
    private Queue<TooltipView> mTooltipQueue;
    private TooltipView mCurrentToolTip;
    private ARCoreFragment mFragment;

    private TooltipView mShowProductSelectionTooltip;
    private TooltipView mShowProductDetailTooltip;
    private TooltipView mShareImageToolTip;
    private TooltipView mCaptureImageTooltip;

    private Set<TooltipView> mShownTooltips;
    private boolean mIsReturningUser;

    public TooltipsStateManager(ARCoreFragment fragment, View fragmentView, boolean isReturningUser) {
        mFragment = fragment;
        mShowProductSelectionTooltip = fragmentView.findViewById(R.id.tooltip_product_selection);
        mShowProductDetailTooltip = fragmentView.findViewById(R.id.tooltip_product_details);
        mCaptureImageTooltip = fragmentView.findViewById(R.id.tooltip_capture);
        mShareImageToolTip = fragmentView.findViewById(R.id.tooltip_share);

        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a Looper thread, and every delayed step of the chain runs there.
        mHandler = new Handler();
        mTooltipQueue = new LinkedList<>();
        mShownTooltips = new HashSet<>();
        mIsReturningUser = isReturningUser;
    }

    /**
     * Only the shown set is checked, not the queue, so the same tooltip can be queued twice;
     * showTooltips skips the second copy when it polls it.
     */
    private void addTooltipToQueue(TooltipView toolTip) {
        if (mShownTooltips.contains(toolTip)) //If tooltip has been shown previously, do not add it to the queue
            return;
        mTooltipQueue.add(toolTip);
    }

    private void showTooltips() {
        // Cancels the pending timed step so only one chain runs; without it, a state callback
        // arriving mid-timer would advance the chain twice.
        mHandler.removeCallbacksAndMessages(null);
        if (mCurrentToolTip != null) {
            mCurrentToolTip.setVisibility(View.INVISIBLE);
            mShownTooltips.add(mCurrentToolTip);
        }
        mCurrentToolTip = mTooltipQueue.poll();
        if (mCurrentToolTip != null) {
            ViewGroup parent = (ViewGroup) mCurrentToolTip.getParent();
            // Child 1 of the tooltip's parent is the view the tooltip belongs to. If that view or
            // the parent is not visible, the chain stops here and the polled tooltip is dropped
            // without being marked as shown, so a later state can queue it again.
            View imgView = parent.getChildAt(1);
            if (parent.getVisibility() != View.VISIBLE || imgView.getVisibility() != View.VISIBLE) { // If Tooltip NOT visible, don't show it
                mCurrentToolTip = null;
                return;
            }
        }
        if (mCurrentToolTip != null) {
            if (mShownTooltips.contains(mCurrentToolTip)) { // Already shown, move on to the next one
                // Recursion skips tooltips already shown, and its depth is bounded by the queue
                // length.
                showTooltips();
            } else {
                mCurrentToolTip.setVisibility(View.VISIBLE);
                mShownTooltips.add(mCurrentToolTip);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the chain once the fragment is detached, so no view is touched
                        // after that.
                        if(mFragment.isAdded()) {
                            showTooltips();
                        }
                    }
                }, 3000);
            }
        }
    }

    public void clearTooltips() {
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // The shown set is kept, so tooltips already displayed stay suppressed after a clear.
        mTooltipQueue = new LinkedList<>();
        if (mCurrentToolTip != null)
            mCurrentToolTip.setVisibility(View.INVISIBLE);
        mCurrentToolTip = null;
    }

    @Override
    public void modelPlacedState() {
        if (mIsReturningUser)
            return;
        clearTooltips();
        addTooltipToQueue(mShowProductDetailTooltip);
        // With the browse sheet open only the details tooltip is queued; browseSheetClosed later
        // queues selection and capture, for example giving [details] now and [selection, capture]
        // after the sheet closes.
        if (!mFragment.isBrowseSheetVisible()) {
            addTooltipToQueue(mCaptureImageTooltip);
        }
        showTooltips();
    }

    @Override
    public void browseSheetClosed() {
        if (mIsReturningUser)
            return;
        // No clear here, so these are appended to any queue in progress, and showTooltips cuts the
        // current tooltip short and moves to the next at once.
        addTooltipToQueue(mShowProductSelectionTooltip);
        addTooltipToQueue(mCaptureImageTooltip);
        showTooltips();
    }

    @Override
    public void freezeState() {
        if (mIsReturningUser)
            return;
        clearTooltips();
        addTooltipToQueue(mShareImageToolTip);
        showTooltips();
    }

    @Override
    public void unFreezeState() {
        if (mIsReturningUser)
            return;
        clearTooltips();
    }

    @Override
    public void resetUIState() {
        if (mIsReturningUser)
            return;
        clearTooltips();
    }

    @Override
    public void dialogShowingState() {
        if (mIsReturningUser)
            return;
        clearTooltips();
    }

    @Override
    public void refreshCurrentASINState() {
        if (mIsReturningUser)
            return;
        clearTooltips();
    }

    @Override
    public void onCleanUpMemory() {
        // Emptying the shown set lets every tooltip be queued and shown again; this callback runs
        // for returning users too.
        mTooltipQueue.clear();
        mShownTooltips.clear();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
