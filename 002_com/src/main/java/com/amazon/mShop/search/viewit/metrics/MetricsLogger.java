/*
 * Collects usage metrics for the scanning feature through two channels. One long-lived concurrent
 * metric event gathers counters and timers until sendMetricsToServer records and clears it. Each
 * clickstream call instead fills the current clickstream event, records it at once, and builds a
 * fresh one in its place. The lazily built singleton creates both events from the application
 * context. Building a clickstream event also copies its request id, prime flag, directed id and
 * session id into the FSE client device info when that exists. mFseSessionId is shared state:
 * every refmarker clickstream event carries it until the next successful sendMetricsToServer
 * clears it.
 */
package com.amazon.mShop.search.viewit.metrics;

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
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.PISASearcher;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.VersionUtil;
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;

public class MetricsLogger {
    //  TAG
    private static final String TAG = "ScanIt" + MetricsLogger.class.getSimpleName();
    //  metrics
    private static final String METRICS_CLICKSTREAM_PROGRAM_NAME = "ScanIt";
    //  metrics app name
    private static final String METRICS_CLICKSTREAM_APP_NAME = "ScanIt";
    //  metrics source
    private static final String MARKETPLACE = "TorriFenPhoneApp/ScanIt";

    /**
     * Built on the first getInstance call and never reset, so a process keeps one factory, one
     * concurrent event and one chain of clickstream events.
     */
    private static MetricsLogger INSTANCE = null;

    private final MetricsFactory mMetricsFactory;
    /**
     * Concurrent event that gathers counters and timers from the many record*Metric helpers. It is
     * only sent and cleared by sendMetricsToServer.
     */
    private final MetricEvent mMetricEvent;
    /**
     * Read once at construction. It is added as "MarketAppVersion" to every clickstream event and
     * to each concurrent send.
     */
    private final String mAppVersion;

    /**
     * Null until setFseSessionIdString is called. It goes out as a data point on refmarker
     * clickstream events only while it is non-empty, and reset sets it back to null.
     */
    private String mFseSessionId;

