/*
 * Reacts to MDCS pushes about account attributes by forcing MAP to refresh the matching customer
 * attribute for the current account. onTopicData looks up an attribute key for the topic ID,
 * requests that key from CustomerAttributeStore with ForceRefresh, and waits for the answer.
 * Topics with no key are dropped. Every path records a counter named by MAPClientMetrics, and
 * onConnected and onError only log and count.
 */
package com.amazon.mShop.mdcs.testClient;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.mShop.mdcs.api.MDCSClient;
import com.amazon.mShop.mdcs.model.ClientTopicData;
import com.amazon.mShop.mdcs.utils.MetricsHelper;
import com.amazon.mShop.mdcs.utils.ObjectCreator;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.DebugUtil;
import com.google.common.collect.ImmutableMap;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * MDCS client for MAP.
 */
@Keep
public class MAPClient implements MDCSClient {
    private static final String TAG = "MDCS" + MAPClient.class.getSimpleName();

    private final ObjectCreator mObjectCreator = ObjectCreator.getInstance();
    /**
     * Instance fields initialize in source order, so mObjectCreator must stay above this line or
     * buildMetricsHelper would be called on null.
     */
    private final MetricsHelper metricsHelper = mObjectCreator.buildMetricsHelper();

    /**
     * Guava's ImmutableMap.of rejects duplicate keys, so these three topic IDs must differ or
     * constructing MAPClient throws.
     */
    private Map<Integer, String> topicId2AttributeKey = ImmutableMap.of(
            TopicId.MAP_NAME_CHANGE.getTopicId(), "com.amazon.dcp.sso.property.username",
            TopicId.MAP_PFM_UPDATE.getTopicId(), "PFM",
            TopicId.MAP_COR_UPDATE.getTopicId(), "COR"
    );

    @Override
    public boolean onTopicData(ClientTopicData data) {
        if (data == null) {
            DebugUtil.Log.e(TAG, "Receive null topic data");
            return false;
        }

        DebugUtil.Log.i(TAG, String.format("Receive topic data with topicId %d, topicRequestId %s",
                data.getTopicId(), data.getTopicRequestId()));
        final int topicId = data.getTopicId();
        // The format puts the topic ID into the prefixed name, e.g. topic 7 records
        // "MAPClient_onTopicData/7". This counts every non-null delivery, including ones later
        // discarded.
        metricsHelper.recordDgCounterMetric(
                String.format(MAPClientMetrics.TOPIC_DATA.getName(), topicId));

        final String attributeKey = topicId2AttributeKey.get(topicId);
        if (attributeKey != null) {
            Context context = AndroidPlatform.getInstance().getApplicationContext();
            String dcp = SSOUtil.getCurrentAccount(context);
            CustomerAttributeStore cas = CustomerAttributeStore.getInstance(context);
            EnumSet<CustomerAttributeStore.GetAttributeOptions> options =
                    EnumSet.noneOf(CustomerAttributeStore.GetAttributeOptions.class);
            options.add(CustomerAttributeStore.GetAttributeOptions.ForceRefresh);
            MAPFuture<Bundle> future = cas.getAttribute(dcp, attributeKey, null, options);

            try {
                // get() blocks the calling thread until MAP answers, so onTopicData does not
                // return until the refresh finishes or fails.
                Bundle result = future.get();
                DebugUtil.Log.i(TAG, "Updated value: " +
                        CustomerAttributeStore.getValueOrAttributeDefault(result));
                metricsHelper.recordDgCounterMetric(
                        String.format(MAPClientMetrics.TOPIC_PROCESS_SUCCESS.getName(), topicId));
            } catch (MAPCallbackErrorException | ExecutionException e) {
                DebugUtil.Log.i(TAG, "Attribute update fail", e);
                metricsHelper.recordDgCounterMetric(
                        MAPClientMetrics.ATTRIBUTE_UPDATE_FAIL.getName());
            } catch (InterruptedException e) {
                metricsHelper.recordDgCounterMetric(
                        MAPClientMetrics.INTERRUPTED_EXCEPTION.getName());
                // Propagate the exception.
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        } else {
            DebugUtil.Log.i(TAG, "Discard topic data: " + data);
            metricsHelper.recordDgCounterMetric(
                    MAPClientMetrics.INVALID_ATTRIBUTE_KEY.getName());
        }

        return true;
    }

    @Override
    public void onConnected() {
        DebugUtil.Log.i(TAG, "MDCS MAPClient Client onConnect.");
        metricsHelper.recordDgCounterMetric(MAPClientMetrics.ON_CONNECTED.getName());
    }

    @Override
    public void onError() {
        DebugUtil.Log.i(TAG, "MDCS MAPClient Client onError.");
        metricsHelper.recordDgCounterMetric(MAPClientMetrics.ON_ERROR.getName());
    }
}
