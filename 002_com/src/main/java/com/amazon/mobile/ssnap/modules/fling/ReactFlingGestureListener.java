/*
 * Links one activity's fling controller to React Native touch handling. The constructor looks up
 * the controller and leaves it null when fling is disabled or missing, which makes canListen
 * false. startListening uses the controller directly, so callers check canListen first.
 * FlingRegion stores a copy of each DOWN event here. When the controller confirms a fling, the
 * listener tells React Native that a native gesture began for that region and event, then drops
 * the saved state; a canceled fling only drops it.
 */
package com.amazon.mobile.ssnap.modules.fling;

import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;

import com.amazon.mShop.fling.FlingBindingManager;
import com.amazon.mShop.fling.FlingController;
import com.amazon.mShop.fling.FlingData;
import com.amazon.mShop.fling.FlingIntegration;
import com.amazon.mShop.fling.FlingListenerAdapter;
import com.amazon.mobile.ssnap.util.Log;
import com.facebook.common.internal.Preconditions;
import com.facebook.react.uimanager.events.NativeGestureUtil;

public class ReactFlingGestureListener extends FlingListenerAdapter {

    private static final String TAG = ReactFlingGestureListener.class.getSimpleName();

    private final FlingController mFlingController;
    /**
     * True while this listener is registered with the controller; it stops start and stop from
     * adding or removing the listener twice.
     */
    private boolean mListening;

    private MotionEvent mTouchDownEvent;
    private FlingRegion mTouchedRegion;

    public ReactFlingGestureListener(final FragmentActivity activity) {
        Preconditions.checkArgument(activity != null, "Activity can't be null!");

        if (FlingBindingManager.getInstance() == null
                || FlingBindingManager.getInstance().binding() == null
                || !FlingBindingManager.getInstance().binding().isFeatureEnabled()
                || FlingIntegration.getFlingFragment(activity) == null
                || FlingIntegration.getFlingFragment(activity).getController() == null) {
            Log.d(TAG, "FlingController not found for current activity");
            mFlingController = null;
        } else {
            mFlingController = FlingIntegration.getFlingFragment(activity).getController();
        }
    }

    protected boolean canListen() {
        return mFlingController != null;
    }

    /**
     * Does nothing when there is no controller; otherwise it unregisters the listener and recycles
     * any saved event.
     */
    public void cleanup() {
        if (canListen()) {
            stopListening();
            resetTouchState();
        }
    }

    protected void startListening() {
        if (!mListening) {
            mListening = true;
            mFlingController.addFlingListener(this);
        }
    }

    private void stopListening() {
        if (mListening) {
            mListening = false;
            mFlingController.removeFlingListener(this);
        }
    }

    protected void saveTouchState(final FlingRegion touchable, final MotionEvent ev) {
        // reset the state if any is left
        resetTouchState();

        mTouchedRegion = touchable;
        // obtain makes a separate copy because the framework may reuse the passed event after
        // dispatch; resetTouchState recycles the copy.
        mTouchDownEvent = MotionEvent.obtain(ev);
    }

    private void resetTouchState() {
        if (mTouchDownEvent != null) {
            mTouchDownEvent.recycle();
            mTouchDownEvent = null;
        }
        mTouchedRegion = null;
    }

    @Override
    public void onFlingGestureConfirmed(final FlingData flingData) {
        // A confirmation with no saved region is only logged, and the state is left as it is.
        if (mTouchedRegion == null) {
            Log.w(TAG, "Fling gesture confirmed but there wasn't any touchable!");
            return;
        }

        // inform react native that a gesture has been started so that it does not continue to process the touch
        NativeGestureUtil.notifyNativeGestureStarted(mTouchedRegion, mTouchDownEvent);
        resetTouchState();
    }

    @Override
    public void onFlingCanceled(final FlingData flingData) {
        resetTouchState();
    }
}
