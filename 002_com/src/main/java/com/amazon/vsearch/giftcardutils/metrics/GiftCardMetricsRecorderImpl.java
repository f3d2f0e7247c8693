/*
 * Records gift card scanner metrics through one MetricsFactory taken from the activity. The
 * constructor fixes the orientation, the card metrics URL and a single concurrent event under one
 * program and source. Each record method either adds one to a named counter in that shared event
 * through count, which appends the orientation suffix, or builds and records a separate
 * click-stream event at once through the static recordCardClickStream. Counters reach the factory
 * only when sendMetric runs, and reset drops them, so callers set session boundaries by the order
 * of these two calls.
 */
package com.amazon.vsearch.giftcardutils.metrics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsException;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.Priority;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.VersionUtil;
import com.amazon.vsearch.R;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.giftcardutils.CardUtils;
import com.amazon.vsearch.modes.listeners.metrics.giftcard.GiftCardMetricsRecorder;
import com.lorrerex.giftcard.metrics.GiftCardClickStreamMetrics;
import com.lorrerex.giftcard.metrics.GiftCardMetricsEvent;

/**
 * The gift card mode's recorder. Counters, each tagged with the screen orientation, build up in one
 * concurrent metric event until reset clears them and sendMetric records it; click-stream events
 * are built and recorded at once.
 */
public class GiftCardMetricsRecorderImpl implements GiftCardMetricsRecorder {
    /**
     * Used only as the log tag when the ref marker data point cannot be added.
     */
    private static final String TAG = GiftCardMetricsRecorderImpl.class.getSimpleName();
    /**
     * Names both the shared concurrent event and every click-stream event built here, including
     * those of outside callers of recordCardClickStream.
     */
    private static final String PROGRAM = "TorriFenPhoneApp/CardScanner";
    /**
     * Source of the shared event and of this class's own click-stream events; outside callers of
     * recordCardClickStream pass their own source.
     */
    private static final String SOURCE = "ShowCardScannerGift";

    /**
     * Fixed at construction, so counter suffixes follow the orientation given then, not later
     * rotations.
     */
    private final boolean mPortrait;
    private final String mHttpPostServerUrl;
    private final MetricsFactory mMetricsFactory;
    /**
     * One event for the recorder's whole life; every counter adds into it, and reset and
     * sendMetric both act on it.
     */
    private final MetricEvent mMetricEvent;

    /**
     * Only orientation 1 (Configuration.ORIENTATION_PORTRAIT) counts as portrait.
     */
    public GiftCardMetricsRecorderImpl(Activity activity, int orientation) {
        mPortrait = orientation == 1;
        // Read from resources once; getHTTPPostServerUrl returns this cached value.
        mHttpPostServerUrl = activity.getResources().getString(R.string.config_a9_vs_card_metrics_url);
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(activity);
        mMetricEvent = mMetricsFactory.createConcurrentMetricEvent(PROGRAM, SOURCE);
    }

    @Override
    public String getA9VSServerUrl() {
        // Passes through the app-wide server URL; nothing is cached here.
        return VSearchApp.getA9VSServerUrl();
    }

    @Override
    public String getMarketPlace() {
        return CardUtils.getMarketPlace();
    }

    @Override
    public String getHTTPPostServerUrl() {
        return mHttpPostServerUrl;
    }

    @Override
    public void reset() {
        // Drops the counts gathered so far, so the next sendMetric holds only counts made after
        // this call.
        mMetricEvent.clear();
    }

    @Override
    public void sendMetric() {
        // Hands the shared event, with every counter gathered since the last reset, to the
        // factory.
        mMetricsFactory.record(mMetricEvent);
    }

    @Override
    public void recordSession() {
        count(GiftCardMetricsEvent.SESSION.getMetricName());
    }

    @Override
    public void recordSessionClickStream() {
        // Unlike recordSession, this records its own click-stream event right away, whether or not
        // sendMetric is ever called.
        recordClickStream(GiftCardClickStreamMetrics.SESSION);
    }

    @Override
    public void recordPromising() {
        count(GiftCardMetricsEvent.PROMISING.getMetricName());
    }

    @Override
    public void recordSuccess(String successType) {
        // The success type is used as the counter name as it stands, e.g. "X" is counted as
        // "X:Portrait" in portrait.
        count(successType);
    }

    @Override
    public void recordSuccessClickStream() {
        recordClickStream(GiftCardClickStreamMetrics.SUCCESS);
    }

