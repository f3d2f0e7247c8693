/*
 * Runs the staged task that registers the service worker client, found among the startup screen's
 * onCreate staged tasks in the extension registry. It then checks that the client the task hands
 * to ServiceWorkerController is an MShopServiceWorkerClient. Robolectric offers no web view
 * provider, so a shadow replaces getInstance with a controller that keeps the client in a static
 * field. The matching task runs with a context holding only the application, and with a latency
 * logger driven by elapsed real time.
 */
package com.amazon.mShop.serviceWorker.listeners;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.serviceWorker.MShopServiceWorkerClient;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class,
        shadows = RegisterServiceWorkerClientStagedTaskStartTest.ShadowServiceWorkerController.class)
public class RegisterServiceWorkerClientStagedTaskStartTest {

    /** Robolectric has no web view provider: the controller keeps the client it is given. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        /**
         * Static so the test can read what the task passed in; it is never reset, and it stays
         * null if no task of the registered class was found.
         */
        static ServiceWorkerClient sClient;

        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {
                    sClient = client;
                }
            };
        }
    }

    /**
     * Combines LatencyEventLogger with StartupLatencyLogger for the task's run call; setWasTimeout
     * does nothing.
     */
    private static final class Logger extends LatencyEventLogger implements StartupLatencyLogger {
        Logger() {
            super(SystemClock::elapsedRealtime);
        }

        @Override
        public void setWasTimeout() {
        }
    }

    @Test
    public void theStartupScreensRegisteredTaskHandsServiceWorkerRequestsToTheAppsClient() {
        final Application application = RuntimeEnvironment.getApplication();
        for (final StagedTask task : new ExecutableFactory<StagedTask>(
                "com.amazon.mShop.splashscreen.StartupActivity.onCreate.stagedTask", "class")
                .getExecutables(RegistryFactory.getRegistry())) {
            // Only the service worker task is run, so the other startup tasks' side effects stay
            // out of the test.
            if (task instanceof RegisterServiceWorkerClientStagedTask) {
                task.run("test", new StagedTaskContext(application, null, null), new Logger());
            }
        }
        assertTrue(ShadowServiceWorkerController.sClient instanceof MShopServiceWorkerClient);
    }
}
