package com.amazon.mobile.ssnap.cachebusting

/**
 * The payload of a feature cache-busting topic (1007): one entry for each feature to bust.
 *
 * @property requests the features, each with its target bundle version and conditions
 */
data class RequestPayload(val requests: List<TopicIDPayload>? = null)
