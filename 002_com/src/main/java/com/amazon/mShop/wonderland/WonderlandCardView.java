/*
 * Displays one campaign card. Its image is loaded by Picasso into this view, which is the Picasso
 * Target, and laid out at a fixed aspect ratio. Taps and vertical drags are reported to a single
 * WonderlandCardEventListener. Nothing responds until initializeWonderlandCard injects the
 * services, creates the two gesture detectors and attaches the touch listeners. Taps on the card
 * and on the image reach different callbacks. The image listener also tracks raw drag distance
 * and, once the drag turns mostly vertical, keeps ancestors from intercepting and streams scroll
 * events. handleClick animates, logs click metrics and navigates after a short delay.
 */
package com.amazon.mShop.wonderland;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.amabot.AmabotMetricsLogger;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.wonderland.model.WonderlandData;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

/**
 * The Wonderland Card view that is used to display the Wonderland Cards.
 */
public class WonderlandCardView extends FrameLayout implements Target {

    private static final String TAG = WonderlandCardView.class.getSimpleName();
    private WonderlandData mWonderlandData;
    private ImageView mWonderlandCardImage;

    @Inject
    NavigationService mNavigationService;

    @Inject
    LogMetricsUtil mLogMetricsUtil;

    // Extension of SimpleOnGestureListener to detect clicks on the wonderland card.
    class WonderlandCardGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true from onDown makes the detector report the down event as handled, so the
         * view keeps receiving the rest of the gesture and single taps can be confirmed.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // A card tap only notifies the listener; this class does not call handleClick itself.
            if (mWonderlandCardEventListener != null) {
                mWonderlandCardEventListener.onWonderlandCardClicked(WonderlandCardView.this);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    // Extension of SimpleOnGestureListener to detect touches on the wonderland card image.
    class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            onImageClicked();
            return super.onSingleTapConfirmed(e);
        }
    }

    // Wonderland Card Event Listener
    public interface WonderlandCardEventListener {
        void onWonderlandCardScroll(float dX, float dY, float totalDX, float totalDY);
        void onWonderlandCardScrollEnd(float totalDX, float totalDY);
        void onWonderlandCardClicked(WonderlandCardView widget);
        void onWonderlandImageClicked(WonderlandCardView widget);
        void onWonderlandCardBitmapFailedWithData(WonderlandData data);
    }

    /**
     * Whether the card consumes an event is decided entirely by the card gesture detector.
     */
    private View.OnTouchListener mWonderlandCardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            return mWonderlandCardTouchDetector.onTouchEvent(ev);
        }
    };

    private View.OnTouchListener mImageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // The detector is fed first so taps are still recognised while drags are tracked; only
            // its result is returned, so drag tracking never decides consumption.
            final boolean retVal = mImageTouchDetector.onTouchEvent(ev);

            final int action = MotionEventCompat.getActionMasked(ev);

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Raw screen coordinates do not depend on the view's own position, so deltas
                    // stay consistent even if the card moves during the drag.
                    final float x = ev.getRawX();
                    final float y = ev.getRawY();

                    // Remember where we started
                    mLastTouchX = x;
                    mLastTouchY = y;
                    mDistanceX = 0;
                    mDistanceY = 0;
                    break;
                }

                // Lifting any finger or a cancel ends the gesture: ancestors may intercept again,
                // and scroll end, with the totals, is reported only if a vertical drag had
                // started.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    requestDisallowInterceptTouchEvent(false);
                    if (mDraggingY && mWonderlandCardEventListener != null) {
                        mWonderlandCardEventListener.onWonderlandCardScrollEnd(mDistanceX,
                                mDistanceY);
                    }
                    mDraggingY = false;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final float x = ev.getRawX();
                    final float y = ev.getRawY();

                    // Calculate the distance moved
                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;

                    // Totals accumulate from the last ACTION_DOWN; dx and dy are per-event deltas.
                    mDistanceX += dx;
                    mDistanceY += dy;

                    mLastTouchX = x;
                    mLastTouchY = y;

                    double mPosXAbs = Math.abs(mDistanceX);
                    double mPosYAbs = Math.abs(mDistanceY);

                    // Angle of the total displacement from horizontal. For example, totals of (10,
                    // 30) give about 71.6°, which starts a vertical drag, while (20, 30) give
                    // about 56.3°, which does not yet.
                    double angle = Math.atan2(mPosYAbs, mPosXAbs);

                    // Once set, the flag stays true until up or cancel, even if the angle later
                    // drops below 65°.
                    if (Math.toDegrees(angle) > 65 && !mDraggingY) {
                        // Keeps ancestor views from taking over the rest of the gesture once it is
                        // judged vertical.
                        requestDisallowInterceptTouchEvent(true);
                        mDraggingY = true;
                    }

                    // The move that starts the drag is itself reported, with its own deltas.
                    if (mDraggingY && mWonderlandCardEventListener != null) {
                        mWonderlandCardEventListener.onWonderlandCardScroll(dx, dy, mDistanceX, mDistanceY);
                    }
                    break;
                }
            }
            return retVal;
        }
    };

    public WonderlandCardView(Context context) {
        super(context);
    }

    public WonderlandCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WonderlandCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Intialize the wonderland card. Set the image from the WonderlandData.
     *
     * @param data WonderlandData
     */
    public void initializeWonderlandCard(WonderlandData data) {
        // Injection happens here, not in the constructors, so the injected services stay null
        // until this is called.
        ChromeShopkitModule.getSubcomponent().inject(this);
        mWonderlandData = data;
        mImageTouchDetector = new GestureDetector(getContext(), new ImageGestureListener());
        mWonderlandCardTouchDetector = new GestureDetector(getContext(), new WonderlandCardGestureListener());
        mWonderlandCardImage = (ImageView) findViewById(R.id.wonderland_image);
        // The background color string must be one that Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        mWonderlandCardImage.setBackgroundColor(Color.parseColor(mWonderlandData.getBackgroundColor()));
        String dpiAdjustedURL = WonderlandUtil.getDPIAdjustedImageURL(mWonderlandData.getImageUrl());
        // The image view is looked up before the load starts because onBitmapLoaded writes into
        // it.
        Picasso.with(getContext()).load(dpiAdjustedURL).into(this);
        mWonderlandCardImage.setOnTouchListener(mImageTouchListener);
        // A content description is set only when the data provides one.
        if (mWonderlandData.getA11yString() != null) {
            mWonderlandCardImage.setContentDescription(mWonderlandData.getA11yString());
        }
        setOnTouchListener(mWonderlandCardTouchListener);
    }

    /**
     * Measure the children of the wonderland card with a height derived from the width
     * at a fixed aspect ratio.
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the spec sizes as given, whatever their mode. Each visible child is
        // measured exactly at that width and at width / 0.6666667, about 1.5 times the width
        // (width 600 gives a child height of about 900), which may differ from the view's own
        // height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int childCount = getChildCount();
        for (int x = 0; x < childCount; ++x) {
            final View child = getChildAt(x);
            if (child.getVisibility() != GONE) {
                height = (int) (width / 0.6666667F);

                int contentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                int contentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

                child.measure(contentWidthMeasureSpec, contentHeightMeasureSpec);
            }
        }
    }

    /**
     * Drag state for the image touch listener: the last raw position and the totals since
     * ACTION_DOWN.
     */
    private float mLastTouchX = 0;
    private float mLastTouchY = 0;
    private float mDistanceX = 0;
    private float mDistanceY = 0;
    private WonderlandCardEventListener mWonderlandCardEventListener;
    private GestureDetector mWonderlandCardTouchDetector;
    private GestureDetector mImageTouchDetector;
    /**
     * True from the move where the vertical threshold is crossed until the next up, pointer-up or
     * cancel.
     */
    private boolean mDraggingY;

    public void setWonderlandCardEventListener(WonderlandCardEventListener wonderlandCardEventListener) {
        mWonderlandCardEventListener = wonderlandCardEventListener;
    }

    private void onImageClicked() {
        if (mWonderlandCardEventListener != null) {
            mWonderlandCardEventListener.onWonderlandImageClicked(this);
        }
    }

    /**
     * Play the click animation, log the click and navigate to the landing page
     * once the animation has had time to run.
     */
    public void handleClick() {
        clickAnimation();
        // For example, refmarker "x" and card order 2 produce "wl_c_x" and "wl_co_2_x"; both are
        // logged as clicks.
        final String refmarker = String.format("wl_c_%s",mWonderlandData.getRefmarker());
        final String refmarkerWithCardOrder = String.format("wl_co_%s_%s",
                mWonderlandData.getCardOrder(),
                mWonderlandData.getRefmarker());
        mLogMetricsUtil.logMetrics(
                refmarker,
                AppChromeNexusMetricsLogger.MetricType.CLICK,
                AppChromeNexusMetricsLogger.Category.MAIN_MENU
        );
        mLogMetricsUtil.logMetrics(
                refmarkerWithCardOrder,
                AppChromeNexusMetricsLogger.MetricType.CLICK,
                AppChromeNexusMetricsLogger.Category.MAIN_MENU
        );
        AmabotMetricsLogger.getInstance().logAmabotClick(mWonderlandData.getClickStreamMetaData());

        final String landingPageUrl = mWonderlandData.getLandingPageUrl();

        // Navigation waits 150 ms after the bounce animation starts.
        postDelayed(new Runnable()
        {
            @Override
            public void run() {
                mNavigationService.navigateByUrl(getContext(), landingPageUrl, null);
            }
        }, 150L);
    }

    /**
     * Start the animation on the wonderland card.
     */
    public void clickAnimation()
    {
        Animation cardClickAnumation = AnimationUtils.loadAnimation(getContext(), R.anim.wnd_trans_bounce);

        // Replaces the animation resource's own interpolator: a fast decay with rapid oscillation,
        // as worked in WonderlandBounceInterpolator.
        WonderlandBounceInterpolator interpolator = new WonderlandBounceInterpolator(0.2, 20.0);

        cardClickAnumation.setInterpolator(interpolator);
        startAnimation(cardClickAnumation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Get the wonderland card data for the wonderland card.
     *
     * @return WonderlandData data associated with this card view
     */
    public WonderlandData getWonderlandCardData()
    {
        return mWonderlandData;
    }

    /**
     * Picasso interface overrides
     */
    private long mWonderlandCardImageLoadStartTime = 0;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        mWonderlandCardImage.setImageBitmap(bitmap);
        // The delta is computed before the check but used only when a start time exists.
        long deltaTime = System.currentTimeMillis() - mWonderlandCardImageLoadStartTime;
        if (mWonderlandCardImageLoadStartTime != 0) {
            mLogMetricsUtil.logTimerMetrics(
                    WonderlandEvent.WND_IMG_LOAD_TIME.toString(),
                    deltaTime,
                    AppChromeNexusMetricsLogger.MetricType.UNDEFINED,
                    AppChromeNexusMetricsLogger.Category.MAIN_MENU
            );
            // Network loads are logged a second time under a separate network-only metric.
            if (loadedFrom == Picasso.LoadedFrom.NETWORK) {
                mLogMetricsUtil.logTimerMetrics(
                        WonderlandEvent.WND_IMG_LOAD_NET_TIME.toString(),
                        deltaTime,
                        AppChromeNexusMetricsLogger.MetricType.UNDEFINED,
                        AppChromeNexusMetricsLogger.Category.MAIN_MENU
                );
            }
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // A failed load changes nothing in this view; with no listener set, it is ignored.
        if (mWonderlandCardEventListener != null) {
            mWonderlandCardEventListener.onWonderlandCardBitmapFailedWithData(mWonderlandData);
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        mWonderlandCardImageLoadStartTime = System.currentTimeMillis();
    }
}
