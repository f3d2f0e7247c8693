package com.amazon.vsearch.lens.mshop.utils.weblabs

import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.sso.SSOUtil
import com.amazon.mShop.util.DebugUtil
import com.amazon.platform.service.ShopKitProvider

class WeblabUtils {
    companion object {
        private const val WEBLAB_DEBUG_LOG_TAG = "VSAR_WEBLAB_LOG"

        /**
         * Return whether the experiment is enabled or not. By default the triggering of experiment
         * weblab will also happen if triggered is set to true. This is equivalent to calling
         * getTreatmentWithTrigger.
         * @param weblab The weblab name.
         * @param triggered The bool to be set if the weblab is to be triggered. Defaults to True.
         * @return Boolean depending on if the weblab treatment has been enabled for this customer.
         */
        @JvmStatic
        @JvmOverloads
        fun isExperimentWeblabEnabled(weblab: String, triggered: Boolean = true): Boolean {
            // This needs an exact match. C, any other treatment and null all give false.
            val enabledTreatmentId = "T1"

            // Signed-out customers always get false, and the weblab is never queried or triggered
            // for them.
            if (!SSOUtil.hasAmazonAccount()) {
                DebugUtil.Log.d(WEBLAB_DEBUG_LOG_TAG, "Experiment weblab $weblab has not been triggered. Customer not signed in")
                return false
            }

            val weblabResult = ShopKitProvider.getService(WeblabService::class.java)

            // Both branches pass the same arguments. The only difference is whether the lookup
            // records a trigger, so the enabled check is the same either way.
            val weblabTreatmentId =
                if (triggered) {
                    val treatment = weblabResult.getTreatmentWithTrigger(weblab, "C")
                    DebugUtil.Log.d(WEBLAB_DEBUG_LOG_TAG, "Experiment weblab $weblab was triggered : assigned treatment $treatment")
                    treatment
                } else {
                    val treatment = weblabResult.getTreatmentWithoutTrigger(weblab, "C")
                    DebugUtil.Log.d(WEBLAB_DEBUG_LOG_TAG, "Experiment weblab $weblab was not triggered : assigned treatment $treatment")
                    treatment
                }
            return (weblabTreatmentId == enabledTreatmentId)
        }
    }
}
