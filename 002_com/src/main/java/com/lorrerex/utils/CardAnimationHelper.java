package com.lorrerex.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerex.R;

/**
 * Helper class for setting up the different animations in the scan.
 */
public abstract class CardAnimationHelper {

    protected Activity mActivity;
    protected Resources mResources;

    // Animations
    protected Animation mFadeOutText;
    protected Animation mFadeInText;
    protected Animation mFadeOutClaimCode;
    protected Animation mSlideScan;
    protected AnimationListener mCenterToScanning;
    protected AnimationListener mScanningToScanned;
    protected AnimationListener mVisibleToInvis;
    protected AnimationListener mSlideToFade;

    // Animation views
    protected View mOuterLayout;
    protected View mInnerLayout;
    protected TextView mStatusView;
    protected ImageView mClaimCodeSampleView;
    protected ImageView mProgressView;
    protected String statusText;

    protected boolean mScanning;

    /**
     * Subclasses must assign the view fields before setAnimations and setAnimationListeners run.
     * Until then the animation methods would dereference null.
     */
    public CardAnimationHelper(Activity activity) {
        mActivity = activity;
        mResources = activity.getResources();
    }

    // Animation methods
    public void centerToScanning() {
        // This must be true before the slide starts, or the slide listener will not repeat it.
        mScanning = true;
        // mFadeOutText is shared with scanningToScanned. Its listener is swapped on each use so
        // the fade-in shows the matching status text.
        mFadeOutText.setAnimationListener(mCenterToScanning);
        mStatusView.startAnimation(mFadeOutText);
        mClaimCodeSampleView.startAnimation(mFadeOutClaimCode);
    }

    public void startScanningAnimation() {
        mProgressView.startAnimation(mSlideScan);
        // Request redraw so the animation occurs immediately
        mProgressView.invalidate();
    }

    public void scanningToScanned() {
        // Clearing mScanning before stopping keeps the slide listener from restarting the
        // animation.
        mScanning = false;
        mFadeOutText.setAnimationListener(mScanningToScanned);
        mStatusView.startAnimation(mFadeOutText);
        stopScanAnimation();
    }

    public void setAnimations() {
        mFadeOutText = AnimationUtils.loadAnimation(mActivity, R.anim.scan_fade_out);
        mFadeInText = AnimationUtils.loadAnimation(mActivity, R.anim.scan_fade_in);
        // This is a separate instance of the same fade resource, so the claim code keeps its own
        // listener while mFadeOutText's listener keeps changing.
        mFadeOutClaimCode = AnimationUtils.loadAnimation(mActivity, R.anim.scan_fade_out);

        // createSlideScan reads the progress view's drawable and left edge. The views must be set,
        // and laid out, before this call, since getLeft is 0 before layout.
        mSlideScan = createSlideScan();
    }

    /**
     * Call this after setAnimations, because it attaches listeners to mFadeOutClaimCode and
     * mSlideScan.
     */
    public void setAnimationListeners() {
        // Create listeners for fade and slide
        mCenterToScanning = createStatusListener(mResources.getString(R.string.cr_scan_scanning));
        mScanningToScanned = createStatusListener(mResources.getString(R.string.cr_scan_success));
        mVisibleToInvis = createClaimCodeListener(false);
        mSlideToFade = createSlideListener();

        // Set listeners to the animations
        mFadeOutClaimCode.setAnimationListener(mVisibleToInvis);
        mSlideScan.setAnimationListener(mSlideToFade);
    }

    // Helper methods

    /**
     * Resets the overlay animations to their default state.
     */
    public void resetOverlay() {
        mScanning = false;
        // statusText is restored here, so the subclass must have assigned it.
        mStatusView.setText(statusText);
        stopScanAnimation();
    }

    /**
     * Covers the outer layout with the background color and hides the inner layout.
     */
    public void blacken() {
        mOuterLayout.setBackgroundColor(mResources.getColor(R.color.scan_background));
        mInnerLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the inner layout and makes the outer layout background transparent.
     */
    public void lighten() {
        mInnerLayout.setVisibility(View.VISIBLE);
        mOuterLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    // Private helper methods

    /**
     * The listener used to set the status text in the view and fade it in.
     *
     * @param text The text to be set in the status view.
     * @return The AnimationListener that will display the given text.
     */
    protected AnimationListener createStatusListener(final String text) {
        AnimationListener status = new AnimationListener() {
            public void onAnimationStart(final Animation animation) {
            }

            public void onAnimationRepeat(final Animation animation) {
            }

            public void onAnimationEnd(final Animation animation) {
                // The new text is applied only after the fade-out ends, so the change is hidden
                // between the two fades.
                mStatusView.setText(text);
                mStatusView.startAnimation(mFadeInText);
            }
        };
        return status;
    }

    /**
     * The listener used to show or hide the claim code sample view.
     *
     * @param visible The boolean that sets the claim code view behavior to make it
     *                visible or invisible
     * @return The AnimationListener that sets the claim code view visibility.
     */
    private AnimationListener createClaimCodeListener(final boolean visible) {
        AnimationListener claim = new AnimationListener() {
            public void onAnimationStart(final Animation animation) {
            }

            public void onAnimationRepeat(final Animation animation) {
            }

            public void onAnimationEnd(final Animation animation) {
                if (visible) {
                    mClaimCodeSampleView.setVisibility(View.VISIBLE);
                } else {
                    mClaimCodeSampleView.setVisibility(View.INVISIBLE);
                }
            }
        };
        return claim;
    }

    /**
     * Stops the slide animation of the barcode view.
     */
    protected void stopScanAnimation() {
        // Remove/hide animation when it is finished
        mProgressView.clearAnimation();
        mProgressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates the slide animation for signifying scanning.
     *
     * @return The Animation for the slide scan image.
     */
    private Animation createSlideScan() {
        // Calculate parameters
        float fromX = -1 * mProgressView.getDrawable().getIntrinsicWidth();
        // TranslateAnimation offsets are relative to the view's position. With a drawable width of
        // 60, left of 40 and margin of 16, the image slides from -60 to 56.
        float toX = mProgressView.getLeft() + mResources.getDimension(R.dimen.scan_progress_right_margin);
        float fromY = 0;
        float toY = 0;

        // Animation for the slide scan
        Animation slide = new TranslateAnimation(fromX, toX, fromY, toY);
        slide.setDuration(1000);

        return slide;
    }

    /**
     * Listener that restarts the slide scan animation after it ends while scanning.
     *
     * @return The AnimationListener for the slide animation.
     */
    private AnimationListener createSlideListener() {
        return new AnimationListener() {
            public void onAnimationStart(final Animation animation) {
            }

            public void onAnimationRepeat(final Animation animation) {
            }

            // Repeat the slide with a short start offset while scanning
            public void onAnimationEnd(final Animation animation) {
                if (mScanning) {
                    // Once set, the 300 ms offset applies to every later start of mSlideScan,
                    // giving a 1.3 s cycle per pass.
                    mSlideScan.setStartOffset(300);
                    mProgressView.startAnimation(mSlideScan);
                }
            }
        };
    }
}
