/*
 * Records gift card scanner metrics in two ways. Scanner counters pile up in one concurrent metric
 * event made in the constructor: each recordX call adds one to a named counter carrying an
 * orientation suffix, sendMetric hands the event to the factory, and reset clears it. Click-stream
 * calls instead build a fresh event each time, filling in usage info, a ref-override data point
 * and, when an account is signed in, customer identity. They then record it at a priority chosen
 * by whether it ended up anonymous.
 */
package com.lorrerex.giftcard.metrics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.a9.giftcardreaderlibrary.GiftCardResult;
import com.a9.vs.mobile.library.impl.jni.ClaimCodeLevel;
import com.a9.vs.mobile.library.impl.jni.GiftCardRecognitionType;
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
import com.lorrerex.giftcard.activities.GiftCardScanActivity;

public class GiftCardMetricsRecorder {
    /**
     * Fixed in the constructor, so every counter from one recorder carries the same orientation
     * suffix.
     */
    private boolean mPortrait = false;
    private MetricsFactory mMetricsFactory;
    /**
     * Shared by all counter methods, and holds counts until reset clears them.
     */
    private MetricEvent mMetricEvent;

    private static final String TAG = GiftCardMetricsRecorder.class.getSimpleName();

    /**
     * Only orientation 1 gives portrait; any other value, including 0, leaves the ":Landscape"
     * suffix.
     */
    public GiftCardMetricsRecorder(GiftCardScanActivity activity, int orientation) {
        if (orientation == 1) {
            mPortrait = true;
        }
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(activity);
        // Click-stream events are created under the same two names but as separate events, so they
        // never share these counters.
        mMetricEvent = mMetricsFactory.createConcurrentMetricEvent(
                "TorriFenPhoneApp/CardScanner", "ShowCardScannerGift");
    }

    /**
     * Recording does not clear the event here, so counts carry over into the next send unless
     * reset is called.
     */
    public void sendMetric() {
        mMetricsFactory.record(mMetricEvent);
    }

    public void reset() {
        mMetricEvent.clear();
    }

