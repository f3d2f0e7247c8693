/*
 * Turns each accepted metric event into one text line in an in-memory batch. flush writes the
 * lines to the platform log under tag "Minerva", each prefixed with the region, and then empties
 * the batch. The callback overload checks the event's shape before passing it to the plain record,
 * which drops events after shutdown or without consent. Batch access is synchronized on the
 * client, so record, flush and shutdown may come from different threads.
 */
package com.amazon.minerva.client.common.api;

import android.util.Log;

import com.amazon.minerva.client.common.api.callback.MetricRecordCallback;
import com.amazon.minerva.client.common.api.callback.MetricRecordStatus;
import com.amazon.minerva.client.thirdparty.compliance.ChildProfileVerifier;
import com.amazon.minerva.client.thirdparty.compliance.UserControlVerifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here): the metrics
 * service cannot be reached, so the batch that the library would upload is written to the platform
 * log, and no access token is asked for.
 */

/**
 * Keeps recorded events, with their predefined values and the customer and device they belong to,
 * in a batch that flush writes out.
 */
final class LoggingMinervaClient implements AmazonMinervaV2 {
    private static final String TAG = "Minerva";

    private final String mRegion;
    private final String mDeviceType;
    private final ChildProfileVerifier mChildProfileVerifier;
    private final UserControlVerifier mUserControlVerifier;
    private final CustomerIdProvider mCustomerIdProvider;
    private final String mDeviceId;
    /**
     * Guarded by this client's lock; it holds the lines from record until the next flush.
     */
    private final List<String> mBatch = new ArrayList<>();
    /**
     * Once true, record returns at once; flush still runs but finds the batch already emptied by
     * shutdown.
     */
    private boolean mShutDown;

    LoggingMinervaClient(final String region, final String deviceType,
                         final ChildProfileVerifier childProfileVerifier,
                         final UserControlVerifier userControlVerifier,
                         final CustomerIdProvider customerIdProvider, final String deviceId) {
        mRegion = region;
        mDeviceType = deviceType;
        mChildProfileVerifier = childProfileVerifier;
        mUserControlVerifier = userControlVerifier;
        mCustomerIdProvider = customerIdProvider;
        mDeviceId = deviceId;
    }

    @Override
    public void record(final MetricEvent metricEvent, final MetricRecordCallback callback) {
        // An event passes when its namespace and name are non-empty and it has at least one value
        // or predefined key; for example, an event with only addPredefined(PLATFORM) passes. The
        // callback hears only of this refusal, not of later drops for shutdown or consent.
        if (isEmpty(metricEvent.getNamespace()) || isEmpty(metricEvent.getMetricName())
                || (metricEvent.getValues().isEmpty() && metricEvent.getPredefineds().isEmpty())) {
            callback.onError(MetricRecordStatus.INVALID_METRIC_EVENT, metricEvent);
            return;
        }
        // The shape check runs outside the lock; the synchronized overload takes it here.
        record(metricEvent);
    }

    @Override
    public synchronized void record(final MetricEvent metricEvent) {
        // Consent is asked at every record, so turning collection off drops later events but not
        // the ones already batched.
        if (mShutDown || !isCollectionAllowed()) {
            return;
        }
        // For example, namespace "ns", name "m", weight 1, addLong("count", 2) and
        // addPredefined(PLATFORM) give "ns/m weight=1 count=2 platform=Android customerId=…
        // deviceId=…". Values keep their insertion order, and predefined keys follow enum order.
        final StringBuilder entry = new StringBuilder()
                .append(metricEvent.getNamespace()).append('/').append(metricEvent.getMetricName())
                .append(" weight=").append(metricEvent.getWeight());
        for (final Map.Entry<String, Object> value : metricEvent.getValues().entrySet()) {
            entry.append(' ').append(value.getKey()).append('=').append(value.getValue());
        }
        for (final Predefined predefined : metricEvent.getPredefineds()) {
            final String value = predefined.resolve(mDeviceType);
            // Keys whose value is null on this device, such as MARKETPLACE_ID, are left out
            // instead of being written as null.
            if (value != null) {
                entry.append(' ').append(predefined.getKey()).append('=').append(value);
            }
        }
        // The provider is asked at record time, so each line carries the customer of that moment;
        // with no provider the line reads customerId=null.
        final String customerId = mCustomerIdProvider == null ? null : mCustomerIdProvider.getCustomerId();
        entry.append(" customerId=").append(customerId).append(" deviceId=").append(mDeviceId);
        mBatch.add(entry.toString());
    }

    @Override
    public synchronized void flush() {
        for (final String entry : mBatch) {
            Log.i(TAG, "[" + mRegion + "] " + entry);
        }
        // Clearing after writing means each line is logged once.
        mBatch.clear();
    }

    @Override
    public synchronized void shutdown() {
        // Flushing first keeps the events already batched; the flag then stops new ones.
        flush();
        mShutDown = true;
    }

    /**
     * A verifier that fails counts as a refusal.
     */
    private boolean isCollectionAllowed() {
        try {
            // A missing verifier does not block. Every verifier that is present must agree: the
            // profile is not a child's, and usage collection is enabled.
            return (mChildProfileVerifier == null || !mChildProfileVerifier.isChildProfile())
                    && (mUserControlVerifier == null || mUserControlVerifier.isUsageCollectionEnabled());
        } catch (Exception e) {
            Log.w(TAG, "Could not verify the customer's consent; the event is dropped", e);
            return false;
        }
    }

    private static boolean isEmpty(final String text) {
        return text == null || text.isEmpty();
    }
}
