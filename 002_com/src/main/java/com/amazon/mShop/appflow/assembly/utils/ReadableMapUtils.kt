package com.amazon.mShop.appflow.assembly.utils

import com.facebook.react.bridge.ReadableMap

/** The text under the key; fails when the map has none. */
internal fun ReadableMap.requireString(key: String): String =
    optionalString(key) ?: throw IllegalArgumentException("No text under '$key'")

/** The text under the key, or null when the map has no value there. */
internal fun ReadableMap.optionalString(key: String): String? =
    if (hasKey(key) && !isNull(key)) getString(key) else null

internal fun ReadableMap.optionalDouble(key: String): Double? =
    if (hasKey(key) && !isNull(key)) getDouble(key) else null

internal fun ReadableMap.optionalMap(key: String): ReadableMap? =
    if (hasKey(key) && !isNull(key)) getMap(key) else null
