/*
 * Watches for a finished fling while running and starts the tutorial on the first one sent while
 * the fling manager is not collapsed. startDetection registers the listener with the controller
 * and stopDetection removes it, so callbacks arrive only between those two calls.
 */
package com.amazon.windowshop.fling.tutorial.popup;

import com.amazon.mShop.fling.FlingController;
import com.amazon.mShop.fling.FlingData;
import com.amazon.windowshop.fling.FlingListener;
import com.amazon.windowshop.fling.FlingListenerAdapter;
import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.windowshop.fling.metrics.FlingMetricsLogger;

/**
 * Detects basic gestures of the Fling UI, such as generic Fling-related events.
 */
public class FlingGestureDetector extends BaseDetector {
    private FlingManager mFlingManager;
    private final FlingController mFlingController;
    /**
     * Latches after the first qualifying fling, so later flings never trigger again for this
     * instance; stopDetection and startDetection do not reset it.
     */
    private boolean mTouchOccurred = false;

    public FlingGestureDetector(final FlingController controller, final FlingManager flingManager) {
        mFlingController = controller;
        mFlingManager = flingManager;
    }

    @Override
    public void startDetection() {
        super.startDetection();
        // Calling startDetection twice without a stop in between hands the controller the same
        // listener twice; TutorialManager.startTutorialDetectors stops before it starts.
        mFlingController.addFlingListener(mFlingListener);
    }

    @Override
    public void stopDetection() {
        super.stopDetection();
        mFlingController.removeFlingListener(mFlingListener);
    }

    private final FlingListener mFlingListener = new FlingListenerAdapter() {
        @Override
        public void onFlingSendFinished(final FlingData flingData) {
            if (!mTouchOccurred && !mFlingManager.isCollapsed()) {
                // triggerTutorial also stops every detector TutorialManager holds, this one
                // included, so this listener is removed from the controller while its own callback
                // is still running.
                TutorialManager.getInstance().triggerTutorial();
                mTouchOccurred = true;
                final TutorialState tutorialState = TutorialManager.getInstance().getTutorialState();
                if (tutorialState == TutorialState.TUTORIAL_NOT_STARTED) {
                    FlingMetricsLogger.getInstance().logTutorialIntroduceFlingMarkedDueToUserFlingFirst();
                }
            }
        }
    };
}
