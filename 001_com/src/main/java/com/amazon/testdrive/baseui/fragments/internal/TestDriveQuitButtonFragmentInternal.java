package com.amazon.testdrive.baseui.fragments.internal;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.testdrive.baseui.R;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveBaseFragment;
import com.amazon.testdrive.baseui.internal.TestDriveSDKProxy;
import com.amazon.testdrive.sdk.callbacks.UserInitiatedStopCallback;

/**
 * Implementation of a fragment containing a button which quits a session
 */
public class TestDriveQuitButtonFragmentInternal extends TestDriveBaseFragmentInternal {
    // Boolean indicating whether or not the quit button has been clicked
    private boolean quitButtonClicked = false;

    // A boolean indicating whether a callback is registered
    private boolean callbackRegistered = false;

    // The stop callback to be installed
    private final UserInitiatedStopCallback callback;

    private Button mQuitButton;

    /**
     * Built once per instance so the same callback object is registered on every resume and later
     * deregistered by session key.
     */
    public TestDriveQuitButtonFragmentInternal(Activity mActivity,
                                               ITestDriveBaseFragment fragment,
                                               boolean isV4Fragment) {
        super(mActivity, fragment, isV4Fragment);

        // Create one callback to be used for the life of this object
        callback = createStopCallback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Deregister the callback when the Activity is paused
        Log.i("QuitButtonFragment", "onPause Deregistering user initiated stop callback." + this);
        // Safe to reach without a prior registration: the flag check inside skips the SDK call
        // when nothing was registered.
        deregisterCallback();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no session key nothing is registered, so callbackRegistered stays false and the
        // button is hidden.
        if (null != sessionKey) {
            Log.i("QuitButtonFragment", "onResume : Quit button created with session key: " + sessionKey);
            Log.i("QuitButtonFragment", "onResume : " + this);

            // Reregister the callback every time the Activity is resumed
            registerCallback(callback);

            // Reset the quitButtonClicked flag so only a stop caused by the quit button
            // finishes the Activity
            quitButtonClicked = false;
        } else {
            Log.i("QuitButtonFragment", "onResume : no sessionKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses a button supplied through setQuitButton or made on an earlier call; a new one is
        // built only when none exists.
        if (mQuitButton == null) {
            mQuitButton = new Button(getActivity());
        }

        // If there is no session key, hide the quit button entirely.
        if (null == sessionKey) {
            mQuitButton.setVisibility(View.GONE);
        } else {

            // Set the text and click listener
            mQuitButton.setText(getActivity().getResources().getString(com.amazon.testdrive.baseui.R.string.quit));

            mQuitButton.setOnClickListener(createClickListener());
        }

        return mQuitButton;
    }

    /*
     * registers the StopCallback
     */
    private synchronized void registerCallback(UserInitiatedStopCallback callback) {
        // Synchronized with deregisterCallback so the flag always matches the last register or
        // deregister call.
        TestDriveSDKProxy.register(this.sessionKey, callback);
        callbackRegistered = true;
    }

    /*
     * Deregister the StopCallback from the TestDriveSDK
     */
    private synchronized void deregisterCallback() {

        // Guards against deregistering twice or before any registration.
        if (callbackRegistered) {
            TestDriveSDKProxy.deregisterUserInitiatedStopCallback(this.sessionKey);
            callbackRegistered = false;
        }
    }

    /*
     * Creates the StopCallback
     */
    protected UserInitiatedStopCallback createStopCallback() {

        return new UserInitiatedStopCallback() {

            @Override
            public void onTestDriveStop(boolean fullStop) {
                // Fires for any user-initiated stop of this session, not only ours;
                // quitButtonClicked tells them apart.
                Log.i("QuitButtonFragment",
                        "UserInitiated stop callback recieved for sessionKey: " + sessionKey);

                // Finish the Activity only if the stop was caused by the quit button.
                if (quitButtonClicked) {
                    getActivity().finish();
                    Log.i("QuitButtonFragment",
                            "called finish on " + getActivity().toString());
                }
            }
        };
    }

    /*
     * Creates the OnClickListener for the Quit button
     */
    protected View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before stopSession so a stop callback delivered during that call
                // already sees it.
                Log.i("QuitButtonFragment", "Quit button clicked for sessionKey: " + sessionKey);

                // Set the quitButtonClicked flag to true so the stop callback finishes the Activity.
                quitButtonClicked = true;

                // Stop the session. If the call fails or no callback is registered,
                // just quit the Activity.
                if (!TestDriveSDKProxy.stopSession(sessionKey) || !callbackRegistered) {

                        // When stopSession succeeds and a callback is registered, finishing is
                        // left to the stop callback.
                        Log.i("QuitButtonFragment", "stopSession failed or no callback installed exit the Activity()");
                    getActivity().finish();

                }
            }
        };
    }

    /**
     * Takes effect only if called before onCreateView, which otherwise creates its own button.
     */
    public void setQuitButton(Button btn) {
        mQuitButton = btn;
    }
}
