package com.amazon.testdrive.baseui.fragments.internal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.testdrive.baseui.R;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveBaseFragment;
import com.amazon.testdrive.baseui.internal.TestDriveSDKProxy;
import com.amazon.testdrive.sdk.callbacks.TimerCallback;

/**
 * Implementation of a fragment containing a countdown timer.
 */
public class TestDriveTimerFragmentInternal extends TestDriveBaseFragmentInternal {
    private final String TAG = "TimerFragment";

    //The icon in the timer bar
    private Drawable timerIcon;

    // The text field where time left is displayed
    private TextView mTimeLeftText;

    // The callback for receiving the status of the countdown
    private final TimerCallback callback;

    public TestDriveTimerFragmentInternal(final Activity mActivity,
                                          ITestDriveBaseFragment fragment,
                                          final boolean isV4Fragment) {
        super(mActivity, fragment, isV4Fragment);


        // Create a callback to be used for the life of this object
        callback = createTimerCallback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Deregister the callback when the Activity is paused
        Log.i(TAG, "Deregistering timer callback.");
        // Runs whether or not onResume registered a callback.
        deregisterCallback();
    }

    private void deregisterCallback() {
        TestDriveSDKProxy.deregisterTimerCallback(sessionKey);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a session key no timer callback is registered, so mTimeLeftText is never read.
        if (null != sessionKey) {
            Log.i(TAG, "Timer created with session key: " + sessionKey);

            // Reregister the callback every time the Activity is resumed
            registerCallback(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Create the Timer from the XML file
        View view = inflater.inflate(R.layout.timer_layout, container, false);

        // If there is no session key, hide the Timer entirely.
        if (null == sessionKey) {
            view.setVisibility(View.GONE);
        } else {

            // Set the Timer Icon if it is given
            if (null != timerIcon) {
                ((ImageView) view.findViewById(R.id.timer_icon)).setImageDrawable(timerIcon);
            }

            // Set only when a session key exists, the same condition under which the callback that
            // writes to it is registered.
            this.mTimeLeftText = (TextView) view.findViewById(R.id.timer_data);
        }
        return view;
    }

    /*
     * registers the timer callback for the TestDriveSDK
     */
    private void registerCallback(TimerCallback callback) {
        Log.i(TAG, "Registering timer callback for " + sessionKey);
        TestDriveSDKProxy.register(sessionKey, callback);
    }

    /**
     * Creates a {@link TimerCallback} for handling the timer countdown.
     *
     * @return newly constructed {@link TimerCallback}
     */
    protected TimerCallback createTimerCallback() {
        return new TimerCallback() {

            @Override
            public void onTestDriveTimerChange(String sessionId, long time) {

                // time is in milliseconds. For example, 125000 ms gives 125 % 60 = 5 seconds and 2
                // minutes, shown as "02:05".
                int seconds = (int) (time / 1000) % 60;
                // Minutes wrap at 60 and hours are not shown, so 3725000 ms also shows as "02:05".
                int minutes = (int) (time / (1000 * 60) % 60);
                mTimeLeftText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }
        };
    }
}
