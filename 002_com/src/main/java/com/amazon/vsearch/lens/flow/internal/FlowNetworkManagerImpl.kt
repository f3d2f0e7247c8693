/*
 * Merges caller-supplied and system body parameters for a visual search upload, sends it through
 * NetworkManager, and tracks each returned call so it can be cancelled. makeVisualSearchRequest
 * folds the query_metadata from additionalBodyParams into the request's own metadata and copies
 * the session id into groupingId. It then sends extraBodyParam plus additionalBodyParams, with the
 * additional values winning on key clashes. Each call is added to onGoingCalls under its lock and
 * removed by its success or error callback. Successful responses are wrapped with a roundtrip time
 * and delivered on flowExecutor, while cancelAllOngoingCalls cancels whatever calls are still
 * listed.
 */
package com.amazon.vsearch.lens.flow.internal

import com.amazon.vsearch.lens.api.internal.NetworkCall
import com.amazon.vsearch.lens.api.internal.NetworkManager
import com.amazon.vsearch.lens.flow.FlowNetworkManager
import com.amazon.vsearch.lens.flow.FlowServerResponse
import com.amazon.vsearch.lens.utils.logWarning
import java.util.concurrent.ExecutorService

/**
 * Implementation of [FlowNetworkManager] interface.
 */
