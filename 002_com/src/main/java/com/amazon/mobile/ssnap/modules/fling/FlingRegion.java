package com.amazon.mobile.ssnap.modules.fling;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.amazon.mShop.fling.FlingIntegration;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.util.Log;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;

import javax.inject.Inject;

/**
 * React view group that, once fling is set up, claims every touch gesture that starts inside it.
 */
public class FlingRegion extends ReactViewGroup {

    private static final String TAG = FlingRegion.class.getSimpleName();

    @Inject
    ReactFlingGestureListenerManager mReactFlingGestureListenerManager;

    private ReactFlingGestureListener mReactFlingGestureListener;

    public FlingRegion(final Context context) {
        super(context);
        // Injection happens in the constructor, so the listener manager is set before setup can
        // run.
        SsnapComponentProvider.create().getComponent().inject(this);
    }

    /**
     * Hooks the product view up to fling, if fling is available for the hosting activity.
     *
     * @param asin The product being shown
     * @param imageView The product image view
     * @param refmarker The ref marker passed on to fling
     */
    protected void setup(final String asin, final ImageView imageView, final String refmarker) {
        ThemedReactContext context = (ThemedReactContext) getContext();

        // The base context must be a FragmentActivity; otherwise setup logs a warning and the
        // region stays inert.
        if (context == null || !(context.getBaseContext() instanceof FragmentActivity)) {
            Log.w(TAG, "Cannot complete setup, unexpected view context!");
            return;
        }

        FragmentActivity activity = (FragmentActivity) context.getBaseContext();
        // The listener is shared per activity through the manager. startListening registers it
        // only once, so repeated setup calls do not add it twice.
        ReactFlingGestureListener reactFlingGestureListener = mReactFlingGestureListenerManager.getReactFlingListener(activity);
        if (reactFlingGestureListener.canListen()) {
            reactFlingGestureListener.startListening();
            // This is stored only after listening starts; a non-null value is what makes
            // onInterceptTouchEvent claim touches.
            mReactFlingGestureListener = reactFlingGestureListener;
            FlingIntegration.hookUpProductView(activity, imageView, this, asin, refmarker);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (mReactFlingGestureListener != null) {
            // Only set when fling setup succeeded; otherwise fall through to the parent.

            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Save the DOWN event so a confirmed fling can be reported to react native later
                mReactFlingGestureListener.saveTouchState(this, ev);
            }

            // Every event of the gesture is claimed, so child views stop receiving it once fling
            // is active.
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
