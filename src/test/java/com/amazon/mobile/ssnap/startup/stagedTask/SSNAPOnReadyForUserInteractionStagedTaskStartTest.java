/*
 * Checks that the ready-for-user-interaction staged task stores the live platform version in the
 * "SSNAP" data store when a different version was stored before. The test seeds the stored version
 * one below the live one, runs the task the way the stage's orchestrator would, and reads the key
 * back.
 */
package com.amazon.mobile.ssnap.startup.stagedTask;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.util.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SSNAP's task of the ready-for-user-interaction stage, which the program registers for that stage, run as the
 * stage's orchestrator runs it once the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SSNAPOnReadyForUserInteractionStagedTaskStartTest {

    /**
     * Minimal latency logger of the type the task's run method takes. Its timestamps come from the
     * elapsed-realtime clock.
     */
    private static final class Logger extends LatencyEventLogger implements StartupLatencyLogger {
        Logger() {
            // The clock is passed as a method reference, so the base logger reads elapsed realtime
            // each time it records an event.
            super(SystemClock::elapsedRealtime);
        }

        /**
         * Left empty because the test checks only the stored version, not timeout reporting.
         */
        @Override
        public void setWasTimeout() {
        }
    }

    @Test
    public void afterAnSsnapUpdateTheTaskRecordsTheNewVersion() {
        // Starts the first screen before the task runs, matching the point in startup at which the
        // stage runs it.
        FirstScreen.start();
        // Reads the version from the live platform, so the test need not hard-code it.
        final int version = SsnapComponentProvider.create().getComponent().getSsnapPlatform().getSsnapVersion();
        final DataStore dataStore = new DataStore("SSNAP");
        // Storing version - 1 makes the stored and live values differ. For example, with a live 5
        // the store holds 4, so the task sees an update.
        dataStore.putInt(SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask.SSNAP_VERSION, version - 1);

        // Every part of the context is null, so the task must complete without any of them.
        new SSNAPOnReadyForUserInteractionStagedTask().run("AppStartTimeline.OnReadyForUserInteraction",
                new StagedTaskContext(null, null, null), new Logger());

        // The stored 4 must now read 5. The -1 default makes a removed key fail the check instead
        // of passing.
        assertEquals(version,
                dataStore.getInt(SSNAPOnReadyForUserInteractionStagedTask.CleanStoresStartupTask.SSNAP_VERSION, -1));
    }
}