internal class FlowNetworkManagerImpl(
    private val networkManager: NetworkManager,
    private val flowExecutor: ExecutorService,
    private val additionalBodyParams: MutableMap<String, Any>
) :
    FlowNetworkManager {
    /**
     * Shared between the calling thread and network callbacks, so every add, remove and snapshot
     * locks on the list itself. Entries can be null because makeVisualSearchCall returns
     * NetworkCall?.
     */
    val onGoingCalls = mutableListOf<NetworkCall?>()

    /**
     * Makes a visual search network call.
     */
    override fun makeVisualSearchRequest(
        imageData: ByteArray,
        extraBodyParam: MutableMap<String, Any>,
        onSuccess: (FlowServerResponse) -> Unit
    ): NetworkCall? {
        val responseStartTime = System.currentTimeMillis()

        // Setup TRACKING_INFO.
        if (additionalBodyParams.containsKey(TRACKING_INFO_KEY)) {
            // Transfer keys only if the same key is not already defined in the system query metadata.
            val additionalQueryMetadata = additionalBodyParams.get(TRACKING_INFO_KEY)
            // Requires extraBodyParam to already hold a map under query_metadata whenever
            // additional metadata exists, because a missing entry makes this cast throw. The copy
            // leaves the incoming map untouched until it is replaced below.
            val systemQueryMetadata = (extraBodyParam.get(TRACKING_INFO_KEY) as Map<*, *>).toMutableMap()
            // The system orientation is only overridden when OVERRIDE_ORIENTATION is set to true.
            var isOverridingMOTOrientation = false
            if (additionalQueryMetadata is Map<*, *> && additionalQueryMetadata.containsKey(OVERRIDE_ORIENTATION)) {
                // The flag is stored as a string, so only "true" in any letter case enables the
                // override; any other text gives false.
                isOverridingMOTOrientation = (additionalQueryMetadata[OVERRIDE_ORIENTATION] as String).toBoolean()
            }
            if (additionalQueryMetadata !is Map<*,*>) {
                logWarning("The query_metadata sent as additional params should be of type Map<String, String>")
            } else {
                // Merge additionalQueryMetadata into TRACKING_INFO.
                // Existing keys are kept, except orientation when overriding is allowed.
                for ((key, value) in additionalQueryMetadata) {
                    // Example: system {orientation:"0", clientId:"a"} and additional
                    // {orientation:"90", overrideOrientation:"true", x:"1"} give orientation "90",
                    // clientId kept as "a", and x and overrideOrientation added as new keys.
                    var canBeOverridden = true
                    if (systemQueryMetadata.containsKey(key)) {
                        if (ORIENTATION == key as String && isOverridingMOTOrientation) {
                            systemQueryMetadata[key] = value.toString()
                            logWarning("The $key has overridden the system tracking info; $additionalQueryMetadata")
                        } else {
                            logWarning("The $key is overriding the system tracking info; $additionalQueryMetadata")
                            // Any existing key other than an allowed orientation keeps its system
                            // value, despite the wording of the warning.
                            canBeOverridden = false
                        }
                    }
                    if (canBeOverridden) {
                        systemQueryMetadata[key as String] = value.toString()
                    }
                }
            }
            extraBodyParam[TRACKING_INFO_KEY] = systemQueryMetadata
            // Removing the key means the additional metadata is merged into the first request
            // only. It also keeps the later map addition from overwriting the merged metadata with
            // the raw one.
            additionalBodyParams.remove(TRACKING_INFO_KEY)
        }
        // Ensures the metadata map exists so the cast below succeeds. groupingId then falls back
        // to "" when no clientId is present.
        if (!extraBodyParam.containsKey(TRACKING_INFO_KEY)) {
            extraBodyParam[TRACKING_INFO_KEY] = linkedMapOf<String, String>()
        }
        val groupingId = (extraBodyParam[TRACKING_INFO_KEY] as Map<*, *>)[SESSION_ID_KEY] ?: ""
        extraBodyParam[GROUPING_ID_KEY] = groupingId

        // Only warns here; the clash is settled by the map addition below, where the right-hand
        // map's values win.
        for (key in extraBodyParam.keys) {
            if (additionalBodyParams.containsKey(key)) {
                logWarning("$key is being overridden by additionalBodyParams passed to FlowManager")
            }
        }

        // User passed additionParams will always override any system-consumed bodyParams.
        var networkCall: NetworkCall? = null
        // networkCall is declared before this call so both callbacks capture it and remove this
        // same entry from onGoingCalls when the request ends.
        networkCall = networkManager.makeVisualSearchCall(
            imageData,
            extraBodyParam + additionalBodyParams,
            onSuccess = { responseStr ->
                synchronized(onGoingCalls) { onGoingCalls.remove(networkCall) }
                flowExecutor.submit {
                    // The caller's onSuccess runs on flowExecutor, not on the thread that
                    // delivered the network response.
                    onSuccess(getServerResponse(responseStartTime, responseStr))
                }
            },
            errorHandler = { error ->
                synchronized(onGoingCalls) { onGoingCalls.remove(networkCall) }
                logWarning("Visual search request failed: $error")
            }
        )
        synchronized(onGoingCalls) { onGoingCalls.add(networkCall) }

        return networkCall
    }

    /**
     * Cancel ongoing calls
     */
    override fun cancelAllOngoingCalls() {
        if (onGoingCalls.isEmpty()) {
            return
        }
        // Takes a snapshot of the non-null calls under the lock, then cancels outside it so
        // callbacks removing entries do not change the list during iteration. Calls stay listed
        // until their own callbacks remove them.
        synchronized(onGoingCalls) { onGoingCalls.filterNotNull() }.forEach { networkCall: NetworkCall ->
            if (!networkCall.isCancelled()) {
                networkCall.cancel()
            }
        }
    }

    private fun getServerResponse(
        responseStartTime: Long,
        responseStr: String
    ): FlowServerResponse {
        // Elapsed milliseconds are divided by 1000 and truncated to whole seconds: 2999 ms gives
        // 2, and 999 ms gives 0.
        val roundtripTime = ((System.currentTimeMillis() - responseStartTime).toDouble() / 1000).toInt()
        // The success flag is always true because only the success callback builds a response.
        return FlowServerResponse(responseStr, true, roundtripTime)
    }

    /**
     * Companion OBJECT
     */
    companion object {
        private const val TRACKING_INFO_KEY = "query_metadata"

        /**
         * [GROUPING_ID_KEY] Grouping id passed to the backend, taken from the session id in TRACKING_INFO.
         */
        private const val GROUPING_ID_KEY = "groupingId"

        private const val NON_ACCUMULATION_MODE_KEY = "nonAccumulationMode"

        // Boolean flag allowing the additional query metadata to override the system orientation.
        private const val OVERRIDE_ORIENTATION = "overrideOrientation"

        /**
         * The session id stored under clientId in the metadata is what becomes groupingId.
         */
        private const val SESSION_ID_KEY = "clientId"

        // Orientation key inside TRACKING_INFO.
        private const val ORIENTATION = "orientation"
    }
}
