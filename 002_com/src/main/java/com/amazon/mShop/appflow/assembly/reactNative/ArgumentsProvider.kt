package com.amazon.mShop.appflow.assembly.reactNative

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

/**
 * Makes the maps and arrays that the assembler's events carry to JavaScript.
 */
interface ArgumentsProvider {
    fun createMap(): WritableMap

    /** A map of the values, nested maps and lists included. */
    fun createMap(map: Map<String, Any?>): WritableMap

    fun createArray(): WritableArray

    fun createArray(list: List<Any?>): WritableArray
}