    /**
     * The class lock keeps two threads racing on the first call from building two loggers.
     * ScanItApplication's instance and context must already be available, because the constructor
     * reads them.
     */
    public static synchronized MetricsLogger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MetricsLogger();
        }
        return INSTANCE;
    }

    /**
     * The clickstream event the next clickstream call will fill. The create* helpers reuse this
     * one object rather than making a new one. It is replaced only after a successful record.
     */
    private ClickStreamMetricsEvent mClickStreamMetricsEvent;

    private MetricsLogger() {

        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(ScanItApplication.getInstance().getContext());
        // The marketplace string and program name identify the concurrent event. The same pair is
        // used again for each clickstream event in initClickstreamEvent.
        mMetricEvent = mMetricsFactory.createConcurrentMetricEvent(MARKETPLACE, METRICS_CLICKSTREAM_PROGRAM_NAME);
        mAppVersion = AndroidPlatform.getInstance().getApplicationVersion();

        // Must come after mMetricsFactory is assigned, since initClickstreamEvent creates the
        // clickstream event through it.
        initClickstreamEvent();
    }

    /**
     * The id stays in place for every later refmarker clickstream event until sendMetricsToServer
     * succeeds and reset clears it.
     */
    public void setFseSessionIdString(String sessionId) {
        mFseSessionId = sessionId;
    }

    /**
     * Null or empty values are skipped, so optional tokens and ids can be passed straight through.
     * Each data point records one sample of type CK. A MetricsException is only logged, so the
     * event is still recorded without that data point.
     */
    private void addDataPoint(ClickStreamMetricsEvent clickStreamMetricsEvent, String key, String val) {
        if (!TextUtils.isEmpty(val)) {
            DataPoint refTagDataPoint = new DataPoint(key, val, 1, DataPointType.CK);
            try {
                clickStreamMetricsEvent.addDataPoint(refTagDataPoint);
            } catch (MetricsException e) {
                Log.e(TAG, "error", e);
            }
        }
    }

    /**
     * Replaces mClickStreamMetricsEvent with a new event. If FSE client device info exists, it is
     * linked to the new event and refreshed with the current user and session details.
     */
    private void initClickstreamEvent() {
        mClickStreamMetricsEvent = mMetricsFactory.createClickStreamMetricEvent(MARKETPLACE, METRICS_CLICKSTREAM_PROGRAM_NAME);

        final ClientDeviceInfo fseClientDeviceInfo = ScanItApplication.getInstance().getFSEClientDeviceInfo();
        if (fseClientDeviceInfo != null) {
            // This runs again after every successful clickstream record. So the device info always
            // carries the request id of the event that will be recorded next, not of the one just
            // sent.
            fseClientDeviceInfo.setAmazonClickstreamHttpRequestId(mClickStreamMetricsEvent.getRequestId());
            // With no user, the prime flag in the device info is left as it was, not cleared.
            if (User.getUser() != null) {
                fseClientDeviceInfo.setAmazonPrimeCustomer(User.getUser().isPrime());
            }

            final String cdi = getCustomerDirectedId();
            // An empty directed id is not written, so any value set earlier stays in the device
            // info.
            if (!TextUtils.isEmpty(cdi)) {
                fseClientDeviceInfo.setAmazonDirectedId(cdi);
            }

            // Written on every call, unlike the directed id, so a null session id overwrites an
            // earlier one.
            fseClientDeviceInfo.setAmazonSessionId(getAmazonSessionId());


            // Called each time a new clickstream event is built while device info is present, not
            // just once.
            PISASearcher.initMetrics();

        }
    }

    private String getCustomerDirectedId() {
        // The platform returns the application context as a general object, so it is cast to
        // Context before SSOUtil uses it.
        final Context appContext = (Context) Platform.Factory.getInstance().getApplicationContext();
        return SSOUtil.getCurrentAccount(appContext);
    }

    private String getAmazonSessionId() {
        return CookieBridge.getCurrentSessionId();
    }

    /**
     * Fills the shared mClickStreamMetricsEvent in place and returns that same object. If the last
     * record threw, initClickstreamEvent never ran, so this call adds to the old event's counters
     * and data points.
     */
    private ClickStreamMetricsEvent createClickStreamMetricEvent(String pageHit, String subPageType, String refTag) {
        final ClickStreamMetricsEvent clickStreamMetricsEvent = mClickStreamMetricsEvent;

        final String userSurface = "mobile-vision";
        final String userAgent = "Mobile App";
        // Page hit, surface and agent describe the hit. The ref tag becomes the page action and
        // the SubPageType string the sub page type. Usage info set here replaces any set by an
        // earlier call on the same event.
        final UsageInfo usageInfo = new UsageInfo(METRICS_CLICKSTREAM_APP_NAME, pageHit, userSurface, userAgent);
        usageInfo.setPageAction(refTag);
        usageInfo.setSubPageType(subPageType);
        if (User.getUser() != null) {
            usageInfo.setIsPrimeCustomer(User.getUser().isPrime());
        }
        clickStreamMetricsEvent.setUsageInfo(usageInfo);
        clickStreamMetricsEvent.addString("MarketAppVersion", mAppVersion);

        // On non-FOS builds the event is marked non-anonymous. This choice later decides the
        // record priority in recordEventToClickStream. On FOS builds the factory's default
        // anonymity is left untouched.
        if (!VersionUtil.isFOSBuild()) {
            final String cdi = getCustomerDirectedId();
            // Customer and session ids are attached only when a directed id is present. The event
            // is still marked non-anonymous when it is empty.
            if (!TextUtils.isEmpty(cdi)) {
                clickStreamMetricsEvent.setNonAnonymousCustomerId(cdi);
                clickStreamMetricsEvent.setNonAnonymousSessionId(getAmazonSessionId());
            }
            clickStreamMetricsEvent.setAnonymous(false);
        }
        return clickStreamMetricsEvent;
    }

    /**
     * Adds three optional data points on top of the basic event. Note that requestToken here is
     * the built ref string, while metaData carries the caller's token. For example, a caller token
     * "t1" with event "upcsuccess" gives ref-override "mshop_ap_am_fl_upcsuccess" and
     * visual_search_id "t1".
     */
    private ClickStreamMetricsEvent createClickStreamMetricEvent(String pageHit, String subPageType, String refTag, String metaData, String requestToken) {
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent(pageHit, subPageType, refTag);
        addDataPoint(clickStreamMetricsEvent, "ref-override", requestToken);
        // The FSE session id is skipped while null, for example after a reset.
        addDataPoint(clickStreamMetricsEvent, "mshop_ap_am_fl_fse_client_id", mFseSessionId);
        addDataPoint(clickStreamMetricsEvent, "mshop_ap_am_fl_visual_search_id", metaData);

        return clickStreamMetricsEvent;
    }

    /**
     * Adds the app version, then records the gathered counters and timers. reset runs only when
     * record succeeds. After a failure the values stay and go out with the next successful send.
     */
    public void sendMetricsToServer() {
        try {
            mMetricEvent.addString("MarketAppVersion", mAppVersion);
            mMetricsFactory.record(mMetricEvent);
            reset();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Clears everything gathered so the next send starts from zero, and drops the FSE session id
     * as well. A failure is only logged and may leave some state uncleared.
     */
    private void reset() {
        try {
            mMetricEvent.clear();
            mFseSessionId = null;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Count-style clickstream hit: always "pageHit", with a counter named by the event and set to
     * 1.0. It adds no ref-override or FSE data points.
     */
    private void recordCountToClickStream(String refTag, String event, SubPageType subPage) {
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent("pageHit", subPage.getSubPageType(), refTag);
        clickStreamMetricsEvent.addCounter(event, 1.0);
        recordEventToClickStream(clickStreamMetricsEvent);
    }

    /**
     * NO_THANKS and SEARCHED_FROM_PROMPT are sent as "dataOnly" hits and every other SubPageType
     * as "pageHit". So a decline or a search from a prompt is recorded without counting as a page
     * view.
     */
    private void recordRefmarkerToClickStream(String refTag, String event, SubPageType subPage, String metaData) {
        String pageHit = "pageHit";
        if (subPage == SubPageType.NO_THANKS || subPage == SubPageType.SEARCHED_FROM_PROMPT) {
            pageHit = "dataOnly";
        }
        // For example, event "stuck" gives ref-override "mshop_ap_am_fl_stuck".
        final String requestToken = "mshop_ap_am_fl_" + event;
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent(pageHit, subPage.getSubPageType(), refTag, metaData, requestToken);
        recordEventToClickStream(clickStreamMetricsEvent);
    }

    /**
     * Same as the four-argument form, but the suffix is appended to the ref string. For example,
     * "brandlogosuccess" with suffix "_up" gives "mshop_ap_am_fl_brandlogosuccess_up".
     */
    private void recordRefmarkerToClickStream(String refTag, String event, SubPageType subPage, String metaData, String suffix) {
        String pageHit = "pageHit";
        if (subPage == SubPageType.NO_THANKS || subPage == SubPageType.SEARCHED_FROM_PROMPT) {
            pageHit = "dataOnly";
        }
        final String requestToken = "mshop_ap_am_fl_" + event + suffix;
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent(pageHit, subPage.getSubPageType(), refTag, metaData, requestToken);
        recordEventToClickStream(clickStreamMetricsEvent);
    }

    /**
     * Upload-photo recognitions get the "_up" suffix so they are counted apart from camera scans.
     * With uploadPhoto false the plain ref string is used.
     */
    private void recordRecognitionRefmarkerToClickStream(String refTag, String event, SubPageType subPage, String metaData, boolean uploadPhoto) {
        if (uploadPhoto) {
            recordRefmarkerToClickStream(refTag, event, subPage, metaData, "_up");
        } else {
            recordRefmarkerToClickStream(refTag, event, subPage, metaData);
        }

    }

    /**
     * Non-anonymous events go at the RESERVED_FOR_NON_ANONYMOUS_METRICS priority, and anonymous
     * ones at the factory default. A new event is built only after record returns, so later calls
     * never change an event that was already handed off.
     */
    private void recordEventToClickStream(final ClickStreamMetricsEvent clickStreamMetricsEvent) {
        try {
            if (clickStreamMetricsEvent.getAnonymous()) {
                mMetricsFactory.record(clickStreamMetricsEvent);
            } else {
                mMetricsFactory.record(clickStreamMetricsEvent, Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS);
            }
            initClickstreamEvent();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Adds a timer with a value the caller measured, instead of a start/stop pair. Unlike the
     * other helpers, exceptions from addTimer are not caught here and reach the caller.
     */
    private void recordTimerMetric(TimerMetricEvent timerMetric, double timerValue) {
        mMetricEvent.addTimer(timerMetric.getMetricName(), timerValue);
    }

    /**
     * Plain counter with an increment of 1, keyed only by the metric name.
     */
    private void recordCountMetric(CountMetricEvent countMetric) {
        recordCountMetric(countMetric, 1);
    }

    private void recordCountMetric(CountMetricEvent countMetric, int count) {
        try {
            mMetricEvent.incrementCounter(countMetric.getMetricName(), count);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The key is the metric name with metaData appended, so each suffix keeps its own counter. For
     * example, name "N" with suffix "_b" and count 3 adds 3 to "N_b".
     */
    private void recordCountMetric(CountMetricEvent countMetric, String metaData, int count) {
        try {
            mMetricEvent.incrementCounter(countMetric.getMetricName() + metaData, count);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Same as the three-argument form with an increment of 1.0. It is used for weblab suffixes and
     * for list positions.
     */
    private void recordCountMetric(CountMetricEvent countMetricEvent, String metaData) {
        try {
            mMetricEvent.incrementCounter(countMetricEvent.getMetricName() + metaData, 1.0);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Starts a timer under the metric name on the concurrent event. The value is stored when
     * recordStopTimerMetric is called with the same metric.
     */
    private void recordStartTimerMetric(TimerMetricEvent timerMetric) {
        try {
            mMetricEvent.startTimer(timerMetric.getMetricName());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Stops the timer with that metric name. Errors from the metrics library are logged and not
     * passed on.
     */
    private void recordStopTimerMetric(TimerMetricEvent timerMetric) {
        try {
            mMetricEvent.stopTimer(timerMetric.getMetricName());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * The three session calls differ only in the counter name. All use ref tag "Session" and
     * SubPageType.SESSION, with no data points.
     */
    public void logSessionStartToClickStream() {
        recordCountToClickStream("Session", "SessionStarted", SubPageType.SESSION);
    }

    public void logSessionEndToClickStream() {
        recordCountToClickStream("Session", "SessionEnded", SubPageType.SESSION);
    }

    public void logSessionStartedFromBackToClickStream() {
        recordCountToClickStream("Session", "SessionStartedFromBack", SubPageType.SESSION);

    }

    /**
     * Null metaData means no visual-search data point is added. The FSE session id is still
     * attached when set.
     */
    public void logStuckEventToClickStream() {
        recordRefmarkerToClickStream("Scan", "stuck", SubPageType.STUCK, null);
    }

    public void logBarcodeRecognizedToClickStream() {
        recordRefmarkerToClickStream("Barcode", "upcrecog", SubPageType.RECOGNIZED, null);
    }

    /**
     * Logs metrics/clickstream for image recognized
     *
     * @param uploadPhoto true if this is an upload photo
     */

    public void logImageRecognizedToClickStream(boolean uploadPhoto) {
        // Recognition carries no request token. Only the ref string, with "_up" for uploads, and
        // the FSE session id identify the hit.
        recordRecognitionRefmarkerToClickStream("ImageScan", "imgrecog", SubPageType.RECOGNIZED, null, uploadPhoto);
    }

    public void logLogoSuccessToClickStream(String requestToken, boolean uploadPhoto) {
        // The caller's request token is sent as the visual-search data point. The success,
        // no-thanks and searched variants share the event name and differ only in SubPageType and
        // hit type.
        recordRecognitionRefmarkerToClickStream("ImageScan", "brandlogosuccess", SubPageType.SUCCESS, requestToken, uploadPhoto);

    }

    public void logLogoNoThanksToClickStream(String requestToken, boolean uploadPhoto) {
        // NO_THANKS makes this a "dataOnly" hit, not a page view.
        recordRecognitionRefmarkerToClickStream("ImageScan", "brandlogosuccess", SubPageType.NO_THANKS, requestToken, uploadPhoto);
    }

    public void logLogoSearchedToClickStream(String requestToken, boolean uploadPhoto) {
        // SEARCHED_FROM_PROMPT also makes this a "dataOnly" hit.
        recordRecognitionRefmarkerToClickStream("ImageScan", "brandlogosuccess", SubPageType.SEARCHED_FROM_PROMPT, requestToken, uploadPhoto);
    }

    public void logBrandSuccessToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "brandtextsuccess", SubPageType.SUCCESS, requestToken, uploadPhoto);
    }

    public void logBrandNoThanksToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "brandtextsuccess", SubPageType.NO_THANKS, requestToken, uploadPhoto);
    }

    public void logBrandSearchedToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "brandtextsuccess", SubPageType.SEARCHED_FROM_PROMPT, requestToken, uploadPhoto);
    }

    public void logSearchKeywordsSuccessToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "keywordstextsuccess", SubPageType.SUCCESS, requestToken, uploadPhoto);
    }

    public void logSearchKeywordsNoThanksToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "keywordstextsuccess", SubPageType.NO_THANKS, requestToken, uploadPhoto);
    }

    public void logSearchKeywordsSearchedToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "keywordstextsuccess", SubPageType.SEARCHED_FROM_PROMPT, requestToken, uploadPhoto);
    }

    public void logCategorySuccessToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "catsuccess", SubPageType.SUCCESS, requestToken, uploadPhoto);
    }

    public void logCategoryNoThanksToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "catsuccess", SubPageType.NO_THANKS, requestToken, uploadPhoto);
    }

    public void logCategorySearchedToClickStream(String requestToken, int nodeId, boolean uploadPhoto) {
        // The category node id becomes part of the event name. For example, nodeId 42 with an
        // upload gives "mshop_ap_am_fl_catsuccess_42_up".
        recordRecognitionRefmarkerToClickStream("ImageScan", "catsuccess_" + nodeId, SubPageType.SEARCHED_FROM_PROMPT, requestToken, uploadPhoto);
    }

    public void logScanItSessionToClickStream() {
        // Records a refmarker hit with ref "mshop_ap_am_fl_session". That differs from the
        // counter-based session events above.
        recordRefmarkerToClickStream("Session", "session", SubPageType.SESSION, null);
    }

    public void logUPCSuccessToClickStream(String requestToken) {
        // Barcode-style refmarkers have no upload variant, so no "_up" suffix is possible here.
        recordRefmarkerToClickStream("UPCCode", "upcsuccess", SubPageType.SUCCESS, requestToken);
    }

    public void logQRCodeSuccessToClickStream() {
        recordRefmarkerToClickStream("QRCode", "qrsuccess", SubPageType.SUCCESS, null);
    }

    public void logGiftCardIMSuccessToClickStream(String requestToken) {
        recordRefmarkerToClickStream("GiftCardIM", "gcimsuccess", SubPageType.SUCCESS, requestToken);
    }

    /**
     * @param qrcodeContent the actual QR Code content, as well-formed as it is
     */
    public void logValidationFailedQRCodeContentToClickStream(String qrcodeContent) {
        // The QR content methods skip the ref-override path. They add a counter named for the
        // outcome and the raw QR content as a data point. Empty content is dropped by
        // addDataPoint, but the counter is still recorded.
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent("pageHit", SubPageType.NO_MATCHES.getSubPageType(), "QRCode");
        clickStreamMetricsEvent.addCounter("qrvalidationfailed", 1.0);
        addDataPoint(clickStreamMetricsEvent, "mshop_ap_am_fl_qr_content", qrcodeContent);
        recordEventToClickStream(clickStreamMetricsEvent);
    }

    /**
     * @param qrcodeContent the actual QR Code content, as poorly-formed as it is
     */
    public void logInvalidSchemeErrorQRCodeContentToClickStream(String qrcodeContent) {
        // Same as the other QR content methods, but counted as "qrinvalidcontent".
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent("pageHit", SubPageType.NO_MATCHES.getSubPageType(), "QRCode");
        clickStreamMetricsEvent.addCounter("qrinvalidcontent", 1.0);
        addDataPoint(clickStreamMetricsEvent, "mshop_ap_am_fl_qr_content", qrcodeContent);
        recordEventToClickStream(clickStreamMetricsEvent);
    }

    /**
     * @param qrcodeContent the actual QR Code content, as poorly-formed as it is
     */
    public void logQRCodeNonAmazonHostErrorQRCodeContentToClickStream(String qrcodeContent) {
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent("pageHit", SubPageType.NO_MATCHES.getSubPageType(), "QRCode");
        clickStreamMetricsEvent.addCounter("qrnonamazonhost", 1.0);
        addDataPoint(clickStreamMetricsEvent, "mshop_ap_am_fl_qr_content", qrcodeContent);
        recordEventToClickStream(clickStreamMetricsEvent);
    }

    /**
     * @param qrcodeContent the actual QR Code content, as poorly-formed as it is
     */
    public void logQRCodeAmazonHostAcrossLocaleErrorQRCodeContentToClickStream(String qrcodeContent) {
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent("pageHit", SubPageType.NO_MATCHES.getSubPageType(), "QRCode");
        clickStreamMetricsEvent.addCounter("qrinvalidlocaleamazon", 1.0);
        addDataPoint(clickStreamMetricsEvent, "mshop_ap_am_fl_qr_content", qrcodeContent);
        recordEventToClickStream(clickStreamMetricsEvent);
    }

    /**
     * @param qrcodeContent the actual QR Code content, as poorly-formed as it is
     */
    public void logQRCodeInvalidHttpUrlErrorQRCodeContentToClickStream(String qrcodeContent) {
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent("pageHit", SubPageType.NO_MATCHES.getSubPageType(), "QRCode");
        clickStreamMetricsEvent.addCounter("qrinvalidurl", 1.0);
        addDataPoint(clickStreamMetricsEvent, "mshop_ap_am_fl_qr_content", qrcodeContent);
        recordEventToClickStream(clickStreamMetricsEvent);
    }

    /**
     * @param qrcodeContent the actual QR Code content, validated
     */
    public void logValidatedQRCodeContentToClickStream(String qrcodeContent) {
        // The only QR content method sent with SubPageType SUCCESS. The failure variants all use
        // NO_MATCHES.
        final ClickStreamMetricsEvent clickStreamMetricsEvent = createClickStreamMetricEvent("pageHit", SubPageType.SUCCESS.getSubPageType(), "QRCode");
        clickStreamMetricsEvent.addCounter("qrvalid", 1.0);
        addDataPoint(clickStreamMetricsEvent, "mshop_ap_am_fl_qr_content", qrcodeContent);
        recordEventToClickStream(clickStreamMetricsEvent);
    }

    public void logSupplementalCatalogSuccessToClickStream(String requestToken) {
        // The supplemental-catalog success, no-thanks and searched calls share event "scsuccess".
        // SubPageType alone tells them apart and sets the hit type.
        recordRefmarkerToClickStream("SupplementalCatalog", "scsuccess", SubPageType.SUCCESS, requestToken);
    }

    public void logSupplementalCatalogNoThanksToClickStream(String requestToken) {
        recordRefmarkerToClickStream("SupplementalCatalog", "scsuccess", SubPageType.NO_THANKS, requestToken);
    }

    public void logSupplementalCatalogSearchedToClickStream(String requestToken) {
        recordRefmarkerToClickStream("SupplementalCatalog", "scsuccess", SubPageType.SEARCHED_FROM_PROMPT, requestToken);
    }

    public void logAuthSuccessToClickStream() {
        recordRefmarkerToClickStream("AuthScan", "authsuccess", SubPageType.SUCCESS, null);
    }

    public void logFBASuccessToClickStream() {
        recordRefmarkerToClickStream("FBABarcode", "fbasuccess", SubPageType.SUCCESS, null);
    }

    public void logImageSuccessToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "imgsuccess", SubPageType.SUCCESS, requestToken, uploadPhoto);
    }

    public void logSupplementalCatalogImageSuccessToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "imgscsuccess", SubPageType.SUCCESS, requestToken, uploadPhoto);
    }

    public void logSupplementalCatalogImageNoThanksToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "imgscsuccess", SubPageType.NO_THANKS, requestToken, uploadPhoto);
    }

    public void logSupplementalCatalogImageSearchedToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "imgscsuccess", SubPageType.SEARCHED_FROM_PROMPT, requestToken, uploadPhoto);
    }

    public void logSupplementalCatalogFreshSuccessToClickStream(String requestToken) {
        // Sent under ref tag "Barcode", not "SupplementalCatalog", though it shares the
        // supplemental-catalog pattern.
        recordRefmarkerToClickStream("Barcode", "scfreshsuccess", SubPageType.SUCCESS, requestToken);
    }

    public void logSupplementalCatalogFreshNoThanksToClickStream(String requestToken) {
        recordRefmarkerToClickStream("Barcode", "scfreshsuccess", SubPageType.NO_THANKS, requestToken);
    }

    public void logSupplementalCatalogFreshSearchedToClickStream(String requestToken) {
        recordRefmarkerToClickStream("Barcode", "scfreshsuccess", SubPageType.SEARCHED_FROM_PROMPT, requestToken);
    }

    public void logPromotionSuccessToClickStream(String requestToken, boolean uploadPhoto) {
        recordRecognitionRefmarkerToClickStream("ImageScan", "marketingsuccess", SubPageType.SUCCESS, requestToken, uploadPhoto);
    }

    public void logBarcodeNoMatches(String requestToken) {
        // NO_MATCHES counts as a "pageHit", since only NO_THANKS and SEARCHED_FROM_PROMPT become
        // "dataOnly".
        recordRefmarkerToClickStream("Barcode", "upcnomatch", SubPageType.NO_MATCHES, requestToken);
    }

    public void logFBABarcodeNoMatches(String requestToken) {
        recordRefmarkerToClickStream("Barcode", "fbanomatch", SubPageType.NO_MATCHES, requestToken);
    }

    public void logPurchaseRecommendationDisplayedToClickstream(String requestToken) {
        // The purchase-recommendation calls are sent under SubPageType SESSION, not a success or
        // match type.
        recordRefmarkerToClickStream("ProdReco", "pr", SubPageType.SESSION, requestToken);
    }

    public void logPurchaseRecommendationSelectedToClickstream(String requestToken, String selectedPosition) {
        // The selected position is appended after "pr_". For example, "3" gives ref-override
        // "mshop_ap_am_fl_pr_3". A null position would be appended as the text "null".
        recordRefmarkerToClickStream("ProdReco", "pr_", SubPageType.SESSION, requestToken, selectedPosition);
    }

    public void logTutorialShown() {
        recordRefmarkerToClickStream("Session", "animtut", SubPageType.SESSION, null);
    }

    public void logLandingPageTutorialShown() {
        // Records on both channels: the concurrent counter now, and a clickstream refmarker that
        // is sent at once.
        recordCountMetric(CountMetricEvent.TUTORIAL_SHOWN_PER_SESSION);
        recordRefmarkerToClickStream("Session", "statictut", SubPageType.SESSION, null);
    }

    //  AITL
    //  Ask Amazon Clickstream events: expect ref marker to end in suffix


    public void logAskAmazonSearchedToClickStream() {
        recordAskAmazonRefmarkerToClickStream("AskAmazon", "aitlsearched", SubPageType.NO_MATCHES);
    }

    public void logAskAmazonTryAgainToClickStream() {
        recordAskAmazonRefmarkerToClickStream("AskAmazon", "aitltryagain", SubPageType.NO_THANKS);
    }

    public void logAskAmazonTypeInsteadToClickStream() {
        recordAskAmazonRefmarkerToClickStream("AskAmazon", "aitltypeinstead", SubPageType.NO_THANKS);
    }

    public void logAskAmazonSeeLandingPageToClickStream() {
        recordAskAmazonRefmarkerToClickStream("AskAmazon", "aitllanding", SubPageType.SUCCESS);
    }

    public void logAskAmazonSeeDetailsPageToClickStream() {
        recordAskAmazonRefmarkerToClickStream("AskAmazon", "aitldph", SubPageType.SUCCESS);
    }

    public void logAskAmazonSeeKeywordSearchToClickStream() {
        recordAskAmazonRefmarkerToClickStream("AskAmazon", "aitlkeywords", SubPageType.SUCCESS);
    }

    public void logAskAmazonShowTutorialToClickStream() {
        recordAskAmazonRefmarkerToClickStream("Session", "aitltut", SubPageType.SESSION);
    }

    public void logAskAmazonTutorialNoThanksToClickStream() {
        recordAskAmazonRefmarkerToClickStream("Session", "aitltutcancel", SubPageType.SESSION);
    }

    /**
     * The weblab treatment suffix from ViewItNativeWeblabHelper, when present, is appended to the
     * ref string so each treatment is tracked separately. For example, "aitlsearched" with suffix
     * "_x" gives "mshop_ap_am_fl_aitlsearched_x". With no suffix the plain ref string is used.
     */
    private void recordAskAmazonRefmarkerToClickStream(String refTag, String event, SubPageType subPage) {
        String suffix = ViewItNativeWeblabHelper.getAITLFlowTreatmentSuffix();
        if (suffix != null) {
            recordRefmarkerToClickStream(refTag, event, subPage, null, suffix);
        } else {
            recordRefmarkerToClickStream(refTag, event, subPage, null);
        }
    }

    public void logProductFound() {
        // Only increments the concurrent counter. Nothing leaves the device until
        // sendMetricsToServer.
        recordCountMetric(CountMetricEvent.PRODUCT_FOUND);
    }

    public void logImageMatchLandingPage() {
        recordCountMetric(CountMetricEvent.IMAGE_MATCH_LANDING_PAGE_DISPLAYED);
    }

    public void logImageMatchLandingPageFromHistory() {
        recordCountMetric(CountMetricEvent.IMAGE_MATCH_LANDING_PAGE_DISPLAYED_FROM_HISTORY);
    }

    public void logImageMatchDetailsFromHistory() {
        recordCountMetric(CountMetricEvent.IMAGE_MATCH_DETAILS_FROM_HISTORY);
    }

    public void logImageMatchDetailsPageDisplayed() {
        recordCountMetric(CountMetricEvent.IMAGE_MATCH_DETAILS_PAGE_DISPLAYED);
    }

    public void logBarcodeLandingPage() {
        recordCountMetric(CountMetricEvent.BARCODE_LANDING_PAGE_DISPLAYED);
    }

    public void logBarcodeLandingPageFromHistory() {
        recordCountMetric(CountMetricEvent.BARCODE_LANDING_PAGE_DISPLAYED_FROM_HISTORY);
    }

    public void logBarcodeDetailsFromHistory() {
        recordCountMetric(CountMetricEvent.BARCODE_DETAILS_FROM_HISTORY);
    }

    public void logBarcodeDetailsPageDisplayed() {
        recordCountMetric(CountMetricEvent.BARCODE_DETAILS_PAGE_DISPLAYED);
    }

    public void logTextBrandPromptedSearch() {
        recordCountMetric(CountMetricEvent.TEXT_BRAND_SEARCH_PROMPT);
    }

    public void logTextBrandNoThanks() {
        recordCountMetric(CountMetricEvent.TEXT_BRAND_NO_THANKS);
    }

    public void logTextBrandHistorySearch() {
        recordCountMetric(CountMetricEvent.TEXT_BRAND_HISTORY_SEARCH);
    }

    public void logTextKeywordsPromptedSearch() {
        recordCountMetric(CountMetricEvent.TEXT_SEARCH_KEYWORDS_SEARCH_PROMPT);
    }

    public void logTextKeywordsNoThanks() {
        recordCountMetric(CountMetricEvent.TEXT_SEARCH_KEYWORDS_NO_THANKS);
    }

    public void logTextKeywordsHistorySearch() {
        recordCountMetric(CountMetricEvent.TEXT_SEARCH_KEYWORDS_HISTORY_SEARCH);
    }

    public void logSupplementalCatalogBarcodePromptedSearch() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_BARCODE_SEARCH_PROMPT);
    }

    public void logSupplementalCatalogBarcodeNoThanks() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_BARCODE_NO_THANKS);
    }

    public void logSupplementalCatalogBarcodeHistorySearch() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_BARCODE_HISTORY_SEARCH);
    }

    public void logSupplementalCatalogImagePromptedSearch() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_IMAGE_SEARCH_PROMPT);
    }

    public void logSupplementalCatalogImageNoThanks() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_IMAGE_NO_THANKS);
    }

    public void logSupplementalCatalogImageHistorySearch() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_IMAGE_HISTORY_SEARCH);
    }

    public void logSupplementalCatalogFreshBarcodePromptedSearch() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_FRESH_BARCODE_SEARCH_PROMPT);
    }

    public void logSupplementalCatalogFreshBarcodeNoThanks() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_FRESH_BARCODE_NO_THANKS);
    }

    public void logSupplementalCatalogFreshBarcodeHistorySearch() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_FRESH_BARCODE_HISTORY_SEARCH);
    }

    /**
     * Positions 0 to 4 map to prompt counters 1 to 5. Any other position, negative or 5 and above,
     * records nothing.
     */
    public void logCategoryPromptedSearch(int position) {
        switch (position) {
            case 0:
                recordCountMetric(CountMetricEvent.CATEGORY_SEARCH_PROMPT_1);
                break;
            case 1:
                recordCountMetric(CountMetricEvent.CATEGORY_SEARCH_PROMPT_2);
                break;
            case 2:
                recordCountMetric(CountMetricEvent.CATEGORY_SEARCH_PROMPT_3);
                break;
            case 3:
                recordCountMetric(CountMetricEvent.CATEGORY_SEARCH_PROMPT_4);
                break;
            case 4:
                recordCountMetric(CountMetricEvent.CATEGORY_SEARCH_PROMPT_5);
                break;
        }
    }

    public void logCategoryNoThanks() {
        recordCountMetric(CountMetricEvent.CATEGORY_NO_THANKS);
    }

    public void logCategoryHistorySearch() {
        recordCountMetric(CountMetricEvent.CATEGORY_HISTORY_SEARCH);
    }

    public void logPromotionWebPageShown() {
        recordCountMetric(CountMetricEvent.PROMOTION_WEB_PAGE_SHOWN);
    }

    public void logLogoBrandPromptedSearch() {
        recordCountMetric(CountMetricEvent.LOGO_BRAND_SEARCH_PROMPT);
    }

    public void logLogoBrandNoThanks() {
        recordCountMetric(CountMetricEvent.LOGO_NO_THANKS);
    }

    public void logLogoBrandHistorySearch() {
        recordCountMetric(CountMetricEvent.LOGO_HISTORY_SEARCH);
    }

    public void logSupplementalCatalogItemsRecognizedByFBABarcode() {
        recordCountMetric(CountMetricEvent.SUPPLEMENTAL_CATALOG_ITEMS_RECOGNIZED_BY_FBA_BARCODE);
    }

    public void logAmazonFreshItemsRecognizedByFBABarcode() {
        recordCountMetric(CountMetricEvent.AMAZON_FRESH_ITEMS_RECOGNIZED_BY_FBA_BARCODE);
    }

    public void logAmazonCatalogItemsRecognizedByFBABarcode() {
        recordCountMetric(CountMetricEvent.AMAZON_CATALOG_ITEMS_RECOGNIZED_BY_FBA_BARCODE);
    }

    public void logSessionStartWithLandingPageEnabled() {
        recordCountMetric(CountMetricEvent.LANDING_PAGE_SESSION_START);
    }

    public void logSessionStartWithoutLandingPageEnabled() {
        recordCountMetric(CountMetricEvent.NO_LANDING_PAGE_SESSION_START);
    }

    public void logQRCodeRecognized() {
        recordCountMetric(CountMetricEvent.QRCODE_RECOGNIZED);
    }

    public void logQRCodeValidated() {
        recordCountMetric(CountMetricEvent.QRCODE_VALIDATED);
    }

    public void logQRCodeInvalidScheme() {
        recordCountMetric(CountMetricEvent.QRCODE_INVALID_SCHEME);
    }

    public void logQRCodeInvalidHttpUrl() {
        recordCountMetric(CountMetricEvent.QRCODE_INVALID_HTTP_URL);
    }

    public void logQRCodeNonAmazonHost() {
        recordCountMetric(CountMetricEvent.QRCODE_NON_AMAZON_HOST);
    }

    public void logQRCodeAmazonHostAcrossLocale() {
        recordCountMetric(CountMetricEvent.QRCODE_AMAZON_HOST_ACROSS_LOCALE);
    }

    public void logQRCodeValidationFailed() {
        recordCountMetric(CountMetricEvent.QRCODE_VALIDATION_FAILED);
    }

    public void logAskAmazonDisplayed() {
        // Sent through recordAskAmazonCountMetrics, so the counter name gets the current weblab
        // suffix when there is one.
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_DISPLAYED);
    }

    public void logAskAmazonPromptedSearchNew() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_PROMPTED_SEARCH_NEW);
    }

    public void logAskAmazonPromptedSearchReturning() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_PROMPTED_SEARCH_RETURNING);
    }

    public void logAskAmazonTutorialDismiss() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_TUTORIAL_DISMISS);
    }

    public void logAskAmazonRetakePhoto() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_RETAKE_PHOTO);
    }

    public void logAskAmazonSubmitted() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_SUBMITTED);
    }

    public void logAskAmazonClientTimeout() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_CLIENT_TIMEOUT);
    }

    public void logAskAmazonNoThanks() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_NO_THANKS);
    }

    public void logAskAmazonTypeInstead() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_TYPE_INSTEAD);
    }

    public void logASINAskAmazonDetailsFromHistory() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASIN_ASK_AMAZON_DETAILS_FROM_HISTORY);
    }

    public void logASINAskAmazonLandingPageDisplayedHistory() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASIN_ASK_AMAZON_LANDING_PAGE_DISPLAYED_HISTORY);
    }

    public void logAskAmazonSearchKeywordsHistorySearch() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_SEARCH_KEYWORDS_HISTORY_SEARCH);
    }

    public void logAskAmazonNotificationNoResults() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_NOTIFICATION_NO_RESULTS);
    }

    public void logAskAmazonDetailsSeeResults() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_DETAILS_SEE_RESULTS);
    }

    public void logAskAmazonLandingPageSeeResults() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_LANDING_PAGE_SEE_RESULTS);
    }

    public void logAskAmazonSearchKeywordsSeeResults() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_SEARCH_KEYWORDS_SEE_RESULTS);
    }

    public void logAskAmazonResponseNoResults() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_RESPONSE_NO_RESULTS);
    }

    public void logAskAmazonResponseNoThanks() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_RESPONSE_NO_THANKS);
    }

    public void logAskAmazonQuerySent() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_QUERY_SENT);
    }

    public void logAskAmazonSentSuccess() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_SENT_SUCCESS);
    }

    public void logCountStuckPerSession() {
        // Also goes through the AskAmazon helper, so this counter too gets the weblab suffix when
        // present.
        recordAskAmazonCountMetrics(CountMetricEvent.COUNT_STUCK_PER_SESSION);
    }

    public void logAskAmazonNumQueueStatusRequests(int numTimesRequested) {
        // Increments by the given count instead of by 1. A count of zero still touches the
        // counter.
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_NUM_QUEUE_STATUS_REQUESTS, numTimesRequested);
    }

    public void logAskAmazonSuccessPromptDisplayed() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_SUCCESS_PROMPT_DISPLAYED);
    }

    public void logAskAmazonTutorialCanceled() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_TUTORIAL_CANCELED);
    }

    public void logAskAmazonCustomerNotLoggedIn() {
        recordAskAmazonCountMetrics(CountMetricEvent.ASK_AMAZON_CUSTOMER_NOT_LOGGED_IN);
    }


    /**
     * A null suffix uses the plain metric name. Otherwise the suffix is appended, so each
     * treatment has its own counter. The suffix is looked up on every call, so a change in
     * treatment takes effect at once.
     */
    private void recordAskAmazonCountMetrics(CountMetricEvent event) {
        String suffix = ViewItNativeWeblabHelper.getAITLFlowTreatmentSuffix();
        if (suffix == null)
            recordCountMetric(event);
        else
            recordCountMetric(event, suffix);
    }

    /**
     * Same suffix rule as the one-argument form, with an explicit increment. For example, count 4
     * with suffix "_x" adds 4 to name + "_x".
     */
    private void recordAskAmazonCountMetrics(CountMetricEvent event, int count) {
        String suffix = ViewItNativeWeblabHelper.getAITLFlowTreatmentSuffix();
        if (suffix == null)
            recordCountMetric(event, count);
        else
            recordCountMetric(event, suffix, count);
    }

    //  Upload Photo Metrics
    public void logUploadPhotoSuccess() {
        recordUploadPhotoCountMetrics(CountMetricEvent.UPLOAD_PHOTO_SUCCESS);
    }

    public void logUploadPhotoCanceled() {
        recordUploadPhotoCountMetrics(CountMetricEvent.UPLOAD_PHOTO_CANCELED);
    }

    public void logUploadPhotoFailedNoMatch() {
        recordUploadPhotoCountMetrics(CountMetricEvent.UPLOAD_PHOTO_FAILURE_NO_MATCH);
    }

    public void logUploadPhotoFailedNoMatchScanIt() {
        recordUploadPhotoCountMetrics(CountMetricEvent.UPLOAD_PHOTO_FAILURE_NO_MATCH_SCAN_IT);
    }

    public void logUploadPhotoFailedNoMatchTryAgain() {
        recordUploadPhotoCountMetrics(CountMetricEvent.UPLOAD_PHOTO_FAILURE_NO_MATCH_TRY_AGAIN);
    }

    public void logUploadPhotoFailedError() {
        recordUploadPhotoCountMetrics(CountMetricEvent.UPLOAD_PHOTO_FAILURE);
    }

    public void logUploadPhotoFailedErrorScanIt() {
        recordUploadPhotoCountMetrics(CountMetricEvent.UPLOAD_PHOTO_FAILURE_SCAN_IT);
    }

    public void logUploadPhotoFailedErrorTryAgain() {
        recordUploadPhotoCountMetrics(CountMetricEvent.UPLOAD_PHOTO_FAILURE_TRY_AGAIN);
    }

    /**
     * Upload-photo counters are recorded with no suffix.
     */
    private void recordUploadPhotoCountMetrics(CountMetricEvent event) {
        recordCountMetric(event);
    }

    //  Bottom Sheet Metrics
    public void logBottomSheetOpen() {
        recordCountMetric(CountMetricEvent.MENU_OPEN);
    }

    public void logBottomSheetUploadPhotoSelected() {
        recordCountMetric(CountMetricEvent.MENU_UPLOAD_PHOTO_SELECTED);
    }

    public void logBottomSheetHistorySelected() {
        recordCountMetric(CountMetricEvent.MENU_HISTORY_SELECTED);
    }

    public void logBottomSheetHelpSelected() {
        recordCountMetric(CountMetricEvent.MENU_HELP_SELECTED);
    }

    public void logStoragePermissionGranted() {
        recordCountMetric(CountMetricEvent.STORAGE_PERMISSION_GRANTED);
    }

    public void logStoragePermissionDenied() {
        recordCountMetric(CountMetricEvent.STORAGE_PERMISSION_DENIED);
    }

    public void logGCImageMatchDisplayed() {
        recordCountMetric(CountMetricEvent.GC_IM_DISPLAYED);
    }

    public void logGCImageMatchDetailPageClicked() {
        recordCountMetric(CountMetricEvent.GC_IM_DETAIL_PAGE_CLICKED);
    }

    public void logGCImageMatchAddToCartClicked() {
        recordCountMetric(CountMetricEvent.GC_IM_ADD_TO_CART_CLICKED);
    }

    public void logASINPurchaseRecDisplayed() {
        recordCountMetric(CountMetricEvent.ASIN_PURCHASE_REC_DISPLAYED);
    }

    public void logASINPurchaseRecItemClicked(int position) {
        // The position becomes part of the counter key. For example, position 2 increments the
        // metric name followed by "2".
        recordCountMetric(CountMetricEvent.ASIN_PURCHASE_REC_SELECTED, String.valueOf(position));
    }

    public void logASINPurchaseRecDismissed() {
        recordCountMetric(CountMetricEvent.ASIN_PURCHASE_REC_DISMISSED);
    }

    /* Timer Metrics: */
    public void logStartTimerForSessionLength() {
        // Each timer metric has a start and a stop method, both keyed by the TimerMetricEvent's
        // metric name.
        recordStartTimerMetric(TimerMetricEvent.SESSION_LENGTH);
    }

    public void logStopTimerForSessionLength() {
        recordStopTimerMetric(TimerMetricEvent.SESSION_LENGTH);
    }

    public void logStartTimerForTimeToFirstRecognition() {
        recordStartTimerMetric(TimerMetricEvent.TIME_TO_FIRST_RECOGNITION);
    }

    public void logStopTimerForTimeToFirstRecognition() {
        recordStopTimerMetric(TimerMetricEvent.TIME_TO_FIRST_RECOGNITION);
    }

    public void logStartTimerForTimeToFirstStuck() {
        recordStartTimerMetric(TimerMetricEvent.TIME_TO_FIRST_STUCK);
    }

    public void logStopTimerForTimeToFirstStuck() {
        recordStopTimerMetric(TimerMetricEvent.TIME_TO_FIRST_STUCK);
    }

    public void logStartTimerForScanSessionLength() {
        recordStartTimerMetric(TimerMetricEvent.SCAN_SESSION_LENGTH);
    }

    public void logStopTimerForScanSessionLength() {
        recordStopTimerMetric(TimerMetricEvent.SCAN_SESSION_LENGTH);
    }

    public void logStartTimerForTimeToFirstRecommendation() {
        recordStartTimerMetric(TimerMetricEvent.TIME_TO_FIRST_RECOMMENDATION_SHOWN);
    }

    public void logStopTimerForTimeToFirstRecommendation() {
        recordStopTimerMetric(TimerMetricEvent.TIME_TO_FIRST_RECOMMENDATION_SHOWN);
    }

    public void logTimerForAskAmazonResultLatency(double timeDiff) {
        // Takes a latency the caller already measured and adds it as a timer value, not through
        // start/stop.
        recordTimerMetric(TimerMetricEvent.ASK_AMAZON_HISTORY_STATUS_UPDATE_LATENCY, timeDiff);
    }

    public void logStartTimerForUploadPhoto() {
        recordStartTimerMetric(TimerMetricEvent.UPLOAD_PHOTO_REQUEST_LATENCY);
    }

    public void logStopTimerForUploadPhoto() {
        recordStopTimerMetric(TimerMetricEvent.UPLOAD_PHOTO_REQUEST_LATENCY);
    }

    public void logFirefliesChange() {
        recordCountMetric(CountMetricEvent.FIREFLIES_CHANGE);
    }

    /**
     * Maps each case to the string sent as the clickstream sub page type. NO_THANKS and
     * SEARCHED_FROM_PROMPT also switch refmarker hits to "dataOnly".
     */
    public enum SubPageType {
        STUCK("Stuck"),
        SESSION("Session"),
        RECOGNIZED("Recognized"),
        NO_MATCHES("NoMatches"),
        SUCCESS("Success"),
        NO_THANKS("NoThanks"),
        SEARCHED_FROM_PROMPT("SearchedFromPrompt");

        private final String subPageType;

        SubPageType(final String subPageType) {
            this.subPageType = subPageType;
        }

        /**
         * Returns the string set in the constructor. This is the exact value placed in
         * UsageInfo.setSubPageType.
         */
        public String getSubPageType() {
            return this.subPageType;
        }
    }
}
