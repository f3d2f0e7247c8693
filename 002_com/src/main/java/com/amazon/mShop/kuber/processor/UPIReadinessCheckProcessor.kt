/*
 * Answers a UPI readiness request for a provider string. Only a provider equal to the PRE_FETCH
 * intent type triggers a check of the UPI intent flag, and any other value gets a BAD_REQUEST
 * response. The check emits one count metric per outcome and maps enabled, disabled or thrown
 * exception to SUCCESS, INTENT_DISABLED or INTERNAL_SERVER_ERROR responses. Message texts come
 * from the configuration manager and fall back to fixed strings when it returns null.
 */
package com.amazon.mShop.kuber.processor

import android.util.Log

import com.amazon.mShop.kuber.bo.IntentType
import com.amazon.mShop.kuber.bo.ResponseCode
import com.amazon.mShop.kuber.config.PrefetchConfigurationManager
import com.amazon.mShop.kuber.intent.UpiIntentCheckIntent
import com.amazon.mShop.kuber.metrics.MetricsHandler
import com.amazon.mShop.kuber.model.PrefetchResponse
import com.amazon.mShop.kuber.util.PrefetchUtils

class UPIReadinessCheckProcessor () : InstrumentProcessorInterface {

    override fun processInstrument(provider: String?): PrefetchResponse {

        // Built before the provider test, so the configuration lookup runs even when the prefetch
        // branch's result is returned instead.
        val responseObject = PrefetchResponse(false, ResponseCode.BAD_REQUEST.responseCode, PrefetchConfigurationManager.getMessageDetails(
                "UNKNOWN_ERROR"
        ) ?: "Error found. Update your Amazon app & log in again")
        // Any provider value other than the PRE_FETCH type, including null, skips the flag check
        // and returns the bad-request response.
        return if (provider == IntentType.PRE_FETCH.intentType) {
            prefetchIntentProcessor()
        } else {
            responseObject
        }
    }

    private fun prefetchIntentProcessor(): PrefetchResponse {
        var responseObject: PrefetchResponse
        try {
            // A true flag yields success and a false one yields INTENT_DISABLED; each branch emits
            // its own metric before building the response.
            if(UpiIntentCheckIntent.checkUPIIntentFlagValue()) {
                MetricsHandler.emitCount("UPI.Success.intentEnabled", "TorriFenKuberLib")
                responseObject = PrefetchUtils.getResponseObject(true, ResponseCode.SUCCESS.responseCode, "Success")
            } else {
                MetricsHandler.emitCount("UPI.Failure.intentDisabled", "TorriFenKuberLib")
                responseObject = PrefetchUtils.getResponseObject(false, ResponseCode.INTENT_DISABLED.responseCode, PrefetchConfigurationManager.getMessageDetails(
                        "INTENT_DISABLED"
                ) ?: "Enable UPI by logging into your Amazon app")
            }
        } catch (e: Exception) {
            // Any exception from the flag check, metric emission or response building in the try
            // lands here, so the caller gets a failure response rather than an exception.
            Log.e(TAG, "Failure while executing UPIReadinessCheckProcessor", e)
            MetricsHandler.emitCount("UPI.Failure.internalServerError", "TorriFenKuberLib")
            responseObject = PrefetchUtils.getResponseObject(false, ResponseCode.INTERNAL_SERVER_ERROR.responseCode, PrefetchConfigurationManager.getMessageDetails(
                    "UNKNOWN_ERROR"
            ) ?: "Error found. Update your Amazon app & log in again")
        }
        return responseObject
    }

    companion object {

        private val TAG = UPIReadinessCheckProcessor::class.java.simpleName
    }
}
