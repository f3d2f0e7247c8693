/*
 * Draws a full-screen tint over the view with a framed, see-through scan window, and wires the
 * flash and help buttons found in the hosting activity's layout. The constructor looks up those
 * views and loads the colors, sizes and nine-patch frame. setBounds must come before
 * createUIComponents, which builds the helper views and animations and sets the flag that lets
 * onDraw paint. Each draw builds the tint, frame and cleared window in an offscreen bitmap. After
 * showSuccess, each draw also adds a green border and hides the claim code views.
 */
package com.lorrerex.giftcard.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.a9.cameralibrary.util.A9CameraUtils;
import com.amazon.mShop.vision.ui.CameraFlashButton;
import com.amazon.mShop.vision.ui.LowLightNotification;
import com.lorrerex.R;
import com.lorrerex.giftcard.activities.GiftCardScanActivity;
import com.lorrerex.giftcard.metrics.GiftCardMetricsRecorder;
import com.lorrerex.giftcard.utils.GiftCardAnimationHelper;
import com.lorrerex.giftcard.utils.GiftCardOverlayHelper;
import com.lorrerex.utils.CardUtils;

/**
 * View that contains the gift card permanent overlay components.
 */
public class GiftCardScanOverlayView extends View {

    // Flash button
    private CameraFlashButton mTorchButton;
    /**
     * Mirrors the torch state as toggled by the flash button; it starts false, so the first click
     * turns the torch on.
     */
    private boolean mFlashOn = false;

    // Resources
    private NinePatchDrawable mOverlayImage;
    private LowLightNotification mLowLightNotification;
    private int mBackgroundColor;
    private float mBorderWidth;
    private float mStrokeWidth;

    // Component helpers
    private GiftCardAnimationHelper mAnimationHelper;
    private GiftCardOverlayHelper mOverlayHelper;

    private Rect mScanBox;
    private boolean mSuccess;
    private boolean mUIComponentsInitialized;

    private GiftCardMetricsRecorder mMetricsRecorder;
    private GiftCardScanActivity mActivity;
    private Resources mResources;

    public GiftCardScanOverlayView(final GiftCardScanActivity activity, final GiftCardMetricsRecorder metricsRecorder) {
        super(activity);

        // Must be set to false for the canvas to draw
        setWillNotDraw(false);

        mActivity = activity;
        mResources = activity.getResources();
        mMetricsRecorder = metricsRecorder;

        // Set up torch button
        initTorchButton();

        // Set up low-light notification
        mLowLightNotification = (LowLightNotification) mActivity.findViewById(R.id.vision_common_low_light_notification);
        // Sets the low-light notification's duration to 8000 ms, so the notification lasts eight
        // seconds.
        mLowLightNotification.setDurationMs(8000);

        initHelpButton();

        mAnimationHelper = new GiftCardAnimationHelper(mActivity);
        mOverlayHelper = new GiftCardOverlayHelper(mActivity);
        mBackgroundColor = mResources.getColor(R.color.scan_transparent);
        mBorderWidth = mResources.getDimension(R.dimen.scan_border_width);
        mStrokeWidth = mResources.getDimension(R.dimen.scan_thickness);
        mOverlayImage = (NinePatchDrawable) mResources.getDrawable(R.drawable.gc_scan_overlay);
    }

    /**
     * Sets the bounds for the scannable region.
     *
     * @param bounds scanning region (view coordinates)
     */
    public void setBounds(final Rect bounds) {
        // Copies the edges into a new Rect, so later changes to the caller's rect don't move the
        // scan window.
        mScanBox = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * Sets up the torch/flash button for activation/deactivation
     */
    private void initTorchButton() {
        mTorchButton = (CameraFlashButton) mActivity.findViewById(R.id.vision_common_btn_flash);
        // Without flash support no listener is attached and the flash layout's visibility is left
        // as the layout declares it.
        if (A9CameraUtils.supportsFlash(mActivity)) {
            mTorchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // If flash is on, turn flash off
                    if (mFlashOn) {
                        mActivity.torchOff();
                    } else {
                        // Else record flash on and turn it on
                        mMetricsRecorder.recordFlashOn();
                        hideLowLight();
                        mActivity.torchOn();
                    }
                    // The flip comes after the branch so the branch reads the state from before
                    // the click.
                    mFlashOn = !mFlashOn;
                }
            });

