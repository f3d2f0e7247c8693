package com.amazon.mShop.mash.canary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.amazon.mShop.canary.api.CanaryMetric;
import com.amazon.mShop.canary.api.CanaryPageLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The web canary's metrics: the CSM latencies read from the page's CSM beacon, and the report that
 * all metrics are in once both the beacon and the page's protocol have come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanaryWebViewClientTest {

    private static final String PAGE = "https://page.test/canary";

    /** Records the listener's calls as "name key=value" lines. */
    private static class RecordingListener implements CanaryPageLoadListener {
        final List<String> mCalls = new ArrayList<>();

        @Override
        public void onPageStarted(final String pageSource) {
            mCalls.add("started");
        }

        @Override
        public void onPageLoaded(final String pageSource) {
            mCalls.add("loaded");
        }

        @Override
        public void onPageError(final String pageSource, final String sessionId) {
            mCalls.add("error " + sessionId);
        }

        @Override
        public void logMetrics(final String pageSource, final String metricKey, final Object metricValue) {
            mCalls.add(metricKey + "=" + metricValue);
        }

        @Override
        public void onAllMetricsRecorded(final String pageSource) {
            mCalls.add("all " + pageSource);
        }

        @Override
        public void recordMetric(final CanaryMetric metric) {
            mCalls.add("metric " + metric);
        }
    }

    @Test
    public void theMainPageBeaconsLatenciesAndTheProtocolCompleteTheMetrics() {
        final RecordingListener listener = new RecordingListener();
        // The protocol's report is posted to the web view, which runs it once it is on a screen.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WebView webView = new WebView(activity);
        activity.setContentView(webView);
        webView.loadUrl(PAGE);
        final CanaryWebViewClient client = new CanaryWebViewClient(listener, webView);

        // A beacon of another request, and one sent before the page has loaded, log nothing.
        client.onLoadResource(webView, "https://page.test/image.png");
        client.onLoadResource(webView, "https://fls.test/1/batch/1/OE/$uedata=s:%26m%3D0%26tc%3D100%26ld%3D900");
        assertTrue(listener.mCalls.isEmpty());

        client.onLoadResource(webView, "https://fls.test/1/batch/1/OE/$uedata=s:%26m%3D1%26tc%3D100%26cf%3D300"
                + "%26af%3D350%26fn%3D500%26ld%3D900%26ctb%3D1");
        client.setNextHopProtocol("");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("clickToCF=200", "clickToATF=250", "clickToPageLoad=800", "clickToFB=-100",
                "clickToInteractive=400", "nextHopProtocol=NOT_AVAILABLE", "all " + PAGE), listener.mCalls);
    }
}
