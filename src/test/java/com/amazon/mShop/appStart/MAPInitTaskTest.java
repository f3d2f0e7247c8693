/*
 * Runs MAPInitTask twice on one context in the application-create stage and passes if neither run
 * throws, which shows that a repeated initialization is tolerated. The local logger uses the
 * elapsed-realtime clock and ignores timeouts.
 */
package com.amazon.mShop.appStart;

import android.app.Application;
import android.os.SystemClock;

import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MAPInitTaskTest {

    private static final class Logger extends LatencyEventLogger implements StartupLatencyLogger {
        Logger() {
            super(SystemClock::elapsedRealtime);
        }

        @Override
        public void setWasTimeout() {
        }
    }

    @Test
    public void signInLibraryIsInitializedTwiceWithoutFailingTheStage() {
        final StagedTaskContext context =
                new StagedTaskContext(RuntimeEnvironment.getApplication(), null, new HashMap<String, Object>());
        // There are no assertions: the test fails only if either run throws.
        new MAPInitTask().run("AmazonApplication.onCreate", context, new Logger());
        new MAPInitTask().run("AmazonApplication.onCreate", context, new Logger());
    }
}
