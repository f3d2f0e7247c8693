/*
 * Loads what the lipstick try-on screen needs and reports progress as LipstickViewState values
 * through uiState. downloadASINData runs three jobs in parallel and combines them: the 3D model
 * download, the variants lookup and the lip detection ML model download.
 * getProductMetaDataAndDownloadModel fetches product metadata first and then downloads that
 * product's model. Both pipelines share one CompositeDisposable and one 60-second timeout, post
 * Failed on any error, and are disposed when the ViewModel is cleared.
 */
package com.a9.fez.vtolipstick

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.a9.fez.ARLog
import com.a9.fez.datamodels.ARProduct
import com.a9.fez.datamodels.variants.Variants
import com.a9.fez.helpers.ARViewMetrics
import com.a9.fez.pisa.VariantsRepository
import com.a9.fez.schedulers.Schedulers
import com.a9.fez.ui.variants.mapVariantsForLipstick
import com.a9.fez.vtolipstick.datalayer.ASIN3DModelDownloadHelper
import com.a9.fez.vtolipstick.datalayer.VariantsRepositoryRxJavaWrapper
import com.a9.fez.vtolipstick.tracking.LipDetectionMLModelDownloadHelper
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class LipstickViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        /**
         * Used as the timeout for both pipelines, counted from subscription; when it elapses, the
         * pipeline errors and Failed is posted.
         */
        const val DOWN_LOAD_TIMEOUT_IN_SECOND = 60L
        const val TAG = "LipstickViewModel"
    }

    private var currentASIN: String? = null
    /**
     * Collects every pipeline subscription so all of them can be cancelled together in
     * clearAllSubscriptions.
     */
    private val subscriptions = CompositeDisposable()

    // Holds the latest UI state, exposed through uiState
    private val uiStateHolder = MutableLiveData<LipstickViewState>()

    val uiState: LiveData<LipstickViewState>
        get() = uiStateHolder

    private val metricLogger =
        ARViewMetrics.getInstance()

    private val variantsRepositoryRxJavaWrapper: VariantsRepositoryRxJavaWrapper =
        VariantsRepositoryRxJavaWrapper(VariantsRepository(getApplication()))
    private val productMetaDataRxJavaWrapper : ProductMetadataRxJavaWrapper = ProductMetadataRxJavaWrapper()
    /**
     * Set inside the metadata flatMap before the model download starts, and read when that
     * download succeeds to build ASINModelDownloadSuccess.
     */
    private var productInfo: ARProduct? = null

    private val asin3DModelDownloadHelper = ASIN3DModelDownloadHelper(metricLogger, app)
    private val lipDetectionMLModelDownloadHelper = LipDetectionMLModelDownloadHelper(metricLogger, app)

    private val context: Context = app

    /**
     * Each call starts a new pipeline without cancelling earlier ones, so overlapping calls can
     * post their results in either order.
     */
    fun downloadASINData(url: String, asin: String) {
        currentASIN = asin

        val downloadSingle: Single<ByteArray> =
            asin3DModelDownloadHelper.downloadAndExtract3DModel(url, asin)

        val variantsSingle: Single<Variants> = variantsRepositoryRxJavaWrapper.getProductVariants(asin)
            .map { mapVariantsForLipstick(it,asin) }

        val mlModelSingle:Single<Boolean> = lipDetectionMLModelDownloadHelper.downloadAndSaveMLModel(asin)

        // zip waits for all three Singles; if any one fails, the combined Single fails and the
        // others are disposed. For example, a finished model download paired with a failed
        // variants lookup still ends in Failed.
        val allOperations = Single.zip(
            downloadSingle,
            variantsSingle,
            mlModelSingle,
            {extractedModelA,variantsB,mlModelDownloadedC -> Triple(extractedModelA, variantsB,mlModelDownloadedC) })



        // Appends the new Disposable to the CompositeDisposable, disposed in onCleared
        // Once the model, the variants and the ML model are all loaded, posts IngressDataLoadingSuccess
        subscriptions.add(
            allOperations
                .subscribeOn(Schedulers.IO())
                .timeout(DOWN_LOAD_TIMEOUT_IN_SECOND, TimeUnit.SECONDS, Schedulers.COMPUTATION())
                .doOnSubscribe {
                    // postValue, unlike setValue, may be called from any thread, and the callbacks
                    // in this chain can run on the IO and computation schedulers.
                    uiStateHolder.postValue(LipstickViewState.IngressDataLoading)
                }
                .subscribe(
                    { resultTriple ->
                        uiStateHolder.postValue(
                            LipstickViewState.IngressDataLoadingSuccess(
                                variants = resultTriple.second,
                                extractedModel = resultTriple.first,
                                mlModelDownloaded = resultTriple.third
                            )
                        )

                    },
                    { error ->
                        ARLog.e(TAG, error)
                        // Any error reaches this handler, including a timeout or a failure in any
                        // of the three jobs; the UI sees only Failed, and the cause goes to the
                        // log.
                        uiStateHolder.postValue(LipstickViewState.Failed)
                    }
                )
        ) // allOperations.subscribe and subscriptions.add end
    }

    /**
     * After dispose, the CompositeDisposable immediately disposes any Disposable added later, so
     * pipelines started after this call never deliver results.
     */
    fun clearAllSubscriptions() {
        subscriptions.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        clearAllSubscriptions()
    }


    /**
     * The context argument, not the context field, is passed to the metadata request. Unlike
     * downloadASINData, this chain sets no subscribeOn, so the request is started on the calling
     * thread.
     */
    fun getProductMetaDataAndDownloadModel(asin: String, context : Context){
        val singleProductMetaData: Single<ARProduct> = productMetaDataRxJavaWrapper.getProductMetaData(asin,context)

        // Appends the new Disposable to the CompositeDisposable, disposed in onCleared
        subscriptions.add(
            singleProductMetaData
                .flatMap {
                    this.productInfo = it
                    // The model is downloaded only after metadata succeeds, using the URL and asin
                    // from that metadata; a metadata error skips the download and goes straight to
                    // the error handler.
                    asin3DModelDownloadHelper.downloadAndExtract3DModel(it.modelDownloadUrl,it.asin)
                }
                .timeout(DOWN_LOAD_TIMEOUT_IN_SECOND,TimeUnit.SECONDS,Schedulers.COMPUTATION())
                .doOnSubscribe {
                    uiStateHolder.postValue(LipstickViewState.ASINModelDownloading)
                }
                .subscribe(
                    {modelBytes ->
                        uiStateHolder.postValue(productInfo?.let { LipstickViewState.ASINModelDownloadSuccess(extractedModel = modelBytes, it) })
                    },
                    { error ->
                        ARLog.e(TAG,error)
                        uiStateHolder.postValue(LipstickViewState.Failed)
                    }
                )
        )

    }

}
