package com.amazon.mShop.appflow.assembly.utils

import aapi.client.core.types.Node

import com.amazon.mShop.appflow.assembly.reactNative.ArgumentsProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

private const val TAG = "ArgumentsUtils"

/** JSON Mapping utility - converts from Java Map<String, Any?> to Bridge Arguments - will nest and handle heterogeneous / malformed structures */
internal fun fromMap(map: Map<String, Any?>): WritableMap {
    val returnMap = Arguments.createMap()
    // Map possible types for iteration
    map.forEach {
        // Branch order matters: null is checked first. Only Boolean, Double and Int keep their
        // type. Long, Float and all other values become strings, so 5L is stored as "5".
        when {
            it.value == null -> returnMap.putNull(it.key)
            it.value is Map<*, *> -> {
                // If nested map, we will "try" to convert
                try {
                    // The cast itself is unchecked. A ClassCastException comes from inside the
                    // recursion when a nested key is not a String, and then the whole nested map
                    // is stored as its toString.
                    returnMap.putMap(
                        it.key,
                        fromMap(it.value as Map<String, Any>),
                    )
                } catch (e: ClassCastException) {
                    // If conversion fails, fallback to string representation of the value
                    Log.e(TAG, e)
                    returnMap.putString(it.key, it.value.toString())
                }
            }
            it.value is Boolean -> returnMap.putBoolean(it.key, it.value as Boolean)
            it.value is Double -> returnMap.putDouble(it.key, it.value as Double)
            it.value is Int -> returnMap.putInt(it.key, it.value as Int)
            it.value is List<*> -> returnMap.putArray(
                it.key,
                fromList((it.value) as List<Any?>),
            )
            else -> returnMap.putString(it.key, it.value.toString())
        }
    }
    return returnMap
}

/** Helper function for [fromMap] */
internal fun fromList(list: List<Any?>): WritableArray {
    val returnList = Arguments.createArray()
    // Map possible types for iteration
    list.forEach {
        // Unlike fromMap, there is no try/catch here, so a nested map with a non-String key throws
        // to the caller.
        when {
            it == null -> returnList.pushNull()
            it is Map<*, *> -> {
                returnList.pushMap(fromMap(it as Map<String, Any?>))
            }
            it is Boolean -> returnList.pushBoolean(it)
            it is Double -> returnList.pushDouble(it)
            it is Int -> returnList.pushInt(it)
            it is List<*> -> returnList.pushArray(fromList(it as List<Any?>))
            else -> returnList.pushString(it.toString())
        }
    }
    return returnList
}

/** Helper function to convert a [Node] to a WritableMap and add it to the given Arguments Map */
internal fun WritableMap.putNode(key: String, node: Node, provider: ArgumentsProvider) {
    // Only Obj nodes become nested maps, built through the provider. Lists and other nodes are
    // stored as their toString with one pair of surrounding quotes stripped. The lambda's key
    // shadows the outer key.
    if (node is Node.Obj) {
        val map = provider.createMap()
        node.fields().forEach { (key, value) -> map.putNode(key, value, provider) }
        this.putMap(key, map)
    }
    // Remove the quotation marks around Strings in Node format
    else this.putString(key, node.toString().removeSurrounding("\""))
}
