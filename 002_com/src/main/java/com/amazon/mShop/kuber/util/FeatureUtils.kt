/*
 * Asks the ShopKit weblab service for the deep intent launch treatment and reports the feature as
 * on only when the treatment is T1.
 */
package com.amazon.mShop.kuber.util

import com.amazon.core.services.weblab.WeblabService
import com.amazon.platform.service.ShopKitProvider

object FeatureUtils {
    fun isDeepIntentEnabled(): Boolean {
        val weblabService = ShopKitProvider.getService(WeblabService::class.java)
        return weblabService.getTreatmentWithTrigger(
            "DEEP_INTENT_LAUNCH_521627",
            "C"
        ) == "T1"
    }

    /**
     * Same check through the weblab call that also caches the treatment for app start.
     */
    fun isDeepIntentEnabledWithCacheForAppStart(): Boolean {
        val weblabService = ShopKitProvider.getService(WeblabService::class.java)
        return weblabService.getTreatmentAndCacheForAppStartWithTrigger(
            "DEEP_INTENT_LAUNCH_521627",
            "C"
        ) == "T1"
    }
}
