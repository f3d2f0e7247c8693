/*
 * Counts the credit card scanner's events in one concurrent metric event that is created with the
 * recorder. Each counter name gets a ":Portrait" or ":Landscape" suffix, chosen once in the
 * constructor, so this instance keeps one suffix for its whole life. Nothing is recorded until
 * recordMetric hands the accumulated event to the factory. Click-stream events skip the counters
 * and are recorded at once through GiftCardMetricsRecorderImpl with this scanner's source and page
 * names.
 */
package com.amazon.vsearch.creditcardutils.metrics;

import android.app.Activity;
import android.os.Build;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.giftcardutils.CardUtils;
import com.amazon.vsearch.giftcardutils.metrics.GiftCardMetricsRecorderImpl;
import com.amazon.vsearch.modes.listeners.metrics.creditcard.CreditCardMetricsRecorder;
import com.fenberix.metrics.CreditCardClickStreamMetrics;

/**
 * The credit card mode's recorder. Counters, each tagged with the screen orientation, build up in
 * one concurrent metric event that recordMetric records; click-stream events are built and
 * recorded at once.
 */
public class CreditCardMetricsRecorderImpl implements CreditCardMetricsRecorder {
    /**
     * The same source name goes to the concurrent event and to every click-stream record.
     */
    private static final String SOURCE = "ShowCardScannerCredit";
    /**
     * count adds this prefix; recordSuccess and recordCpuArchitectureMetrics leave it off.
     */
    private static final String PREFIX = "AMICreditCardScanner:";

    private final boolean mPortrait;
    private final MetricsFactory mMetricsFactory;
    private final MetricEvent mMetricEvent;

    /**
     * Only orientation 1 (Configuration.ORIENTATION_PORTRAIT) counts as portrait.
     */
    public CreditCardMetricsRecorderImpl(Activity activity, int orientation) {
        mPortrait = orientation == 1;
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(activity);
        // A single event serves the recorder's whole life, so every counter incremented afterwards
        // builds up in it.
        mMetricEvent = mMetricsFactory.createConcurrentMetricEvent("TorriFenPhoneApp/CardScanner", SOURCE);
    }

    @Override
    public String getA9VSServerUrl() {
        return VSearchApp.getA9VSServerUrl();
    }

    @Override
    public String getMarketPlace() {
        return CardUtils.getMarketPlace();
    }

    @Override
    public void recordMetric() {
        // Records whatever counters the event holds at this moment.
        mMetricsFactory.record(mMetricEvent);
    }

    @Override
    public void recordSession() {
        count("Session");
    }

    @Override
    public void recordSessionClickStream() {
        recordClickStream(CreditCardClickStreamMetrics.SESSION);
    }

    @Override
    public void recordHelp() {
        count("ScreenHelp");
    }

    @Override
    public void recordCancel() {
        count("Cancel");
    }

    @Override
    public void recordCancelOnBackground() {
        count("CancelOnBackground");
    }

    @Override
    public void recordSuccess(String successType) {
        // The success type is used as given, with the orientation suffix and no prefix, e.g. "X"
        // in landscape is counted as "X:Landscape".
        mMetricEvent.incrementCounter(oriented(successType), 1);
    }

    /**
     * Only a scan that counts as a success is recorded.
     */
    @Override
    public void recordSuccessClickStream(boolean isSuccess) {
        if (isSuccess) {
            recordClickStream(CreditCardClickStreamMetrics.SUCCESS);
        }
    }

    /**
     * Counts the prefix followed by the device's main ABI, e.g. "CreditCard.Success.CPUArch.arm64-v8a".
     */
    @Override
    public void recordCpuArchitectureMetrics(String prefix) {
        // Reads only the first entry of Build.SUPPORTED_ABIS, which is the device's most preferred
        // ABI, and adds no orientation suffix.
        mMetricEvent.incrementCounter(prefix + Build.SUPPORTED_ABIS[0], 1);
    }

    @Override
    public void recordTimeout() {
        count("Timeout");
    }

    @Override
    public void recordTimeoutCancel() {
        count("TimeoutCancel");
    }

    @Override
    public void recordRescan() {
        count("Rescan");
    }

    @Override
    public void recordCameraError() {
        count("Failure:CameraError");
    }

    @Override
    public void recordAlign() {
        count("Align");
    }

    @Override
    public void recordPromising() {
        count("Promising");
    }

    private void count(String name) {
        // E.g. "Cancel" on a portrait recorder is counted as
        // "AMICreditCardScanner:Cancel:Portrait".
        mMetricEvent.incrementCounter(oriented(PREFIX + name), 1);
    }

    private String oriented(String metricName) {
        return metricName + (mPortrait ? ":Portrait" : ":Landscape");
    }

    private void recordClickStream(CreditCardClickStreamMetrics clickStreamMetric) {
        // The page and source names are fixed for the credit card scanner; only the sub page type
        // and ref marker change from one event to the next.
        GiftCardMetricsRecorderImpl.recordCardClickStream(mMetricsFactory, SOURCE, "CreditCardScan", "CreditCard",
                clickStreamMetric.getSubPageType(), clickStreamMetric.getRefMarkerName());
    }
}
