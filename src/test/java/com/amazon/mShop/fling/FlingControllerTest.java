/*
 * Drives a fling controller through whole touch gestures on a real view hierarchy and records each
 * callback its consumer receives, in order. Every gesture starts on the product image, whose touch
 * listener hands the controller an image and product info, and is dispatched through the intercept
 * layout the controller is registered on. Time moves only by idling the main looper, so holds and
 * animations finish on a fixed schedule. A hold then a long drag sends the item to the tray, a
 * hold released near its start resets, and a drag before the hold is confirmed cancels.
 */
package com.amazon.mShop.fling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.androidmotion.layout.AnimationLayout;
import com.amazon.androidmotion.lifecycle.AnimatorTracker;
import com.amazon.windowshop.fling.animators.OverlayAnimators;
import com.amazon.windowshop.fling.fling.FlingStateManager;
import com.amazon.windowshop.fling.tray.item.ProductInfo;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholder;
import com.amazon.windowshop.fling.widget.SharedInterceptRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A touch on a product, held, dragged and let go over the screen's shared intercept layout, as
 * FlingFragment wires the controller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlingControllerTest {

    /**
     * The drop target returned for every fling; its centre, (100, 1050), lies straight below the
     * touch start at (100, 100).
     */
    private static final Rect TRAY = new Rect(50, 1000, 150, 1100);

    /**
     * Callback names in arrival order, compared as one list string at the end of each test.
     */
    private final List<String> mEvents = new ArrayList<>();
    private SharedInterceptRelativeLayout mLayout;
    private ImageView mProduct;
    /**
     * Set by each ACTION_DOWN and used as the base time for every later event of the same gesture.
     */
    private long mDownTime;

    @Before
    public void setUp() {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mLayout = new SharedInterceptRelativeLayout(activity);
        mProduct = new ImageView(activity);
        // 400 by 400 at the layout's top-left corner, so the touch start at (100, 100) lands on
        // the product.
        mLayout.addView(mProduct, new ViewGroup.LayoutParams(400, 400));
        activity.setContentView(mLayout);
        // Measuring and laying out to 1080 by 1920 by hand gives the views real bounds, which
        // touch dispatch needs to route the down event to the product.
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mLayout.layout(0, 0, 1080, 1920);

        // The animation layer is attached to the same layout, and after a send the test expects
        // its marker to be the only view besides the product.
        final AnimationLayout animationLayout = new AnimationLayout(activity, View.generateViewId());
        animationLayout.setLayout(mLayout);
        final FlingController controller = new FlingController(activity,
                new OverlayAnimators(activity, animationLayout), new AnimatorTracker(),
                new TrayItemPlaceholder(activity), FlingStateManager.getInstance());
        controller.setUser(new FlingPlatformUserWrapper());
        controller.setFlingConsumer(new Consumer());
        // The controller becomes an intercept handler of the layout that every event below is
        // dispatched to.
        mLayout.addInterceptHandler(controller);

        final Bitmap image = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // Any touch that reaches the product starts a fling candidate with a 60 by 60 bitmap and a
        // fixed product; returning true keeps the product as the target of the rest of the
        // gesture.
        mProduct.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                controller.handleInitialTouch(image, new ProductInfo("B000000001", "ref"));
                return true;
            }
        });
    }

    @Test
    public void heldTouchDraggedTowardsTheTrayIsSentThere() {
        // Down, a one-second hold, then a 500-pixel drag towards the tray, release at y 700, and
        // time for the send animation.
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        idle(1000);
        touch(MotionEvent.ACTION_MOVE, 100, 600, 1100);
        touch(MotionEvent.ACTION_UP, 100, 700, 1200);
        idle(1000);

        assertEquals("[touchDown, confirmed, progressed, sendStarted, sendFinished]", mEvents.toString());
        assertEquals("only the marker of the animation layer stays", 2, mLayout.getChildCount());
    }

    @Test
    public void heldTouchLetGoNearItsStartGoesBack() {
        // After the hold the finger moves only 20 pixels, far from the tray, so the release at
        // (100, 120) resets the item.
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        idle(1000);
        touch(MotionEvent.ACTION_MOVE, 100, 120, 1800);
        touch(MotionEvent.ACTION_UP, 100, 120, 2600);
        idle(1000);

        assertEquals("[touchDown, confirmed, progressed, resetStarted, resetFinished]", mEvents.toString());
    }

    @Test
    public void touchThatScrollsBeforeItIsHeldIsCanceled() {
        // A 200-pixel move 50 ms after the down, before any hold is confirmed, ends as canceled,
        // and the later idle and release add no events.
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(MotionEvent.ACTION_MOVE, 100, 300, 50);
        idle(1000);
        touch(MotionEvent.ACTION_UP, 100, 300, 1100);

        assertEquals("[touchDown, canceled]", mEvents.toString());
    }

    /**
     * Each event of a gesture shares the down time and carries its own time as an offset from it;
     * dispatching through the layout rather than the product lets intercept handlers see it, and
     * the event is recycled once dispatch returns.
     */
    private void touch(final int action, final int x, final int y, final long offsetMs) {
        if (action == MotionEvent.ACTION_DOWN) {
            mDownTime = SystemClock.uptimeMillis();
        }
        final MotionEvent event = MotionEvent.obtain(mDownTime, mDownTime + offsetMs, action, x, y, 0);
        mLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    private void idle(final long ms) {
        // Advances the main looper's clock, which also moves SystemClock, and runs every delayed
        // message that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lands every fling at the same place and writes down what it hears. */
    private class Consumer extends FlingListenerAdapter implements FlingConsumer {
        @Override
        public Rect getFlingDestination(final FlingData data) {
            return TRAY;
        }

        @Override
        public void onFlingTouchDown(final FlingData flingData, final long confirmDurationMs) {
            mEvents.add("touchDown");
        }

        @Override
        public void onFlingGestureConfirmed(final FlingData flingData) {
            mEvents.add("confirmed");
        }

        @Override
        public void onFlingProgressed(final FlingData flingData, final float progressFraction) {
            mEvents.add("progressed");
        }

        @Override
        public void onFlingSendStarted(final FlingData flingData, final Rect targetBounds, final long sendDurationMs,
                final float endDistanceFromCenter,
                final com.amazon.windowshop.fling.animators.FlingAnimatorSetBuilder animatorSetBuilder) {
            mEvents.add("sendStarted");
        }

        @Override
        public void onFlingSendFinished(final FlingData flingData) {
            mEvents.add("sendFinished");
        }

        @Override
        public void onFlingResetStarted(final FlingData flingData, final long resetDuration,
                final com.amazon.windowshop.fling.animators.ResetAnimatorSetBuilder animatorSetBuilder) {
            mEvents.add("resetStarted");
        }

        @Override
        public void onFlingResetFinished(final FlingData flingData) {
            mEvents.add("resetFinished");
        }

        @Override
        public void onFlingCanceled(final FlingData flingData) {
            mEvents.add("canceled");
        }
    }
}
