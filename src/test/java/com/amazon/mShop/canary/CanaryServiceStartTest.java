/*
 * A start test of a CanaryServiceImpl built by hand around the running program's services. It
 * writes a canary runtime config file, locks the launch weblab and MASH_ANDROID_589125 into
 * treatments, and swaps in a metrics helper whose handler collects posted messages. Only
 * RecordingExecutor is registered, for the "recording" platform. Two launchCanary calls on a
 * direct executor must then yield one recorded request, one stored execution for today and one
 * counter message.
 */
package com.amazon.mShop.canary;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentManager;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.canary.api.CanaryExecutor;
import com.amazon.mShop.canary.api.CanaryPage;
import com.amazon.mShop.canary.api.CanaryPageLoadListener;
import com.amazon.mShop.canary.api.CanaryRequest;
import com.amazon.mShop.canary.config.ConfigProvider;
import com.amazon.mShop.canary.metrics.CanaryPMETMetricsHelper;
import com.amazon.mShop.canary.metrics.CanaryMetricsReporter;
import com.amazon.mShop.canary.store.CanaryStore;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.internal.ConfigurationElementImpl;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.util.concurrent.MoreExecutors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The canary service runs the experiment of the runtime config whose launch weblab is in treatment,
 * on the executor of its platform, and waits the config's interval before the next one. Under the
 * metrics migration treatment, the load's success is recorded once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class CanaryServiceStartTest {

    /**
     * Both experiments share CANARY_TEST_LAUNCH_1 and its T1 source; only "recording" gets an
     * executor below, so noExecutor, on platform "none", has nothing to run it. With at most 2
     * runs a day per experiment and 5 experiments a day, it is the 30-minute gap that stops the
     * second launch.
     */
    private static final String CONFIG = "{\"minDurationInMinsBetweenEachExecution\":30,\"maxExperimentsPerDay\":5,"
            + "\"experiments\":[{\"id\":\"webCheck\",\"platform\":\"recording\",\"maxExecutionsPerDay\":2,"
            + "\"launchWeblab\":\"CANARY_TEST_LAUNCH_1\",\"weblabTreatmentToSourceMap\":{\"T1\":\"https://page.test/canary\"}},"
            + "{\"id\":\"noExecutor\",\"platform\":\"none\",\"maxExecutionsPerDay\":2,"
            + "\"launchWeblab\":\"CANARY_TEST_LAUNCH_1\",\"weblabTreatmentToSourceMap\":{\"T1\":\"https://page.test/none\"}}]}";

    /**
     * Static so that the executor, which the configuration names only by class, can reach it.
     */
    static final List<CanaryRequest> sRequests = new CopyOnWriteArrayList<>();

    /** The test's executor, registered for the "recording" platform: it loads nothing and records the request. */
    public static class RecordingExecutor implements CanaryExecutor {
        @Override
        public void executeCanary(final CanaryRequest canaryRequest, final CanaryPageLoadListener listener) {
            // Records the request, then reports start and load of its source at once without
            // loading anything, which the scheduler sees as a finished load.
            sRequests.add(canaryRequest);
            listener.onPageStarted(canaryRequest.getSource());
            listener.onPageLoaded(canaryRequest.getSource());
        }

        @Override
        public String getPlatformVersion() {
            return "1";
        }
    }

    @Test
    public void theExperimentInTreatmentIsLoadedOnceWithinTheInterval() throws Exception {
        final Application application = FirstScreen.start();
        // The runtime config service reads the files of the context that the context service held at
        // its first call.
        final File safe = new File(ShopKitProvider.getService(ContextService.class).getAppContext().getFilesDir(),
                "runtimeconfig/safe");
        // mkdirs creates runtimeconfig/safe if it is missing, and the JSON is then written there
        // as UTF-8 under the canary config's file name.
        safe.mkdirs();
        Files.write(new File(safe, "com.amazon.mshop.canary.json").toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        // The weblab client starts once the site gives a session id.
        CookieBridge.setCookie(application, false, "session-id", "131-0000000-0000000");
        final RedstoneWeblabController weblabs = RedstoneWeblabController.getInstance();
        // Each weblab is added at C and then locked: T1 picks the webCheck source, and T2 on
        // MASH_ANDROID_589125 is the treatment under which the test expects one counter.
        weblabs.addWeblab("CANARY_TEST_LAUNCH_1", "C");
        weblabs.lock("CANARY_TEST_LAUNCH_1", "T1");
        weblabs.addWeblab("MASH_ANDROID_589125", "C");
        weblabs.lock("MASH_ANDROID_589125", "T2");
        // The helper posts each recorded counter to its background handler: keep the posts here.
        CanaryPMETMetricsHelper.getInstance();
        final List<Message> counters = new ArrayList<>();
        // The overridden sendMessageAtTime keeps each message in the list instead of queueing it,
        // and returns add's result, true, so each post counts as accepted.
        new CanaryPMETMetricsHelper(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                return counters.add(message);
            }
        });
        // The configuration element the scheduler reads to map the "recording" platform to
        // RecordingExecutor.
        final ConfigurationElementImpl executor = new ConfigurationElementImpl("executor", null, null);
        executor.putAttribute("platform", "recording");
        executor.putAttribute("class", RecordingExecutor.class.getName());
        final CanaryStore store = new CanaryStore(application);
        // The direct executor service runs the launch work on the calling thread, so every effect
        // is in place before the assertions.
        final CanaryServiceImpl service = new CanaryServiceImpl(
                new CanaryScheduler(new ConfigurationElement[] {executor}, weblabs, store, new CanaryMetricsReporter()),
                new ConfigProvider(ShopKitProvider.getService(RuntimeConfigService.class), weblabs),
                MoreExecutors.newDirectExecutorService(), true);
        // Container id 7 and no fragment manager; RecordingExecutor loads nothing into the page.
        final CanaryPage page = new CanaryPage() {
            @Override
            public int getCanaryViewContainerId() {
                return 7;
            }

            @Override
            public FragmentManager getSupportFragmentManager() {
                return null;
            }
        };

        service.launchCanary(page);
        // The second launch falls inside the 30-minute gap, so it must add no request, execution
        // or counter.
        service.launchCanary(page);

        assertEquals(1, sRequests.size());
        // Only webCheck runs, with the source mapped from T1.
        assertEquals("webCheck", sRequests.get(0).getExperimentId());
        assertEquals("https://page.test/canary", sRequests.get(0).getSource());
        // The store counts one execution of webCheck for today.
        assertEquals(1, store.getCountOfExecutionsDoneToday("webCheck"));
        // One counter message, for the single load's success.
        assertEquals(1, counters.size());
    }
}
