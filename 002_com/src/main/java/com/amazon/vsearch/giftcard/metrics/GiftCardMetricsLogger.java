/*
 * Records gift-card scanning metrics through the shared A9VSMetricsHelper by overriding methods of
 * the inherited metrics class, so that each event is sent under a mode or a non-mode variant of
 * its name. getInstance creates one instance lazily. Its constructor fills the static helper and
 * the static mode flag, so the flag reflects GiftCardMode.isNonMode() only as it was at that first
 * call. Count events are built with the helper's boolean argument set to false and logged with
 * logMetric. Latency events use true and go through logTimerMetricToPMET with the given value. For
 * new users, time-to-close and time-to-success are not logged at all.
 */
package com.amazon.vsearch.giftcard.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.giftcard.GiftCardMode;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

public class GiftCardMetricsLogger extends com.a9.metrics.giftcard.GiftCardMetrics {

    private static A9VSMetricsHelper mA9VSMetricsHelper;
    /**
     * Read once in the constructor, and getInstance never builds a second instance, so later
     * changes to the mode do not change which event names are used.
     */
    private static boolean mIsNonMode;
    private static GiftCardMetricsLogger mInstance = null;

    private GiftCardMetricsLogger() {

        super();
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
        mIsNonMode = GiftCardMode.isNonMode();
    }

    /**
     * Synchronized so that concurrent first calls cannot each build an instance and reassign the
     * static fields.
     */
    public static synchronized GiftCardMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new GiftCardMetricsLogger();
        }

        return mInstance;
    }

    /**
     * Individual method for recording app metrics.
     */
    private void logGiftCardSessionNetworkErrorGotItSelectedNonMode() {
        final A9VSMetricEvent a9VSMetricEvent
                = mA9VSMetricsHelper.getA9VSMetricEvent(
                "NetworkErrorGotItselectedNonMode", "GiftCard", false);
        mA9VSMetricsHelper.logMetric(a9VSMetricEvent);
    }

    /**
     * Individual method for recording app metrics.
     */
    private void logGiftCardSessionNetworkErrorGotItSelectedMode() {
        final A9VSMetricEvent a9VSMetricEvent
                = mA9VSMetricsHelper.getA9VSMetricEvent(
                "NetworkErrorDisplayedGotItselectedMode", "GiftCard", false);
        mA9VSMetricsHelper.logMetric(a9VSMetricEvent);
    }

    @Override
    public void logGiftCardSessionNetworkErrorGotItSelected() {

        // Picks the event name from the flag captured at construction; for example, true sends
        // NetworkErrorGotItselectedNonMode.
        if (mIsNonMode) {
            logGiftCardSessionNetworkErrorGotItSelectedNonMode();
        } else {
            logGiftCardSessionNetworkErrorGotItSelectedMode();
        }
    }

    /**
     * Individual method for recording app metrics.
     */
    public void logGiftCardFlashSelected() {
        final A9VSMetricEvent a9VSMetricEvent
                = mA9VSMetricsHelper.getA9VSMetricEvent(
                "FlashSelected", "GiftCard", false);
        mA9VSMetricsHelper.logMetric(a9VSMetricEvent);
    }

    /**
     * Individual method for recording app metrics.
     */
    private void logGiftCardTimeToClickGotItNonMode(final double latency) {

        // Like every timer event here, this passes true as the helper's flag and attaches the
        // latency as the timer value.
        mA9VSMetricsHelper.logTimerMetricToPMET(
                mA9VSMetricsHelper.getA9VSMetricEvent(
                        "TimeToClickGotItNonMode", "GiftCard", true), latency);
    }

    /**
     * Individual method for recording app metrics.
     */
    private void logGiftCardTimeToClickGotItMode(final double latency) {

        mA9VSMetricsHelper.logTimerMetricToPMET(
                mA9VSMetricsHelper.getA9VSMetricEvent(
                        "TimeToClickGotItMode", "GiftCard", true), latency);
    }

    @Override
    public void logGiftCardTimeToClickGotIt(final double latency) {

        if (mIsNonMode) {
            logGiftCardTimeToClickGotItNonMode(latency);
        } else {
            logGiftCardTimeToClickGotItMode(latency);
        }
    }

    private void logGiftCardTimeToCloseNonMode(final double latency) {

        mA9VSMetricsHelper.logTimerMetricToPMET(
                mA9VSMetricsHelper.getA9VSMetricEvent(
                        "TimeToCloseNonMode", "GiftCard", true), latency);
    }

    private void logGiftCardTimeToCloseMode(final double latency) {

        mA9VSMetricsHelper.logTimerMetricToPMET(
                mA9VSMetricsHelper.getA9VSMetricEvent(
                        "TimeToCloseMode", "GiftCard", true), latency);
    }

    @Override
    public void logGiftCardTimeToClose(final double latency) {

        // New users produce no time-to-close event in either variant, so only users for whom
        // isNewUser() is false are measured.
        if (!GiftCardMode.isNewUser()) {

            if (mIsNonMode) {
                logGiftCardTimeToCloseNonMode(latency);
            } else {
                logGiftCardTimeToCloseMode(latency);
            }
        }
    }

    /**
     * Individual method for recording app metrics.
     */
    private void logGiftCardTimeToSuccessNonMode(final double latency) {

        mA9VSMetricsHelper.logTimerMetricToPMET(
                mA9VSMetricsHelper.getA9VSMetricEvent(
                        "TimeToSuccessNonMode", "GiftCard", true), latency);
    }

    /**
     * Individual method for recording app metrics.
     */
    private void logGiftCardTimeToSuccessMode(final double latency) {

        mA9VSMetricsHelper.logTimerMetricToPMET(
                mA9VSMetricsHelper.getA9VSMetricEvent(
                        "TimeToSuccessMode", "GiftCard", true), latency);
    }

    @Override
    public void logGiftCardTimeToSuccess(final double latency) {

        // Applies the same new-user gate as logGiftCardTimeToClose, here to the time until a
        // successful scan.
        if (!GiftCardMode.isNewUser()) {

            if (mIsNonMode) {
                logGiftCardTimeToSuccessNonMode(latency);
            } else {
                logGiftCardTimeToSuccessMode(latency);
            }
        }
    }
}
