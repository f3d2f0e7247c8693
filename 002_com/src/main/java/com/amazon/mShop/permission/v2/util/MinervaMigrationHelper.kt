package com.amazon.mShop.permission.v2.util

import com.amazon.core.services.weblab.WeblabService
import com.amazon.platform.service.ShopKitProvider

object MinervaMigrationHelper {
    private const val MINERVA_MIGRATION_WEBLAB_NAME = "IMSF_PERMISSION_MINERVA_ANDROID_646787"

    /**
     * Read once, when the object is first used; later changes happen only by assigning this var.
     */
    var minervaMigrationTreatment: String? =
        ShopKitProvider.getService(WeblabService::class.java)
            .getTreatmentWithTrigger(MINERVA_MIGRATION_WEBLAB_NAME, "C")

    /**
     * @return true if DCM should be ON.
     * For Weblab treatment: C or T1 -> keeping DCM on
     * */
    fun isDCMEnabled(): Boolean {
        // T1 enables both DCM and Minerva; null or any unlisted treatment enables neither.
        return "C" == minervaMigrationTreatment || "T1" == minervaMigrationTreatment
    }

    /**
     * @return true if Minerva should be ON.
     * For Weblab treatment: T1 or T2 -> keeping Minerva on
     * */
    fun isMinervaEnabled(): Boolean {
        return "T1" == minervaMigrationTreatment || "T2" == minervaMigrationTreatment
    }
}