    public void recordSession() {
        // For example, in portrait this adds 1 to "AMIGiftCardScanner:Session:Portrait".
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.SESSION.getMetricName()), 1);
    }

    public void recordSessionClickStream() {
        ClickStreamMetricsEvent metricEvent = createClickStreamMetricEvent(GiftCardClickStreamMetrics.SESSION);
        recordMetric(metricEvent);
    }

    public void recordPromising() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.PROMISING.getMetricName()), 1);
    }

    public void recordSuccess(GiftCardResult result) {
        // The counter name depends on how the result was recognised, via getSuccessType.
        mMetricEvent.incrementCounter(appendOrient(getSuccessType(result).getMetricName()), 1);
    }

    public void recordSuccessClickStream(GiftCardResult result) {
        ClickStreamMetricsEvent metricEvent = createClickStreamMetricEvent(GiftCardClickStreamMetrics.SUCCESS);
        recordMetric(metricEvent);
    }

    public void recordHighestLevel(ClaimCodeLevel claimCodeLevel) {
        String highestLevelMetric;
        // Turns the deepest recognition stage reached into one Level counter, so each call adds
        // exactly one to one of the four levels.
        switch (claimCodeLevel) {
            case NO_RESULT_NO_CHARACTER_BLOBS_DETECTED:
                highestLevelMetric = GiftCardMetricsEvent.NO_RESULT_NO_CHARACTER_BLOBS_DETECTED.getMetricName();
                break;
            case NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS:
                highestLevelMetric = GiftCardMetricsEvent.NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS.getMetricName();
                break;
            case NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED:
                highestLevelMetric = GiftCardMetricsEvent.NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED.getMetricName();
                break;
            case SUCCESSFUL_RESULT_CLAIM_CODE_DECODED:
                highestLevelMetric = GiftCardMetricsEvent.SUCCESSFUL_RESULT_CLAIM_CODE_DECODED.getMetricName();
                break;
            default:
                // Any level not listed above is counted as Level1.
                highestLevelMetric = GiftCardMetricsEvent.NO_RESULT_NO_CHARACTER_BLOBS_DETECTED.getMetricName();
                break;
        }
        mMetricEvent.incrementCounter(appendOrient(highestLevelMetric), 1);
    }

    public void recordExit() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.USER_EXIT.getMetricName()), 1);
    }

    public void recordRescanTimeoutPrompt() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.RESCAN_TIMEOUT_PROMPT.getMetricName()), 1);
    }

    public void recordRescanTimeoutRescan() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.RESCAN_TIMEOUT_RESCAN.getMetricName()), 1);
    }

    public void recordRescanTimeoutTypeIn() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.RESCAN_TIMEOUT_TYPEITIN.getMetricName()), 1);
    }

    public void recordFinalTimeoutPrompt() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FINAL_TIMEOUT_PROMPT.getMetricName()), 1);
    }

    public void recordFinalTimeoutTypeIn() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FINAL_TIMEOUT_TYPEITIN.getMetricName()), 1);
    }

    public void recordFinalTimeoutHelp() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FINAL_TIMEOUT_HELP.getMetricName()), 1);
    }

    public void recordFinalTimeoutCancel() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FINAL_TIMEOUT_CANCEL.getMetricName()), 1);
    }

    public void recordExitTimeoutPrompt() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.EXIT_TIMEOUT_PROMPT.getMetricName()), 1);
    }

    public void recordExitTimeoutDismiss() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.EXIT_TIMEOUT_DISMISS.getMetricName()), 1);
    }

    public void recordHelp() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.SCREEN_HELP.getMetricName()), 1);
    }

    public void recordLowLight() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.LOW_LIGHT.getMetricName()), 1);
    }

    public void recordBlackScreen() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.BLACK_SCREEN.getMetricName()), 1);
    }

    public void recordFlashOn() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FLASH_ON.getMetricName()), 1);
    }

    public void recordCameraError() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FAILURE_CAMERA_ERROR.getMetricName()), 1);
    }

    public void recordInitError() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FAILURE_INIT_ERROR.getMetricName()), 1);
    }

    private String appendOrient(String metricStr) {
        // For example, "AMIGiftCardScanner:LowLight" becomes
        // "AMIGiftCardScanner:LowLight:Landscape" when mPortrait is false.
        return mPortrait ? metricStr + ":Portrait" : metricStr + ":Landscape";
    }

    private GiftCardMetricsEvent getSuccessType(GiftCardResult result) {
        // Only QR recognition counts as a QR success; every other recognition type counts as a
        // claim code success.
        return result.getGiftCardRecognitionType() == GiftCardRecognitionType.QRCODE_RECOGNITION ?
                GiftCardMetricsEvent.SUCCESS_QRCODE : GiftCardMetricsEvent.SUCCESS_CLAIMCODE;
    }

    private ClickStreamMetricsEvent createClickStreamMetricEvent(GiftCardClickStreamMetrics clickStreamMetric) {
        // A new event is built on every call, so click-stream data never builds up between calls.
        ClickStreamMetricsEvent metricEvent = mMetricsFactory.createClickStreamMetricEvent(
                "TorriFenPhoneApp/CardScanner", "ShowCardScannerGift");

        UsageInfo usageInfo = new UsageInfo("GiftCardScan",  "pageHit", "mobile-vision", "Mobile App");
        String subPageType = clickStreamMetric.getSubPageType();
        // The sub-page type is set only when non-empty; both constants supply one.
        if (!TextUtils.isEmpty(subPageType)){
            usageInfo.setSubPageType(subPageType);
        }
        // The prime flag is set only when a user object exists; otherwise it is left unset.
        if (User.getUser() != null) {
            usageInfo.setIsPrimeCustomer(User.getUser().isPrime());
        }
        usageInfo.setPageAction("GiftCard");
        metricEvent.setUsageInfo(usageInfo);
        String refMarker = clickStreamMetric.getRefMarkerName();
        if (!TextUtils.isEmpty(refMarker)) {
            // The ref marker goes in as a "ref-override" data point of type CK with count 1.
            DataPoint refTagDataPoint = new DataPoint("ref-override", refMarker, 1, DataPointType.CK);
            // If adding the data point fails, the error is logged and the event is still returned
            // and recorded without it.
            try {
                metricEvent.addDataPoint(refTagDataPoint);
            } catch (MetricsException e) {
                Log.e(TAG, "error", e);
            }
        }
        // Identity fields are touched only outside FOS builds; in a FOS build the event's
        // anonymity flag is left unchanged.
        if (!VersionUtil.isFOSBuild()) {
            final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
            String directedId = SSOUtil.getCurrentAccount(context);
            // A non-empty account id marks the event non-anonymous and attaches that id plus the
            // current session id; an empty or null id marks it anonymous.
            if (!TextUtils.isEmpty(directedId)) {
                metricEvent.setAnonymous(false);
                metricEvent.setNonAnonymousCustomerId(directedId);
                String sid = CookieBridge.getCurrentSessionId();
                metricEvent.setNonAnonymousSessionId(sid);
            } else {
                metricEvent.setAnonymous(true);
            }
        }
        return metricEvent;
    }

    private void recordMetric(MetricEvent ev) {
        // Anonymous events use the default record call, while identified events go through the
        // reserved non-anonymous priority.
        if (ev.getAnonymous()) {
            mMetricsFactory.record(ev);
        } else {
            mMetricsFactory.record(ev, Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS);
        }
    }
}
