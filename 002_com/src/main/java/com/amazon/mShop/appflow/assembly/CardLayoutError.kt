/*
 * Packages a failure for one traversal ID as a bridge map that holds the throwable's message and
 * full stack trace. When the throwable is an AAPIException, it also adds that exception's node
 * under errorEntity.
 */
package com.amazon.mShop.appflow.assembly

import com.amazon.mShop.appflow.assembly.data.AAPIException
import com.amazon.mShop.appflow.assembly.reactNative.ArgumentsProvider
import com.amazon.mShop.appflow.assembly.utils.putNode
import com.facebook.react.bridge.WritableMap

data class CardLayoutError(
    val nativeTraversalID: String,
    val throwable: Throwable
) {
    fun toMap(provider: ArgumentsProvider): WritableMap = provider.createMap().apply {
        putString("nativeTraversalID", nativeTraversalID)
        putString("message", throwable.message)
        putString("stackTrace", throwable.stackTraceToString())
        if (throwable is AAPIException) {
            putNode("errorEntity", throwable.node, provider)
        }
    }
}