    @Override
    public void recordHighestLevel(String level) {
        // Like recordSuccess, the level string itself becomes the counter name before the
        // orientation suffix.
        count(level);
    }

    @Override
    public void recordExit() {
        count(GiftCardMetricsEvent.USER_EXIT.getMetricName());
    }

    @Override
    public void recordHelp() {
        count(GiftCardMetricsEvent.SCREEN_HELP.getMetricName());
    }

    @Override
    public void recordLowLight() {
        count(GiftCardMetricsEvent.LOW_LIGHT.getMetricName());
    }

    @Override
    public void recordBlackScreen() {
        count(GiftCardMetricsEvent.BLACK_SCREEN.getMetricName());
    }

    @Override
    public void recordCameraError() {
        // Camera failures count under their own failure name, apart from init errors.
        count(GiftCardMetricsEvent.FAILURE_CAMERA_ERROR.getMetricName());
    }

    @Override
    public void recordInitError() {
        count(GiftCardMetricsEvent.FAILURE_INIT_ERROR.getMetricName());
    }

    @Override
    public void recordRescanTimeoutPrompt() {
        count(GiftCardMetricsEvent.RESCAN_TIMEOUT_PROMPT.getMetricName());
    }

    @Override
    public void recordRescanTimeoutTypeIn() {
        count(GiftCardMetricsEvent.RESCAN_TIMEOUT_TYPEITIN.getMetricName());
    }

    /**
     * "AMIGiftCardScanner:LowLight" counts as "AMIGiftCardScanner:LowLight:Portrait" or
     * "AMIGiftCardScanner:LowLight:Landscape".
     */
    private void count(String metricName) {
        // Adds one per call, so repeated calls with the same name add up, e.g. two low light
        // signals in portrait give 2 under the same suffixed counter.
        mMetricEvent.incrementCounter(metricName + (mPortrait ? ":Portrait" : ":Landscape"), 1);
    }

    private void recordClickStream(GiftCardClickStreamMetrics clickStreamMetric) {
        // Page type and page action are the same for every gift card event; only the sub page type
        // and ref marker vary with the enum constant.
        recordCardClickStream(mMetricsFactory, SOURCE, "GiftCardScan", "GiftCard",
                clickStreamMetric.getSubPageType(), clickStreamMetric.getRefMarkerName());
    }

    /**
     * Records a card scanner's click-stream event at once: its page, sub page and ref marker, and,
     * outside FOS builds, the signed-in account (else it is anonymous).
     */
    public static void recordCardClickStream(MetricsFactory metricsFactory, String source, String pageType,
                                             String pageAction, String subPageType, String refMarker) {
        // A new event on each call; nothing is kept between calls.
        ClickStreamMetricsEvent metricEvent = metricsFactory.createClickStreamMetricEvent(PROGRAM, source);
        UsageInfo usageInfo = new UsageInfo(pageType, "pageHit", "mobile-vision", "Mobile App");
        usageInfo.setSubPageType(subPageType);
        // The prime flag is set only when a user exists; otherwise UsageInfo keeps its own
        // default.
        if (User.getUser() != null) {
            usageInfo.setIsPrimeCustomer(User.getUser().isPrime());
        }
        usageInfo.setPageAction(pageAction);
        metricEvent.setUsageInfo(usageInfo);
        try {
            // The ref marker rides as a data point named "ref-override" with count 1; if adding it
            // fails, the error is logged and the event is still recorded without it.
            metricEvent.addDataPoint(new DataPoint("ref-override", refMarker, 1, DataPointType.CK));
        } catch (MetricsException e) {
            Log.e(TAG, "error", e);
        }
        // In FOS builds anonymity is not set here, so the branch below uses whatever default the
        // event has.
        if (!VersionUtil.isFOSBuild()) {
            String directedId = SSOUtil.getCurrentAccount((Context) Platform.Factory.getInstance().getApplicationContext());
            // A null or empty account id makes the event anonymous.
            if (!TextUtils.isEmpty(directedId)) {
                metricEvent.setAnonymous(false);
                metricEvent.setNonAnonymousCustomerId(directedId);
                metricEvent.setNonAnonymousSessionId(CookieBridge.getCurrentSessionId());
            } else {
                metricEvent.setAnonymous(true);
            }
        }
        // Non-anonymous events are recorded at the priority reserved for them; anonymous ones at
        // the factory's default.
        if (metricEvent.getAnonymous()) {
            metricsFactory.record(metricEvent);
        } else {
            metricsFactory.record(metricEvent, Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS);
        }
    }
}
