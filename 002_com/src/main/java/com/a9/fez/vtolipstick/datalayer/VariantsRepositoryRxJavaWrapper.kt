/*
 * Turns the callback-based VariantsRepository lookup into an RxJava Single, so each subscriber
 * starts its own repository request. A success callback with properties emits them wrapped in
 * Variants. A null result or a failure callback emits an IOException.
 */
package com.a9.fez.vtolipstick.datalayer

import com.a9.fez.datamodels.variants.ARVariantsProperties
import com.a9.fez.datamodels.variants.Variants
import com.a9.fez.pisa.VariantsRepository

import io.reactivex.Single

import java.io.IOException

open class VariantsRepositoryRxJavaWrapper(private val variantsRepository: VariantsRepository) {

    open fun getProductVariants(asin: String): Single<Variants> {
        return Single.create<Variants> { emitter ->
            variantsRepository.getProductVariants(asin, object : VariantsRepository.ARPisaVariantsListener {

                override fun onGetVariantsSuccess(asin: String, variantsProperties: ARVariantsProperties?) {
                    // Callbacks that arrive after disposal are dropped, because nothing is
                    // listening any more.
                    if (emitter.isDisposed) return
                    if (variantsProperties == null) emitter.onError(IOException("Variants call failed"))
                    else emitter.onSuccess(Variants(variantsProperties))
                }

                override fun onGetVariantsFailure() {
                    if (emitter.isDisposed) return
                    emitter.onError(IOException("Variants call failed"))
                }
            })
        }
    }
}
