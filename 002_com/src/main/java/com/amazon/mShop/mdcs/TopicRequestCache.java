/*
 * Keeps MDCS topic requests in a map keyed by request id, mirrored into a StorageService instance
 * when the emergency lever enables storage. The constructor loads unexpired stored requests and
 * deletes expired ones. cacheTopicRequest writes to the map and to storage,
 * getSortedMDCSTopicRequests first purges expired entries from both and then returns them newest
 * first, and clear empties both. Map access is guarded by the instance monitor, while storage
 * calls in cacheTopicRequest and clear run outside it. Each storage failure is logged and counted
 * as a metric rather than thrown.
 */
package com.amazon.mShop.mdcs;

import com.amazon.mShop.mdcs.model.MDCSTopicRequest;
import com.amazon.mShop.mdcs.utils.MDCSEmergencyLever;
import com.amazon.mShop.mdcs.utils.MetricsHelper;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mshop.storageservice.api.StorageInstance;
import com.amazon.mshop.storageservice.api.StorageService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * We use TopicRequestCache to cache MDCS TopicRequests in memory and,
 * when the storage service is enabled, to persist them to StorageService.
 */
public class TopicRequestCache {
    private static final String TAG = "MDCS" + TopicRequestCache.class.getSimpleName();
    private final MetricsHelper mMetricsHelper;
    /**
     * Guarded by this instance's monitor; every read and write of the map happens inside
     * synchronized (this).
     */
    private final Map<String, MDCSTopicRequest> mTopicRequestMap = new HashMap<String, MDCSTopicRequest>();
    /**
     * Null when storage was disabled at construction or initialization failed; each storage call
     * checks it first.
     */
    private StorageInstance mStorageInstance;
    private final String mStorageInstanceName;

    TopicRequestCache(String storageInstanceName, MetricsHelper metricsHelper) {
        mMetricsHelper = metricsHelper;
        // Do not read cache if the storage service killswitch is on
        if (MDCSEmergencyLever.getInstance().shouldEnableStorageService()) {
            mStorageInstanceName = storageInstanceName;
            // Runs in the constructor, so a new cache already holds the unexpired stored requests
            // unless loading failed.
            loadActiveTopicRequests();
        } else {
            mStorageInstance = null;
            mStorageInstanceName = null;
        }
    }

    boolean isTopicRequestExists(String topicRequestId) {
        synchronized (TopicRequestCache.this) {
            return mTopicRequestMap.containsKey(topicRequestId);
        }
    }

    MDCSTopicRequest getTopicRequest(String topicRequestId) {
        synchronized (TopicRequestCache.this) {
            return mTopicRequestMap.get(topicRequestId);
        }
    }

    void cacheTopicRequest(MDCSTopicRequest topicRequest) {
        synchronized (TopicRequestCache.this) {
            // Replaces any existing request with the same id.
            mTopicRequestMap.put(topicRequest.getTopicRequestId(), topicRequest);
        }
        // The in-memory map is always updated; storage only when it is enabled and initialized.
        if (MDCSEmergencyLever.getInstance().shouldEnableStorageService() && mStorageInstance != null) {
            DebugUtil.Log.i(TAG, "Flush topicRequest to StorageService");
            try {
                // The storage write happens after the lock is released, so the map can show the
                // request before storage does.
                mStorageInstance.setJSONObject(topicRequest.getTopicRequestId(), topicRequest.toJSONObject());
            } catch (Exception e) {
                DebugUtil.Log.w(TAG, "Get exception invoking MSS setJSONObject", e);
                mMetricsHelper.recordDgCounterMetric("mss_set_json_object_error");
            }
        }
        DebugUtil.Log.i(TAG, String.format("Cache topicId %d, topicRequestId %s, notify status %b, reported times %d",
                topicRequest.getTopicId(), topicRequest.getTopicRequestId(),
                topicRequest.isNotified(), topicRequest.getReportedTimes()));
    }

