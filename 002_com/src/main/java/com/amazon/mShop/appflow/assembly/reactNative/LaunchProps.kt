package com.amazon.mShop.appflow.assembly.reactNative

import android.os.Bundle
import com.amazon.mShop.appflow.assembly.utils.optionalDouble
import com.amazon.mShop.appflow.assembly.utils.optionalMap
import com.amazon.mShop.appflow.assembly.utils.optionalString
import com.amazon.mShop.appflow.assembly.utils.putMap
import com.amazon.mShop.appflow.assembly.utils.requireString
import com.facebook.react.bridge.ReadableMap
import java.util.UUID

/**
 * Data extracted from an AppFlow ingress link.
 *
 * @param experienceId The experience ID to launch
 * @param dataStreamId The data stream ID for the experience launch.
 * @param ingressTime The time of the user action leading to AppFlow launch.
 *      - Defaults to null. Stored in the bundle as `ingressClickTimeMillis`.
 * @param generateParams The experience's URL generate parameters.
 *      - Defaults to empty
 * @param headers Headers sent with the experience launch.
 *      - Defaults to empty
 * @param presentationStyle The style used to present the experience.
 *      - Defaults to "default"
 *
 */
data class LaunchProps(
        val experienceId: String,
        val dataStreamId: String = createdataStreamId(),
        val ingressTime: Double? = null,
        val generateParams: Map<String, Any> = emptyMap(),
        val headers: Map<String, String> = emptyMap(),
        val presentationStyle: String = "default",
) {

    /** Return these props formatted as a [Bundle]. */
    fun toBundle() = Bundle().apply {
        putString("experienceId", experienceId)
        dataStreamId?.let { putString("dataStreamId", dataStreamId) }
        ingressTime?.let { putDouble("ingressClickTimeMillis", ingressTime) }
        putMap("generateParams", generateParams)
        putBundle("headers", Bundle().apply {
            headers.forEach {
                putString(it.key, it.value.toString())
            }
        })

    }

    internal companion object {
        fun createdataStreamId() = UUID.randomUUID().toString()

        /**
         * Extract required parameters for launching an AppFlow experience from a [map].
         */
        fun fromMap(map: ReadableMap) =
                LaunchProps(
                        experienceId = map.requireString("experienceId"),
                        dataStreamId = map.optionalString("dataStreamId") ?: createdataStreamId(),
                        ingressTime = map.optionalDouble("ingressClickTimeMillis"),
                        generateParams = map.optionalMap("generateParams")?.toHashMap()
                                ?: emptyMap(),
                        headers = map.optionalMap("headers")?.toHashMap()?.mapValues { it.value.toString() } ?: emptyMap()
                )
    }
}
