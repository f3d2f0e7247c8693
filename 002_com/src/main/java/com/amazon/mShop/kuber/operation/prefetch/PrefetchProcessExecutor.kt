package com.amazon.mShop.kuber.operation.prefetch

import android.content.Context
import android.util.Log
import com.amazon.mShop.kuber.bo.ResponseCode
import com.amazon.mShop.kuber.config.PrefetchConfigurationManager
import com.amazon.mShop.kuber.factory.PrefetchInstrumentProcessorFactory
import com.amazon.mShop.kuber.intent.CustomerLoginIntent
import com.amazon.mShop.kuber.metrics.MetricsHandler
import com.amazon.mShop.kuber.model.PrefetchRequest
import com.amazon.mShop.kuber.model.PrefetchResponse
import com.amazon.mShop.kuber.util.FeatureUtils
import com.amazon.mShop.kuber.util.JsonUtils
import com.amazon.mShop.kuber.util.PrefetchUtils

/**
 * Executes the prefetch processor for different use cases.
 */
class PrefetchProcessExecutor(_prefetchServiceContext: Context) {

    private val prefetchServiceContext = _prefetchServiceContext
    private val prefetchInstrumentProcessorFactory = PrefetchInstrumentProcessorFactory()

    /**
     * Process the Prefetch Request
     *
     * @param prefetchRequest Request sent by the client for Prefetch processing
     */
    fun prefetchProcessExecutor(prefetchRequest: String): String {
        // The request is parsed first, but its fields are checked only after the login and feature
        // checks pass.
        val prefetchRequestInput = JsonUtils.prefetchRequestParser(prefetchRequest)

        // Check order decides which failure a client sees: login, then feature flag, then request
        // fields, then use case.
        if (!CustomerLoginIntent.checkCustomerLogin()) {
            // emit fail count for customer not logged in is added in [CustomerLoginIntent.checkCustomerLogin]
            val messageDetails =
                PrefetchConfigurationManager.getMessageDetails("LOGIN_FAILURE")
            // A configured message replaces the built-in text, which is used only when the lookup
            // returns null.
            val response = PrefetchUtils.getResponseObject(
                false, ResponseCode.LOGIN_FAILURE.responseCode,
                messageDetails ?: "Log into your Amazon app to use UPI"
            )
            return JsonUtils.jsonStringify(response)
        }

        // A logged-in user with the feature disabled gets CONFLICT, not a login failure.
        if (!FeatureUtils.isDeepIntentEnabledWithCacheForAppStart()) {
            Log.i(TAG, "Feature is not enabled")
            MetricsHandler.emitCount(
                "UPI.Failure.featureDisabled",
                "TorriFenKuberLib"
            )
            val messageDetails =
                PrefetchConfigurationManager.getMessageDetails("FEATURE_NOT_ENABLED")
            val response =
                PrefetchUtils.getResponseObject(
                    false,
                    ResponseCode.CONFLICT.responseCode,
                    messageDetails ?: "Feature is not enabled"
                )
            return JsonUtils.jsonStringify(response)
        }

        Log.i(TAG, "Deep intent feature is enabled, proceeding with UPI intent check")

        // Request data is received from the client, so the use case and
        // intent type have to be present before the request is processed.
        if (prefetchRequestInput.useCase.isNullOrEmpty() || prefetchRequestInput.intentType.isNullOrEmpty()) {
            MetricsHandler.emitCount(
                "UPI.Failure.invalidRequest",
                "TorriFenKuberLib"
            )
            Log.e(TAG, "Invalid request")
            val messageDetails =
                PrefetchConfigurationManager.getMessageDetails("UNKNOWN_ERROR")
            val response =
                PrefetchUtils.getResponseObject(
                    false,
                    ResponseCode.BAD_REQUEST.responseCode,
                    messageDetails ?: "Error found. Update your Amazon app & log in again"
                )
            return JsonUtils.jsonStringify(response)
        }
        // Only requests with a non-empty use case and intent type reach an instrument processor.
        return JsonUtils.jsonStringify(getDetailsForInstrumentsProcessor(prefetchRequestInput))
    }

    /**
     * Processes the request with the instrument processor of its use case.
     *
     * @param prefetchRequest the parsed prefetch request
     * @return the processor's response, or a bad request response for an unknown use case
     */
    private fun getDetailsForInstrumentsProcessor(prefetchRequest: PrefetchRequest): PrefetchResponse {
        val instrumentProcessor =
            prefetchInstrumentProcessorFactory.getInstrumentProcessor(prefetchRequest.useCase)
        // An unknown use case returns the same BAD_REQUEST code and message as missing fields but
        // emits its own metric.
        if (instrumentProcessor == null) {
            Log.e(TAG, "Unknown use case, cannot get instrument processor")
            MetricsHandler.emitCount(
                "UPI.Failure.unknownUseCase",
                "TorriFenKuberLib"
            )
            val messageDetails =
                PrefetchConfigurationManager.getMessageDetails("UNKNOWN_ERROR")
            return PrefetchUtils.getResponseObject(
                false,
                ResponseCode.BAD_REQUEST.responseCode,
                messageDetails ?: "Error found. Update your Amazon app & log in again"
            )
        }
        // intentType is non-empty here because the caller checked it. It is passed on without
        // comparing it to IntentType values.
        return instrumentProcessor.processInstrument(prefetchRequest.intentType)
    }

    companion object {
        private val TAG = PrefetchProcessExecutor::class.java.simpleName
    }
}
