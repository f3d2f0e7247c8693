package com.amazon.mShop.startup;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.ActivityTerminationReceiver;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;

/**
 * Class that all mShop activities should derive from.
 * If you need custom behaviors for certain activities, you should implement it here so as to not clutter
 * AmazonActivity with too much app-specific logic.
 *
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Counts live termination receivers across all BaseActivity instances. It goes up once per
     * onCreate and down once per onDestroy.
     */
    private static int sTerminationReceiverCounter = 0;

    private ActivityTerminationReceiver mTerminationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so startup initialization is done before the framework
        // restores fragments from savedInstanceState.
        StartupSequenceProvider.getSequenceExecutor().checkAndInitializeIfStartedFromSavedState(this);
        DcmUtil.updatePreferredMarketplace(this);
        super.onCreate(savedInstanceState);
        StartupSequenceProvider.getSequenceExecutor().onBindStartupTask(getIntent());
        registerTerminationReceiver();
    }

    /**
     * Runs the framework's onCreate and registers the termination receiver, without the startup
     * steps of {@link #onCreate(Bundle)}, for an activity whose staged tasks run those steps.
     */
    protected void callFragmentActivityOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerTerminationReceiver();
    }

    private void registerTerminationReceiver() {
        mTerminationReceiver = new ActivityTerminationReceiver();
        // Every registration here is balanced by unregisterReceiver in onDestroy.
        registerReceiver(this.mTerminationReceiver, ActivityTerminationReceiver.INTENT_FILTER);
        setTerminationReceiverCounter(getTerminationReceiverCounter() + 1);
    }

    @Override
    protected void onStart() {
        DcmUtil.updatePreferredMarketplace(this);
        super.onStart();
    }

    @Override
    public void finish() {
        // This and onDestroy both notify the executor, so one activity can notify twice.
        StartupSequenceProvider.getSequenceExecutor().onNotifyStartupTask(this, getIntent());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.mTerminationReceiver);
        setTerminationReceiverCounter(getTerminationReceiverCounter() - 1);
        mTerminationReceiver = null;
        // Runs after super.onDestroy, so the activity is already destroyed when notified.
        StartupSequenceProvider.getSequenceExecutor().onNotifyStartupTask(this, getIntent());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DcmUtil.updatePreferredMarketplace(this);
    }

    /**
     * Calls finish on the activity if it isn't finishing already.  Does not call finishAffinity().
     *
     * @see #finish()
     */
    public void finishIfNotFinishing() {
        if (!this.isFinishing()) {
            finish();
        }
    }

    public synchronized static int getTerminationReceiverCounter() {
        return sTerminationReceiverCounter;
    }

    public synchronized static void setTerminationReceiverCounter(
            final int terminationReceiverCounter) {
        BaseActivity.sTerminationReceiverCounter = terminationReceiverCounter;
    }

}
