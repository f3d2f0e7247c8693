package com.a9.fez.vtoeyewear

import com.a9.fez.base.BaseARContract
import com.a9.fez.pisa.VariantsRepository

/**
 * MVP contract of the eyewear try-on: the variants sheet picks the product, whose model is fetched
 * (by its metadata when its address is not known yet) and worn on the face.
 */
interface VTOEyewearContract {

    interface View : BaseARContract.View {
        fun showLoadingSpinner()

        fun hideLoadingSpinner()

        fun modelLoadingComplete()
    }

    interface Presenter : BaseARContract.Presenter<View, Repository> {
        fun getProductVariants(asin: String)

        fun setVariantsResponseHandler(handler: VariantsRepository.ARPisaVariantsListener)

        fun updateSelectedASIN(asin: String)

        fun getProductMetaDataAndDownloadModel(asin: String)

        fun resetFaceDetectedMetric()
    }

    interface Repository : BaseARContract.Repository<Presenter> {
        fun downloadVTOIBLFilament(view: View)
    }
}
