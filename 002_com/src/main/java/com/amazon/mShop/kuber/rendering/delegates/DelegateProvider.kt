/*
 * Picks the RenderingDelegate for a launching intent, or returns null when neither check matches.
 * The UPI check runs first, so an intent with UseCase=UPIIntent gets the UPI delegate even if its
 * scheme also matches the deep-intent scheme.
 */
package com.amazon.mShop.kuber.rendering.delegates

import android.content.Context
import android.content.Intent
import android.util.Log
import com.amazon.mShop.kuber.R
import com.amazon.mShop.kuber.metrics.MetricsHandler
import com.amazon.mShop.kuber.util.FeatureUtils

object DelegateProvider {

    private val LOGGING_TAG = DelegateProvider::class.java.simpleName

    fun initDelegate(context: Context, intent: Intent): RenderingDelegate? {
        if(isUPIIntent(intent)) return UPIIntentDelegate(context)
        else if(isDeepIntent(intent, context)) return DeepIntentDelegate(context)
        return null
    }

    private fun isDeepIntent(intent: Intent, context: Context) : Boolean {
        val isDeepIntentEnabledForCustomer = FeatureUtils.isDeepIntentEnabled()
        Log.d(LOGGING_TAG, "Is deep intent enabled: $isDeepIntentEnabledForCustomer")

        // Both conditions must hold: the scheme must equal the deep_intent_scheme string resource
        // and the feature flag must be on. A null scheme never matches.
        val isDeepIntentUseCase = context.resources.getString(R.string.deep_intent_scheme) == intent.scheme && isDeepIntentEnabledForCustomer

        if(isDeepIntentUseCase) {
            Log.i(LOGGING_TAG, "Deep intent delegate is picked up for the use case")
            MetricsHandler.emitCount("DEEP_INTENT.delegatePicked", "TorriFenKuberLib")
            return true;
        }
        return false;
    }

    private fun isUPIIntent(intent: Intent) : Boolean {
        // With the constant on the left, a missing UseCase extra (null) simply compares false.
        val isUPIIntentUseCase = "UPIIntent" == intent.getStringExtra("UseCase")
        if(isUPIIntentUseCase) {
            Log.i(LOGGING_TAG, "UPI intent delegate is picked up for the use case")
            MetricsHandler.emitCount("UPIIntent.delegatePicked", "TorriFenKuberLib")
            return true
        }
        return false
    }
}
