/*
 * Startup task that runs only when SSNAP is available. It compares the SSNAP version kept in the
 * DataStore with the running one and cleans the ClientStore when they differ. applyTimed first
 * injects its own fields from the SSNAP subcomponent, so SsnapShopKitModule must be initialized
 * before the task runs. The client store, data store and platform are Lazy and are built only when
 * availability holds.
 */
package com.amazon.mobile.ssnap.startup;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.DataStore;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.platform.util.Log;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * Cleans the client store when the SSNAP version has changed since the last start.
 */
public class CleanStoresStartupTask extends TimedStartupTask {
    public static final String SSNAP_VERSION = "SSNAP_CURRENT_VERSION";
    public static final String ID = "SSNAP-" + CleanStoresStartupTask.class.getSimpleName();

    @Inject
    Availability mAvailability;

    @Inject
    Lazy<ClientStore> mClientStore;

    @Inject
    Lazy<DataStore> mDataStore;

    @Inject
    Lazy<SsnapPlatform> mSsnapPlatform;

    @Override
    public void applyTimed() {
        // This must come first, since all four fields stay null until this call fills them.
        SsnapShopKitModule.getSubcomponent().inject(this);
        if (mAvailability.isAvailable()) {
            final int ssnapVersion = mSsnapPlatform.get().getSsnapVersion();
            final DataStore dataStore = mDataStore.get();
            // No stored version means a first run: the version is stored and nothing is cleaned.
            final int storedVersion = dataStore.getInt(SSNAP_VERSION, -1);
            // With a stored 5 and a running 6, the store is cleaned and 6 is written. With 6
            // stored and 6 running, nothing happens.
            if (storedVersion != -1 && storedVersion != ssnapVersion) {
                mClientStore.get().clean();
                // The new version is written only after clean returns, so if clean throws, the old
                // version stays and the next start tries again.
                dataStore.putInt(SSNAP_VERSION, ssnapVersion);
                Log.d(ID, "Ssnap has been updated, performing cleanup");
            } else if (storedVersion == -1) {
                dataStore.putInt(SSNAP_VERSION, ssnapVersion);
            }
        }
    }

    @Override
    SsnapMetricName getDurationMetricName() {
        return SsnapMetricName.TASK_DURATION_CLEAN_STORES;
    }
}
