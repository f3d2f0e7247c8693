/*
 * Pairs a named marker with a Long time and writes both to a bridge map, sending the time as a
 * double.
 */
package com.amazon.mShop.appflow.assembly

import com.amazon.mShop.appflow.assembly.reactNative.ArgumentsProvider
import com.facebook.react.bridge.WritableMap

data class Marker(
    val name: String,
    val time: Long
) {
    fun toMap(provider: ArgumentsProvider): WritableMap = provider.createMap().apply {
        putString("name", name)
        putDouble("time", time.toDouble())
    }
}
