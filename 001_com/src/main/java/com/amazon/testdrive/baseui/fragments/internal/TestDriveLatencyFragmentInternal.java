/*
 * Shows a latency indicator for a Test Drive session and keeps it current from SDK latency
 * callbacks. The view is shown only when a session key came from the intent. The callback is
 * registered with TestDriveSDKProxy in onResume and deregistered in onPause. Each latency change
 * swaps the level image, switches the latency icon between its normal and bad forms, and is passed
 * on to an attached video fragment.
 */
package com.amazon.testdrive.baseui.fragments.internal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.testdrive.baseui.R;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveBaseFragment;
import com.amazon.testdrive.baseui.internal.TestDriveSDKProxy;
import com.amazon.testdrive.sdk.callbacks.LatencyCallback;
import com.amazon.testdrive.sdk.callbacks.codes.LatencyCode;

public class TestDriveLatencyFragmentInternal extends TestDriveBaseFragmentInternal {
    private final String TAG = "LatencyFragmentInternal";
    private ImageView mLatencyImageView;
    /**
     * Created once in the constructor, so the same instance is registered on every resume.
     */
    private final LatencyCallback LatCallback;
    private Drawable latencyIcon;
    private ImageView latencyIconImageView;
    /**
     * Optional receiver of each latency change, set through setVideoFragment.
     */
    private TestDriveVideoFragmentInternal videoFragment = null;

    public TestDriveLatencyFragmentInternal(Activity activity, ITestDriveBaseFragment callback, boolean isV4Fragment) {
        super(activity, callback, isV4Fragment);

        LatCallback = createLatencyCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sessionKey != null) {
            registerCallback(LatCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Without a session key the view is hidden and the image views are never looked up.
        // Registration in onResume is skipped for the same reason, so no callback touches those
        // views.
        boolean shouldShowLatencyFragment = sessionKey != null;

        view = inflater.inflate(R.layout.latency_layout, container, false);

        if (shouldShowLatencyFragment) {
            latencyIconImageView = (ImageView) view.findViewById(R.id.latency_icon);
            if (latencyIcon != null) {
                latencyIconImageView.setImageDrawable(latencyIcon);
            }

            mLatencyImageView = (ImageView) view.findViewById(R.id.latency_level_image);
            // Starts at the lowest-latency image until the first callback arrives.
            mLatencyImageView.setImageResource(R.drawable.icon_latency_indicator_4_green_portrait);
        } else {
            view.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, even when onResume skipped registration because the session key was
        // null.
        deregisterCallback();
    }

    private void registerCallback(LatencyCallback mLatCallback) {
        TestDriveSDKProxy.register(sessionKey, mLatCallback);
    }

    private void deregisterCallback() {
        TestDriveSDKProxy.deregisterLatencyCallback(sessionKey);
    }

    protected LatencyCallback createLatencyCallback() {
        return new LatencyCallback() {
            // Tracks which icon is shown, so showCorrectIcon swaps the resource only on a change;
            // it starts false.
            boolean currentlyShowingBadLatencyIcon = false;

            @Override
            public void onTestDriveLatencyChange(String sessionId, LatencyCode latency) {
                // VERY_LOW and LOW count as good latency, while MEDIUM, HIGH and VERY_HIGH switch
                // to the bad icon. A code with no case updates nothing here but is still
                // forwarded.
                switch(latency) {
                    case VERY_LOW:
                        updateLatencyInfo(R.drawable.icon_latency_indicator_4_green_portrait, false);
                        break;
                    case LOW:
                        updateLatencyInfo(R.drawable.icon_latency_indicator_3_yellow_portrait, false);
                        break;
                    case MEDIUM:
                        updateLatencyInfo(R.drawable.icon_latency_indicator_2_red_portrait, true);
                        break;
                    case HIGH:
                        updateLatencyInfo(R.drawable.icon_latency_indicator_1_red_portrait, true);
                        break;
                    case VERY_HIGH:
                        updateLatencyInfo(R.drawable.icon_latency_indicator_0_gray_portrait, true);
                        break;
                }

                if (videoFragment != null) {
                    videoFragment.onTestDriveLatencyChange(latency);
                }
            }

            private void updateLatencyInfo(final int imageResource, final boolean shouldShowBadLatencyIcon) {
                // View changes are posted to the main thread, whatever thread delivers the
                // callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLatencyImageView.setImageResource(imageResource);
                        // dont reload the icon if it is already correct
                        showCorrectIcon(shouldShowBadLatencyIcon);
                    }
                });
            }

            private void showCorrectIcon(boolean shouldShowBadLatencyIcon) {
                // For example, MEDIUM then HIGH sets the bad icon only once. A later LOW restores
                // the normal icon and clears the flag.
                if (shouldShowBadLatencyIcon && !currentlyShowingBadLatencyIcon) {
                    latencyIconImageView.setImageResource(R.drawable.icon_dialog_latency_bad);
                    currentlyShowingBadLatencyIcon = true;
                } else if (!shouldShowBadLatencyIcon && currentlyShowingBadLatencyIcon) {
                    latencyIconImageView.setImageResource(R.drawable.icon_dialog_latency);
                    currentlyShowingBadLatencyIcon = false;
                }
            }
        };
    }

    public void setVideoFragment(TestDriveVideoFragmentInternal videoFragment) {
        this.videoFragment = videoFragment;
    }
}
