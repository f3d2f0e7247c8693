package com.amazon.mShop.kuber.intent

import com.amazon.core.services.weblab.WeblabService
import com.amazon.platform.service.ShopKitProvider

/**
 * Tells whether UPI payments through intents are on for this app.
 */
object UpiIntentCheckIntent {

    /**
     * True only when the UPI intent weblab, which is read at app start, is at "T1".
     */
    fun checkUPIIntentFlagValue(): Boolean {
        val weblabService = ShopKitProvider.getService(WeblabService::class.java)
        return weblabService.getTreatmentAndCacheForAppStartWithTrigger(
            "UPI_INTENT_VIA_KUBER_LIB_PHASE_2_673577",
            "C"
        ) == "T1"
    }
}
