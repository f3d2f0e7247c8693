package com.amazon.mobile.ssnap.cachebusting

/**
 * Represents topic ID payload with featureName and targetBV.
 *
 * @property featureName includes the name of the feature that needs manifest fetch
 * @property targetBV includes the target bundle version to which the targeted features need to be updated
 * @property conditions includes the necessary targetSsnapVersion to determine whether or not we can perform the cache repair
 */
data class TopicIDPayload(var featureName: String? = null, var targetBV: String? = null, var conditions: TopicIDPayloadConditions? = null)
