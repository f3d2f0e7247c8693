/*
 * Turns a Volley request for product preview metadata into an RxJava Single of ARProduct. Each
 * subscription to getProductMetaData sends a new GET request. The success listener parses the
 * response's result array with Gson, and the ARMetaDataPisaListener callbacks complete the Single.
 * Each of these ends in an IOException: a null response, a missing or empty result array, a parse
 * exception, or a Volley error.
 */
package com.a9.fez.vtolipstick

import android.content.Context
import com.a9.fez.datamodels.ARProduct
import com.a9.fez.product.productpreviewmetadata.PISAProductPreviewMetaDataRequest
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import java.io.IOException

open class ProductMetadataRxJavaWrapper {

    private fun getProductPreviewMetadata(asin: String,listener: ARMetaDataPisaListener, context: Context) {
        val productPreviewMetadataRequest = PISAProductPreviewMetaDataRequest(asin, context)
        productPreviewMetadataRequest.sendGETRequest(getSuccessListener(listener),getFailureListener(listener),"listener")
    }


    private fun getSuccessListener(listener: ARMetaDataPisaListener?) = object: Response.Listener<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            val gson = Gson()
            try {
                if (response != null) {
                    if(response.get("result") != null) {
                        if(response.get("result").asJsonArray.size() != 0) {

                            val resultArray: JsonArray = response.get("result").asJsonArray
                            // Every element is forwarded, but the Single takes only the first;
                            // with two products in result, only the first reaches the subscriber.
                            for(i in 0 until resultArray.size()) {
                                val element = resultArray[i]
                                val product = gson.fromJson(element.asJsonObject, ARProduct::class.java)
                                listener?.onGetMetaDataSuccess(product)
                            }
                        } else {
                            listener?.onGetMetaDataFailure()
                        }
                    } else {
                        listener?.onGetMetaDataFailure()
                    }
                } else {
                    listener?.onGetMetaDataFailure()
                }
            } catch (e: Exception) {
                listener?.onGetMetaDataFailure()
            }
        }
    }

    private fun getFailureListener(listener: ARMetaDataPisaListener) = object: Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            listener.onGetMetaDataFailure()
        }
    }

    open fun getProductMetaData(asin:String, context: Context) : Single<ARProduct>{
        return Single.create(SingleOnSubscribe<ARProduct> { emitter ->
            getProductPreviewMetadata(asin,
                object : ARMetaDataPisaListener {

                    override fun onGetMetaDataSuccess(productInfo: ARProduct) {
                        // Skips emitting once the emitter is disposed, whether by the subscriber
                        // (for example, the ViewModel's timeout or onCleared) or by an earlier
                        // onSuccess.
                        if (emitter.isDisposed) return
                        emitter.onSuccess(productInfo)
                    }

                    override fun onGetMetaDataFailure() {
                        if (emitter.isDisposed) return
                        emitter.onError(IOException("Variants call failed"))
                    }
                }
                ,context)
        })
    }


    /**
     * Implemented inside getProductMetaData to route parsed products and failures into the Single
     * emitter.
     */
    interface ARMetaDataPisaListener {
        fun onGetMetaDataSuccess( productInfo: ARProduct)
        fun onGetMetaDataFailure()
    }
}
