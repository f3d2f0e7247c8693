/*
 * Gson helpers for the prefetch request, the prefetch configuration and arbitrary objects. Neither
 * parser throws on malformed input; each logs the error and returns a fallback value.
 */
package com.amazon.mShop.kuber.util

import android.util.Log
import com.amazon.mShop.kuber.model.PrefetchMessageConfig
import com.amazon.mShop.kuber.model.PrefetchRequest
import com.google.gson.Gson

object JsonUtils {

    fun prefetchRequestParser(prefetchRequest: String): PrefetchRequest {
        var jsonObject: PrefetchRequest
        try {
            jsonObject = Gson().fromJson(prefetchRequest, PrefetchRequest::class.java)
        } catch (jsonException: Exception) {
            Log.e(
                JsonUtils::class.java.simpleName,
                "Invalid JSON, unable to parse",
                jsonException
            )
            // On failure the caller gets a default-constructed request, so downstream code must
            // cope with its default field values.
            jsonObject = PrefetchRequest()
        }
        return jsonObject
    }

    fun prefetchConfigParser(prefetchConfig: String): Array<PrefetchMessageConfig> {
        try {
            return Gson().fromJson(prefetchConfig, Array<PrefetchMessageConfig>::class.java)
        } catch (jsonException: Exception) {
            Log.e(
                JsonUtils::class.java.simpleName,
                "Invalid JSON, unable to parse",
                jsonException
            )
            // Malformed config yields an empty array, which callers see as having no message
            // configs.
            return emptyArray()
        }
    }

    fun jsonStringify(jsonObject: Any): String {
        return Gson().toJson(jsonObject)
    }
}