    /**
     * TopicRequests are sorted by descent. The latest received {@link MDCSTopicRequest} comes first
     * in the LinkedList.
     *
     * Before doing a sort, we clear away all expired TopicRequests.
     *
     * @return a List<MDCSTopicRequest>
     */
    LinkedList<MDCSTopicRequest> getSortedMDCSTopicRequests() {
        // Remove expired topic requests and then sort the TopicRequests
        clearExpiredTopicRequestsFromStorage();

        final SortedSet<MDCSTopicRequest> sortedSet;
        synchronized (TopicRequestCache.this) {
            // Copies the references into a new sorted set under the lock; the returned list can
            // then be used without holding it.
            sortedSet = descSortByTopicRequestTime(mTopicRequestMap);
        }
        return new LinkedList<MDCSTopicRequest>(sortedSet);
    }

    private SortedSet<MDCSTopicRequest> descSortByTopicRequestTime(final Map<String, MDCSTopicRequest> topicRequestMap) {
        // The comparator never returns 0, so requests with equal times are not merged by the
        // TreeSet; times 5, 9 and 9 give all three, ordered 9, 9, 5.
        SortedSet<MDCSTopicRequest> trments = new TreeSet<MDCSTopicRequest>(new Comparator<MDCSTopicRequest>() {
            public int compare(MDCSTopicRequest req1, MDCSTopicRequest req2) {
                if (req1.getTopicRequestTime() >= req2.getTopicRequestTime()) {
                    return -1;
                }
                return 1;
            }
        });
        for (MDCSTopicRequest topicRequest : topicRequestMap.values()) {
            trments.add(topicRequest);
        }
        return trments;
    }

    /**
     * Skips expired and already-notified requests without removing them; the list is new, but its
     * elements are the cached objects themselves.
     */
    List<MDCSTopicRequest> getNotNotifiedTopicRequests() {
        final List<MDCSTopicRequest> notNotifiedRequests = new LinkedList<MDCSTopicRequest>();
        synchronized (TopicRequestCache.this) {
            for (Map.Entry<String, MDCSTopicRequest> topicRequestEntry : mTopicRequestMap.entrySet()) {
                final MDCSTopicRequest topicRequest = topicRequestEntry.getValue();
                if (topicRequest.isExpired() || topicRequest.isNotified()) {
                    continue;
                }
                notNotifiedRequests.add(topicRequest);
            }
        }
        return notNotifiedRequests;
    }

    /**
     * Collects the expired ids first and removes them afterwards, because removing from a HashMap
     * while iterating its values would throw ConcurrentModificationException.
     */
    private void clearExpiredTopicRequestsFromStorage() {
        DebugUtil.Log.i(TAG, String.format("Clear expired TopicRequests from Storage"));
        final List<String> expiredTids = new LinkedList<String>();
        synchronized (TopicRequestCache.this) {
            for (MDCSTopicRequest topicRequest : mTopicRequestMap.values()) {
                if (topicRequest.isExpired()) {
                    // The metric name carries the topic id and a 1/0 notified flag, so an expired,
                    // notified request for topic 7 records expired_topic_requests/7/1.
                    mMetricsHelper.recordDgCounterMetric(String
                            .format("expired_topic_requests/%d/%d", topicRequest.getTopicId(),
                                    topicRequest.isNotified() ? 1 : 0));
                    expiredTids.add(topicRequest.getTopicRequestId());
                }
            }
            // Clear expired TopicRequests
            clearExpiredTopicRequestsFromStorage(expiredTids);
        }
    }

    /**
     * Must run while holding the instance lock, since it removes from the map directly; storage
     * deletes also run under that lock. The map entry is removed even when storage is off or the
     * delete fails.
     */
    private void clearExpiredTopicRequestsFromStorage(final List<String> expiredTids) {
        for (String tid : expiredTids) {
            DebugUtil.Log.i(TAG, String.format("Clear expired topicRequest %s", tid));
            mTopicRequestMap.remove(tid);
            if (!MDCSEmergencyLever.getInstance().shouldEnableStorageService() || mStorageInstance == null) {
                continue;
            }
            DebugUtil.Log.i(TAG, String.format("Delete from StorageService"));
            try {
                mStorageInstance.delete(tid);
            } catch (Exception e) {
                DebugUtil.Log.w(TAG, "Get exception invoking MSS delete", e);
                mMetricsHelper.recordDgCounterMetric("mss_delete_error");
            }
        }
    }

