package com.amazon.mShop.appflow.assembly.utils

import android.os.Bundle

/** Helper function to convert a Map to a Bundle and add it to the given Bundle */
internal fun Bundle.putMap(key: String, map: Map<String, Any>) {
    val nestedBundle = Bundle()
    // Only String, Float and Int keep their type. Double, Long and Boolean are stored as strings,
    // so 2.0 becomes "2.0". Nested maps become nested Bundles.
    map.forEach { (mapKey, mapValue) ->
        when (mapValue) {
            is String -> nestedBundle.putString(mapKey, mapValue)
            is Float -> nestedBundle.putFloat(mapKey, mapValue)
            is Int -> nestedBundle.putInt(mapKey, mapValue)
            is Map<*, *> -> try {
                // If nested map, we will "try" to convert
                nestedBundle.putMap(mapKey, mapValue as Map<String, Any>)
            } catch (e: ClassCastException) {
                // If conversion fails, fallback to string representation of the value
                Log.e(nestedBundle::class.simpleName!!, e)
                // Reached when a nested key is not a String. The nested map is stored as its
                // toString instead.
                nestedBundle.putString(mapKey, mapValue.toString())
            }
            else -> nestedBundle.putString(mapKey, mapValue.toString())
        }
    }
    // Replaces any existing value under key in this Bundle.
    putBundle(key, nestedBundle)
}
