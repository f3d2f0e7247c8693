/*
 * Lists the states LipstickViewModel posts. There is a loading state for each of its two
 * pipelines, a success state carrying each pipeline's results, and Failed for any error.
 */
package com.a9.fez.vtolipstick

import com.a9.fez.datamodels.ARProduct
import com.a9.fez.datamodels.variants.Variants

/**
 * A sealed class which is used to represent the different states of the UI.
 */
sealed class LipstickViewState {
    object IngressDataLoading : LipstickViewState()
    object ASINModelDownloading : LipstickViewState()

    /**
     * The generated equals compares ByteArray fields by reference, not by content, so two states
     * holding equal bytes in different arrays are unequal.
     */
    data class IngressDataLoadingSuccess(
        val variants: Variants,
        val extractedModel: ByteArray,
        private val mlModelDownloaded: Boolean
    ) :LipstickViewState()

    data class ASINModelDownloadSuccess(
        val extractedModel: ByteArray,
        val productInfo: ARProduct
    ) :LipstickViewState()

    object Failed : LipstickViewState()

    class Success protected constructor() : LipstickViewState() {
        private var variants: Variants? = null

        /**
         * Equality depends only on variants, and two instances whose variants are both null are
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Success && variants == other.variants
        }

        override fun hashCode(): Int = variants?.hashCode() ?: 0

        override fun toString(): String = "Success(variants=$variants)"
    }

}