    /**
     * We load active {@link MDCSTopicRequest}s from {@link StorageService}. </br>
     * Expired requests found in storage are deleted instead of being cached.
     */
    private void loadActiveTopicRequests() {
        DebugUtil.Log.i(TAG, "LoadActiveTopicRequests from StorageService");
        // Load active requests from StorageService
        try {
            // On failure here mStorageInstance stays null, so later writes and clears touch only
            // the map.
            mStorageInstance = ShopKitProvider.getService(StorageService.class).getStorageInstance(mStorageInstanceName);
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "Get exception init MSS", e);
            mMetricsHelper.recordDgCounterMetric("mss_init_error");
            return;
        }
        if (mStorageInstance == null) {
            DebugUtil.Log.e(TAG, "Failed to get storage instance to load topic request list.");
            mMetricsHelper.recordDgCounterMetric("mss_init_error");
            return;
        }

        synchronized (TopicRequestCache.this) {
            String[] unnotifiedRids;
            try {
                // Each stored key is treated as a request id; if getAllKeys throws, the map stays
                // empty but the instance stays set, so later writes still reach storage.
                unnotifiedRids = mStorageInstance.getAllKeys();
            } catch (Exception e) {
                DebugUtil.Log.w(TAG, "Get exception invoking MSS getAllKeys", e);
                mMetricsHelper.recordDgCounterMetric("mss_get_all_keys_error");
                return;
            }
            if (unnotifiedRids != null) {
                DebugUtil.Log.i(TAG, String.format("Load %d cached requests", unnotifiedRids.length));
                for (String rid : unnotifiedRids) {
                    MDCSTopicRequest topicRequest;
                    try {
                        // A record that cannot be read, or that converts to null, is skipped and
                        // left in storage.
                        topicRequest = MDCSTopicRequest.fromJSONObject(mStorageInstance.getJSONObject(rid));
                    } catch (Exception e) {
                        DebugUtil.Log.w(TAG, "Get exception invoking MSS getJSONObject", e);
                        mMetricsHelper.recordDgCounterMetric("mss_get_json_object_error");
                        continue;
                    }
                    if (topicRequest == null) {
                        mMetricsHelper.recordDgCounterMetric("mss_null_topic_request");
                        DebugUtil.Log.e(TAG, "loadActiveTopicRequests: failed to convert TopicRequest from JSONST");
                        continue;
                    }
                    if (!topicRequest.isExpired()) {
                        // Keyed by the storage key rather than by the request's own id.
                        mTopicRequestMap.put(rid, topicRequest);
                    } else {
                        mMetricsHelper.recordDgCounterMetric(String.format("expired_topic_requests/%d/%d",
                                topicRequest.getTopicId(), topicRequest.isNotified() ? 1 : 0));
                        try {
                            // Expired stored records are deleted rather than cached, and counted
                            // under the same metric name used by the purge.
                            mStorageInstance.delete(rid);
                        } catch (Exception e) {
                            DebugUtil.Log.w(TAG, "Get exception invoking MSS delete", e);
                            mMetricsHelper.recordDgCounterMetric("mss_delete_error");
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties the map under the lock and clears storage only after the lock is released.
     */
    void clear() {
        synchronized (TopicRequestCache.this) {
            DebugUtil.Log.i(TAG, "Clear cache size " + mTopicRequestMap.size());
            mTopicRequestMap.clear();
        }
        // Only clear storage when the storage service is enabled and the instance was initialized
        if (!MDCSEmergencyLever.getInstance().shouldEnableStorageService() || mStorageInstance == null) {
            return;
        }
        DebugUtil.Log.i(TAG, "Clear StorageService Instance");
        try {
            mStorageInstance.clear();
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "Get exception invoking MSS clear", e);
            mMetricsHelper.recordDgCounterMetric("mss_clear_error");
        }
    }
}
