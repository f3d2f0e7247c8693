package com.amazon.mobile.ssnap.cachebusting

/**
 * The conditions of a cache-busting request.
 *
 * @property ssnapVersion the SSNAP version of the devices that are to bust their cache
 */
data class TopicIDPayloadConditions(var ssnapVersion: Double? = null)
