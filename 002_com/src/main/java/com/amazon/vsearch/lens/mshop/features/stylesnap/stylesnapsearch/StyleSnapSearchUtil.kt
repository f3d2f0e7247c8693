/*
 * Runs one StyleSnap image search through LensManager and hands the raw server response to a
 * listener. startSearch picks an image source, builds a JPEG-encoded or URL input, and gathers
 * auth details from the device info. It adds query metadata and starts the search. It keeps the
 * running search so that cancelStyleSnapSearch can stop it. Both the success and the error
 * callback call onResultAvailable with the same authentication details.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.stylesnapsearch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.util.DebugUtil
import com.amazon.platform.service.ShopKitProvider
import com.amazon.vsearch.lens.api.LensManager
import com.amazon.vsearch.lens.api.imagesearch.ImageSearch
import com.amazon.vsearch.lens.api.imagesearch.ImageSearchInput
import com.amazon.vsearch.lens.api.result.StylesnapSearchResult
import com.amazon.vsearch.lens.api.search.SearchServiceType
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StylePhotoRegionInterface
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleSearchResultListener
import com.amazon.vsearch.lens.mshop.features.stylesnap.results.reactnative.AuthenticationDetails
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.ImageUtil
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.StyleDeviceInfo
import com.amazon.vsearch.lens.mshop.metrics.session.FseSessionId
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference

class StyleSnapSearchUtil(
    context: Context,
    params: FlowStateEngineParameters,
    private val imageInfo: StylePhotoRegionInterface.ImageInfo,
    private val resultListener: StyleSearchResultListener?,
    private val ingressSource: String,
    private val imageSource: String,
    private val lensManager: LensManager,
    private val amazonContentId: String?,
    private val inThisPhotoEnabled: Boolean
) : StyleSnapSearchUtilInterface {

    companion object {
        private const val KEY_AMAZON_CONTENT_IDENTIFIER = "aci"
        private const val KEY_QUERY_METADATA = "query_metadata"
        private const val KEY_SOURCE_TYPE = "sourceType"
        private const val KEY_INGRESS_TYPE = "ingressType"
        private const val KEY_CLIENT_ID = "clientId"
        private const val KEY_CURRENT_UI_MODE = "uiMode"
        private const val KEY_IN_THIS_PHOTO_ENABLED = "inThisPhotoEnabled"
    }

    /**
     * Stays null until startSearch builds a search, so cancelling before then does nothing.
     */
    private var stylesnapImageSearch: ImageSearch? = null
    /**
     * Held weakly so this object does not keep the context alive; get() can return null once it is
     * released.
     */
    private val refContext: WeakReference<Context> = WeakReference(context)
    private val deviceInfo: ClientDeviceInfo = StyleDeviceInfo(params)

    override fun startSearch() {

        // A non-blank imageHash wins and is sent by reference. Otherwise non-empty imageBytes are
        // decoded, and failing that the bitmap is loaded from imageUri.
        val imageInput = if (!imageInfo.imageHash.isNullOrBlank())
            ImageSearchInput.URL(imageHash = imageInfo.imageHash!!)
        else {
            val imageBytes = imageInfo.imageBytes
            val bitmap = if (imageBytes != null) {
                if (imageBytes.size != 0) {
                    imageInfo.imageBytes?.let { BitmapFactory.decodeByteArray(imageBytes, 0, it.size) }
                } else {
                    ImageUtil.getBitmapFromUri(refContext.get(), imageInfo.imageUri)
                }
            } else ImageUtil.getBitmapFromUri(refContext.get(), imageInfo.imageUri)
            // With no bitmap the search ends silently: no request is made and the listener is
            // never called.
            bitmap ?: return

            val weblabService: WeblabService = ShopKitProvider.getService(WeblabService::class.java)
            // Only the treatment "T1" uses ImageUtil's compression value. Every other treatment
            // uses JPEG quality 100.
            val weblabTreatment = weblabService.getTreatmentWithTrigger("VSAR_STL_COMPRESSION_ANDROID_656568", "C" )
            val compressionUnit = when (weblabTreatment) {
                "T1" -> ImageUtil.getImageCompressionUnit()
                else -> 100
            }
            val options = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressionUnit, options)
            DebugUtil.Log.d("A9VS_DEBUG_LOG", "STL compression ratio $compressionUnit")
            val b = options.toByteArray()
            ImageSearchInput.Bytes(imageBytes = b)
        }
        val timestampInEpochSeconds = deviceInfo.timestampInEpochSeconds
        val application = deviceInfo.application
        // The token is built from the same timestamp that goes into AuthenticationDetails, so both
        // carry matching values.
        val authToken: String = deviceInfo.getAuthtoken(timestampInEpochSeconds)
        val key: String = deviceInfo.key
        val secret = deviceInfo.secret

        val authenticationDetails = AuthenticationDetails(application, authToken, timestampInEpochSeconds, key, secret)
        val additionalBodyParams = mutableMapOf<String, Any?>()
        additionalBodyParams[KEY_QUERY_METADATA] = mapOf(
            KEY_SOURCE_TYPE to imageSource,
            KEY_INGRESS_TYPE to ingressSource,
            KEY_CURRENT_UI_MODE to deviceInfo.currentMode,
            KEY_IN_THIS_PHOTO_ENABLED to inThisPhotoEnabled)
        // The content identifier is sent only when present; otherwise the key is left out of the
        // body.
        if (!amazonContentId.isNullOrEmpty()) {
            additionalBodyParams[KEY_AMAZON_CONTENT_IDENTIFIER] = amazonContentId
        }
        val imageSearch = lensManager.obtainImageSearchBuilder()
            .useImageSearchServices(SearchServiceType.STYLESNAP)
            .additionalBodyParams(additionalBodyParams).resultCallback {
                // Any result that isn't a StylesnapSearchResult throws here. An error reaches the
                // listener as an empty result, which it shows as a failed search.
                val stylesnapSearchResult : StylesnapSearchResult = it as StylesnapSearchResult
                resultListener?.onResultAvailable(authenticationDetails,stylesnapSearchResult.serverResponse)
            }.errorCallback { resultListener?.onResultAvailable(authenticationDetails, "") }
            .build()
        imageSearch.process(imageInput)
        // The session id is read from the search after process has been called on it, then stored
        // as the current session id.
        FseSessionId.getInstance().set(imageSearch.getSessionID())
        stylesnapImageSearch = imageSearch
    }

    override fun cancelStyleSnapSearch() {
        // Does nothing if startSearch never reached building a search, for example when no bitmap
        // could be made.
        stylesnapImageSearch?.cancel()
    }
}
