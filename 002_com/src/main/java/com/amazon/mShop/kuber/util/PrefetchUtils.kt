/*
 * Small helpers: one wraps response fields in a PrefetchResponse, and the other gets the
 * application Context from the Platform factory singleton.
 */
package com.amazon.mShop.kuber.util

import android.content.Context
import com.amazon.mShop.kuber.model.PrefetchResponse
import com.amazon.mShop.platform.Platform

object PrefetchUtils {

    fun getResponseObject(
        success: Boolean,
        responseCode: Int,
        responseDetails: String
    ): PrefetchResponse {
        return PrefetchResponse(success, responseCode, responseDetails)
    }

    fun getContext(): Context {
        return Platform.Factory.getInstance().applicationContext as Context
    }
}
