package com.amazon.mobile.ssnap.cachebusting

import com.amazon.mShop.mdcs.model.ClientTopicData
import com.google.gson.Gson

/**
 * Factory builds a collection of concrete SSNAP cache-busting request from a mdcs topic data
 */
class SsnapCacheBustingRequestFactory {
    companion object {

        /**
         * Builds the set of concrete SsnapCacheBustingRequest from a ClientTopicData
         * @param data The topic data received in onTopicData callback, determines what the request is
         * @return Set<SsnapCacheBustingRequest> All the concrete request will be instances of subclasses.  Null if Can't.
         */
        fun requestsFromTopicData(data: ClientTopicData) : Set<SsnapCacheBustingRequest>? {
            // Only topics 1007 and 1008 are understood; any other id yields null.
            return when (data.topicId) {
                1007 -> parseFeatureCacheBustingRequest(data.payload)
                1008 -> parsePlatformCacheBustingRequest(data.payload)
                else -> null
            }
        }

        /**
         * Extract SsnapCacheBustingRequest from a 1007 topic data.
         * @param payloadJsonString Json string for the topic data.   Shape must be of [RequestPayload]
         * @return Additional Set<SsnapFeatureCacheBustingRequest>.  Null if Can't.
         */
        fun parseFeatureCacheBustingRequest(payloadJsonString: String?) : Set<SsnapFeatureCacheBustingRequest>? {

            // 1. Build the json for request payload
            val requestPayload = try {
                // Malformed JSON makes Gson throw; that is turned into null rather than propagated
                // to the topic callback.
                jsonFrom1007PayloadString(payloadJsonString)
            } catch (ex: Exception) {
                return null
            }

            // Gson returns null for a null or empty string, so this also covers a missing payload.
            if (requestPayload?.requests == null) {
                return null
            }

            // 2. Build the set of ssnap request from the request payload
            val ssnapCacheBustingRequests = mutableSetOf<SsnapFeatureCacheBustingRequest>()
            // The whole batch is all-or-nothing: one invalid entry makes the function return null
            // and discards entries already accepted.
            requestPayload.requests.forEach {
                // a. Run a sanity check on the featureName field
                if (it.featureName.isNullOrEmpty()) {
                    return null
                } else {
                    // b. Run a null check on the SsnapVersion when conditions are given
                    if (it.conditions != null && it.conditions!!.ssnapVersion == null) {
                        return null
                    }
                    // c. Run a null or empty check on the targetBV field
                    if (it.targetBV.isNullOrEmpty()) {
                        return null
                    }
                    // d. Add the clean-up request
                    ssnapCacheBustingRequests.add(SsnapFeatureCacheBustingRequest(it))
                }
            }

            // An empty requests list yields null, which the client counts as a parse error.
            if (ssnapCacheBustingRequests.isNotEmpty()) {
                return ssnapCacheBustingRequests
            }
            return null
        }

        fun jsonFrom1007PayloadString(payloadJsonString: String?) : RequestPayload? {
            return Gson().fromJson(payloadJsonString, RequestPayload::class.java)
        }

        /**
         * Extract SsnapCacheBustingRequest from a 1008 topic data.
         * @param payloadJsonString Json string for the topic data.   Shape must be of [TopicIDPayload]
         * @return Additional Set<SsnapPlatformCacheBustingRequest>.  Null if Can't.
         */
        fun parsePlatformCacheBustingRequest(payloadJsonString: String?) : Set<SsnapPlatformCacheBustingRequest>? {
            // 1. Build the json for request payload
            val platformRequestPayload: TopicIDPayload = try {
                // A null parse result, such as from an empty payload, returns null.
                jsonFrom1008PayloadString(payloadJsonString) ?: return null
            } catch (ex: Exception) {
                return null
            }

            // This set never holds more than one request, since a platform payload describes a
            // single feature.
            val ssnapCacheBustingRequests = mutableSetOf<SsnapPlatformCacheBustingRequest>()
            // 1. Run the sanity check and null check on featureName
            if (platformRequestPayload.featureName.isNullOrEmpty()) {
                return null
            } else {
                // 2. Run null check for SsnapVersion when conditions are given
                if (platformRequestPayload.conditions != null && platformRequestPayload.conditions!!.ssnapVersion == null) {
                    return null
                } else {
                    // 3. Build and append the request
                    ssnapCacheBustingRequests.add(SsnapPlatformCacheBustingRequest(platformRequestPayload))
                }
            }
            return ssnapCacheBustingRequests

        }

        fun jsonFrom1008PayloadString(payloadJsonString: String?) : TopicIDPayload? {
            return Gson().fromJson(payloadJsonString, TopicIDPayload::class.java)
        }
    }
}
