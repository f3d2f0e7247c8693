/*
 * Runs the web canary end to end on the real app. A canary config file and locked weblabs are put
 * in place, and the canary service is asked to launch on a test canary page. The test then waits
 * for the web fragment to appear in that page's container and drives the fragment's web view
 * client through a page start and finish. It checks that the store counted the run, then stops the
 * activity to see the fragment removed. The service works on its own thread, so each check of
 * fragment state first idles the main looper.
 */
package com.amazon.mShop.mash.canary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.canary.api.CanaryPage;
import com.amazon.mShop.canary.api.CanaryService;
import com.amazon.mShop.canary.store.CanaryStore;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The canary service hands an experiment of the "mash" platform to the web canary executor that the
 * registry names for it: the page's source loads in a hidden web view of the canary page, its load is
 * counted, and the canary leaves when the page stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class WebCanaryExecutorStartTest {

    private static final String SOURCE = "https://page.test/web-canary";

    /**
     * One experiment, webPage, on the mash platform. Its launch weblab's treatment T1 maps to
     * SOURCE, which is the URL the test expects the web view to load.
     */
    private static final String CONFIG = "{\"minDurationInMinsBetweenEachExecution\":30,\"maxExperimentsPerDay\":5,"
            + "\"experiments\":[{\"id\":\"webPage\",\"platform\":\"mash\",\"maxExecutionsPerDay\":2,"
            + "\"launchWeblab\":\"WEB_CANARY_TEST_LAUNCH\",\"weblabTreatmentToSourceMap\":{\"T1\":\"" + SOURCE + "\"}}]}";

    @Test
    public void theWebExperimentLoadsHiddenOnTheCanaryPageAndLeavesWhenThePageStops() throws Exception {
        final Application application = FirstScreen.start();
        // The config is written as com.amazon.mshop.canary.json in runtimeconfig/safe under the
        // app's files directory, before the service is asked to launch.
        final File safe = new File(ShopKitProvider.getService(ContextService.class).getAppContext().getFilesDir(),
                "runtimeconfig/safe");
        safe.mkdirs();
        Files.write(new File(safe, "com.amazon.mshop.canary.json").toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        CookieBridge.setCookie(application, false, "session-id", "131-0000000-0000000");
        final RedstoneWeblabController weblabs = RedstoneWeblabController.getInstance();
        // The launch weblab is added with C and then locked to T1, the key of
        // weblabTreatmentToSourceMap; the executor weblab is locked to T1 as well.
        weblabs.addWeblab("WEB_CANARY_TEST_LAUNCH", "C");
        weblabs.lock("WEB_CANARY_TEST_LAUNCH", "T1");
        weblabs.lock("MSHOP_WEB_ANDROID_CANARY_EXECUTOR", "T1");

        final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final FragmentActivity activity = controller.get();
        final FrameLayout container = new FrameLayout(activity);
        // The container gets the id that the canary page reports, so the fragment the service adds
        // lands in a view of this activity.
        container.setId(R.id.canary_fragment_container);
        activity.setContentView(container);
        final CanaryPage page = new CanaryPage() {
            @Override
            public int getCanaryViewContainerId() {
                return R.id.canary_fragment_container;
            }

            @Override
            public FragmentManager getSupportFragmentManager() {
                return activity.getSupportFragmentManager();
            }
        };

        // The service runs its experiments on a thread of its own.
        final CanaryService service = ShopKitProvider.getService(CanaryService.class);
        service.launchCanary(page);
        CanaryWebFragment fragment = null;
        // Polls up to 500 times, 10 ms apart, about five seconds in all; each pass idles the main
        // looper so fragment work handed to it can run. The tag is web-canary followed by the
        // experiment id. If the fragment never appears it stays null and the isHidden check fails.
        for (int i = 0; i < 500 && fragment == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            fragment = (CanaryWebFragment) activity.getSupportFragmentManager().findFragmentByTag("web-canarywebPage");
        }

        assertTrue(fragment.isHidden());
        final WebView webView = (WebView) fragment.getView();
        assertEquals(SOURCE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(fragment.isLoading());
        // The client is taken from the shadow and called by hand, since Robolectric's web view
        // does not load a real page.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, SOURCE, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, SOURCE);
        assertEquals(1, new CanaryStore(application).getCountOfExecutionsDoneToday("webPage"));

        // Pausing and stopping the activity, then idling, lets the removal run before the lookup.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("web-canarywebPage"));
    }
}