            ((ViewGroup) mActivity.findViewById(R.id.vision_common_flash_with_notification_layout)).setVisibility(View.VISIBLE);
        }
    }

    private void initHelpButton() {
        ImageButton helpButton = (ImageButton) mActivity.findViewById(R.id.scan_help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mActivity.setRecordUserExit(false);
                // This is a resource identifier, not a URL: openWebView resolves it through the
                // marketplace resources and opens the result with an ACTION_VIEW intent.
                CardUtils.openWebView(mActivity, "com.lorrerex:string/gc_scan_help_page");
                mMetricsRecorder.recordHelp();
            }
        });
        helpButton.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the UI components on the screen.
     */
    public void createUIComponents() {
        // createOverlay reads mScanBox, so calling this before setBounds throws a
        // NullPointerException.
        createOverlay();
        createAnimations();
        // The flag is set only after both helpers are ready, so onDraw never paints half-built
        // components; invalidate then schedules that first paint.
        mUIComponentsInitialized = true;
        invalidate();
    }

    public void startScanningAnimation() {
        mAnimationHelper.centerToScanning();
        invalidate();
        mAnimationHelper.startScanningAnimation();
    }

    // Public helper methods
    public void showLowLight() {
        mLowLightNotification.show();
    }

    public void hideLowLight() {
        mLowLightNotification.cancel();
    }

    public boolean isLowLightShowing() {
        return mLowLightNotification.isShowing();
    }

    public boolean isUIComponentsInitialized() {
        return mUIComponentsInitialized;
    }

    public void showSuccess() {
        // The flag makes every later draw add the green border.
        mSuccess = true;
        mAnimationHelper.scanningToScanned();
        invalidate();
    }

    public void resetOverlay() {
        mAnimationHelper.resetOverlay();
        invalidate();
    }

    public void blacken() {
        mAnimationHelper.blacken();
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    // UI Components

    /**
     * Draws the overlay once the UI components are initialized.
     *
     * @param canvas canvas on which we draw
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Skipping the draw until initialization keeps onDraw from reading a scan box that may
        // still be null.
        if (isUIComponentsInitialized()) {
            drawOverlay(canvas);
        }
    }

    private void createOverlay() {
        // The helper takes left, right, top, bottom, which is not Rect's left, top, right, bottom
        // order.
        mOverlayHelper.setBounds(mScanBox.left, mScanBox.right, mScanBox.top, mScanBox.bottom);
        mOverlayHelper.drawOverlay();
    }

    private void createAnimations() {
        mAnimationHelper.setViews();
        mAnimationHelper.createAnimations();
        mAnimationHelper.lighten();
    }

    private void drawOverlay(final Canvas canvas) {
        // A fresh bitmap the size of the canvas is made on every draw; the CLEAR steps below make
        // its pixels transparent, and it is then composited onto the view canvas.
        Bitmap overlayBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(overlayBitmap);
        overlayBitmap.eraseColor(Color.TRANSPARENT);
        tempCanvas.drawColor(mBackgroundColor);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Draw the 9-patch overlay
        mOverlayImage.setBounds(mScanBox);
        mOverlayImage.draw(tempCanvas);
        // Clears the inside of the frame inset by the border width, e.g. a box from 100 to 500
        // with width 12.4 rounds to 12 and clears 112 to 488, leaving a 12-pixel ring.
        clearScanRegion(mBorderWidth, tempCanvas, paint);

        // Draw green border and remove claim code if success
        if (mSuccess) {
            // clearScanRegion left CLEAR on this shared paint; without the reset, the green
            // rectangle would erase pixels instead of painting them.
            paint.setXfermode(null);
            paint.setColor(mResources.getColor(R.color.scan_green));
            tempCanvas.drawRect(mScanBox, paint);
            // Clearing inset by the stroke width leaves only a green ring of that thickness and
            // removes the frame image inside it.
            clearScanRegion(mStrokeWidth, tempCanvas, paint);

            mOverlayHelper.hideClaimCodeViews();
        }

        canvas.drawBitmap(overlayBitmap, 0, 0, new Paint());
    }

    private void clearScanRegion(final float borderWidth,
            final Canvas canvas,
            final Paint paint) {
        int left = mScanBox.left + Math.round(borderWidth);
        int top = mScanBox.top + Math.round(borderWidth);
        int right = mScanBox.right - Math.round(borderWidth);
        int bottom = mScanBox.bottom - Math.round(borderWidth);
        // Clear region that need to be scanned
        Rect scanFrame = new Rect(left, top, right, bottom);
        // This changes the caller's paint, so any later drawing with it must reset the Xfermode
        // first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(scanFrame, paint);
    }

    /**
     * Turns the flash off by clicking the torch button if it is checked.
     */
    public void setFlashOff() {
        // Turning the flash off through performClick runs the same listener, which switches the
        // torch off and flips mFlashOn back in step. Nothing happens when the button is missing or
        // already unchecked.
        if (mTorchButton != null && mTorchButton.isChecked()) {
            mTorchButton.performClick();
        }
    }
}
