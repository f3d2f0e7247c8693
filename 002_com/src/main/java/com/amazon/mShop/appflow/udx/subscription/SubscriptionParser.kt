/*
 * Converts subscriptions between React Native bridge maps and the Subscription,
 * SubscriptionRequest and Query data classes. deserialize reads subscriptionID, then the
 * subscriptionRequests array, then each request's query map, and throws IllegalArgumentException
 * at the first missing or malformed part. serialize writes those same keys back.
 */
package com.amazon.mShop.appflow.udx.subscription

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap

/**
 * Responsible for deserializing and serializing a Subscription
 */
internal object SubscriptionParser {

    @JvmStatic
    fun deserialize(subscriptionMap: ReadableMap): Subscription {
        // The presence check comes first because getInt returns a non-null Int, so a missing id
        // cannot be caught by a null check the way the array below is.
        if (!subscriptionMap.hasKey("subscriptionID")) {
            throw IllegalArgumentException("Subscription does not contain an id")
        }
        val id = subscriptionMap.getInt("subscriptionID")

        val requestsArray = subscriptionMap.getArray("subscriptionRequests")
            ?: throw IllegalArgumentException("Subscription does not contain subscription requests")

        // An empty array is rejected, so every Subscription built here has at least one request.
        if (requestsArray.size() == 0) {
            throw IllegalArgumentException("Subscription contains 0 subscription requests")
        }

        val requests = mutableListOf<SubscriptionRequest>()
        for (index in 0 until requestsArray.size()) {
            // For input like [ {query}, 5 ], the check fails at index 1 and throws, so no partial
            // list is returned.
            if (requestsArray.getType(index) != ReadableType.Map) {
                throw IllegalArgumentException("SubscriptionRequest array is malformed")
            }
            // The non-null assertion relies on the Map type check just above.
            requests += deserializeSubscriptionRequest(requestsArray.getMap(index)!!)
        }
        return Subscription(id, requests)
    }

    /**
     * Only the query key is read, so resourcePaths keeps its default empty list.
     */
    private fun deserializeSubscriptionRequest(subscriptionRequestMap: ReadableMap): SubscriptionRequest {
        return SubscriptionRequest(
            query = deserializeQuery(
                subscriptionRequestMap.getMap("query")
                    ?: throw IllegalArgumentException("SubscriptionRequest does not contain query")
            )
        )
    }

    private fun deserializeQuery(queryObject: ReadableMap): Query {
        return Query(
            resourcePath = queryObject.getString("resourcePath")
                ?: throw IllegalArgumentException("Query does not contain resource path"),
            value = queryObject.getString("value")
        )
    }

    @JvmStatic
    fun serialize(subscription: Subscription): WritableMap {
        val subscriptionMap = Arguments.createMap()
        subscriptionMap.putInt("subscriptionID", subscription.id)

        val subscriptionRequests = Arguments.createArray()
        // Requests are pushed in list order, so array indexes match the order that deserialize
        // reads them in.
        subscription.requests.forEach {
            subscriptionRequests.pushMap(serializeSubscriptionRequest(it))
        }
        subscriptionMap.putArray("subscriptionRequests", subscriptionRequests)

        return subscriptionMap
    }

    private fun serializeSubscriptionRequest(subscriptionRequest: SubscriptionRequest): WritableMap {
        val subscriptionRequestMap = Arguments.createMap()

        subscriptionRequestMap.putMap("query", serializeQuery(subscriptionRequest.query))

        return subscriptionRequestMap
    }

    private fun serializeQuery(query: Query): WritableMap {
        val queryMap = Arguments.createMap()

        queryMap.putString("resourcePath", query.resourcePath)

        // A null value is omitted rather than written, so the value key is absent from the map.
        if (query.value != null) {
            queryMap.putString("value", query.value)
        }

        return queryMap
    }
}
