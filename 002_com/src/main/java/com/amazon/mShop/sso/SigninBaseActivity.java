package com.amazon.mShop.sso;

import android.os.Bundle;
import android.view.Menu;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mobile.mash.navigate.ActionBarMode;
import com.amazon.mobile.mash.navigate.ActionBarProvider;

/**
 * The base implementation of the sign-in UI flow. It captures generic
 * functionality shared by the sign-in activities.
 */
public abstract class SigninBaseActivity extends AmazonActivity implements ActionBarProvider {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Mark the create time first, so the user-facing startup timing starts before any
        // superclass setup runs.
        UserStartupTimeDetector.getInstance().processFirstActivityCreated(this, savedInstanceState);

        // Open the timing span before super.onCreate so that it also covers the superclass setup,
        // publishView and the startup lock. With the "Signin" prefix the event is named
        // "Signin.onCreate".
        final EventLogger.Event startupSequenceEvent = StartupLatencyLogger.getInstance().start(startupEventName() + ".onCreate");

        super.onCreate(savedInstanceState);

        // Disable the Global Nav Drawer
        getGNODrawer().lock(false);

        // Push the view to the ViewStack
        publishView();

        // lock the activity
        StartupSequenceProvider.getSequenceExecutor().lockStartupActivity();

        // Close the span only after the startup activity is locked.
        startupSequenceEvent.end();
    }

    @Override
    protected void onStart() {
        EventLogger.Event event = StartupLatencyLogger.getInstance().start(startupEventName() + ".onStart");
        super.onStart();
        event.end();
    }

    @Override
    protected void onResume() {
        EventLogger.Event event = StartupLatencyLogger.getInstance().start(startupEventName() + ".onResume");
        super.onResume();
        event.end();
    }

    @Override
    protected void onDestroy() {
        // Releases the lock taken in onCreate. The same unlock also runs on a back press.
        super.onDestroy();
        // unlock the startup activity
        StartupSequenceProvider.getSequenceExecutor().unlockStartupActivity(false);
    };
    
    @Override
    public void onBackPressed() {
        // The superclass back handling runs before the startup activity is unlocked.
        super.onBackPressed();
        // unlock the startup activity
        StartupSequenceProvider.getSequenceExecutor().unlockStartupActivity(false);
    };

    /**
     * Template for the subclass to publish the sign-in views on Activity.onCreate
     */
    protected abstract void publishView();

    /**
     * Identifies the sub-event name used for the startup latency events
     */
    protected abstract String startupEventName();

    @Override
    public ActionBarMode getCurrentActionBarMode() {
        // The action bar is always hidden for sign-in screens.
        return ActionBarMode.HIDDEN;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Don't allow default options to be added
        return false;
    }

    /**
     * Intentionally empty, because the mode never changes from HIDDEN.
     */
    @Override
    public void onActionBarModeChanged(ActionBarMode mode) {
    }
}
