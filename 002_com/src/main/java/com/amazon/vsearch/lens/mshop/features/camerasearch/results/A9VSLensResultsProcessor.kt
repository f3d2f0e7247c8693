/*
 * Turns a camera search result into what the user sees next: a web page, an authenticity dialog, a
 * product detail page, a results screen or a failure dialog. processResults is the entry point; it
 * routes QR codes through URL validation and DataMatrix codes to the authenticity service. Product
 * and barcode results are routed through their decorator response. The authenticity service later
 * reports back through the AuthCodeRecognitionListener callbacks on this same instance. Every
 * route ends in openURL, the results screen, a dialog or showFailureDialog on the supplied
 * A9VSLensResultsInterface, which is also told through resultsDisplayed when something was shown.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.results

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.a9.metrics.A9VSMetricsIngressHelper
import com.amazon.internationalization.service.localizationconfiguration.Marketplace
import com.amazon.mShop.control.item.ClickStreamTag
import com.amazon.mShop.control.item.ProductController
import com.amazon.mShop.mash.urlrules.NavigationRuleConfiguration
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule
import com.amazon.mShop.util.DebugUtil
import com.amazon.mShop.util.DetailsPageLauncher
import com.amazon.mShop.util.WebUtils
import com.amazon.mobile.mash.MASHWebView
import com.amazon.mobile.mash.urlrules.NavigationRequest
import com.amazon.mobile.mash.urlrules.NavigationType
import com.amazon.platform.service.ShopKitProvider
import com.amazon.shopkit.service.localization.Localization
import com.amazon.vsearch.lens.api.result.BarcodeSearchResult
import com.amazon.vsearch.lens.api.result.LensDecoratorResponse
import com.amazon.vsearch.lens.api.result.LensResult
import com.amazon.vsearch.lens.api.result.ProductSearchResult
import com.amazon.vsearch.lens.api.result.RawDataMatrixResult
import com.amazon.vsearch.lens.api.result.RawQRcodeResult
import com.amazon.vsearch.lens.mshop.features.camerasearch.authenticity.AuthCodeRecognitionListener
import com.amazon.vsearch.lens.mshop.features.camerasearch.authenticity.AuthenticityExternalServiceAuthCodeInteractor
import com.amazon.vsearch.lens.mshop.features.camerasearch.dialog.MaterialBottomDialog
import com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results.models.MIMInitialResultsScreenParams
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper
import com.amazon.vsearch.lens.mshop.qrcode.MShopQRCodeInteractor
import com.amazon.vsearch.lens.ui.R
import com.amazon.vsearch.mshoplib.api.lens.A9VSLensService
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Passes metricsSubPageType to the authenticity service and uiMode to results metrics;
 * a9VSLensResultsInterface receives both the failure and results-shown signals.
 */
class A9VSLensResultsProcessor(
    private val context: Context,
    private val metricsSubPageType: String,
    private val uiMode: String,
    private val a9VSLensResultsInterface: A9VSLensResultsInterface
) : AuthCodeRecognitionListener {
    private val gson: Gson
    /**
     * Holds the most recently built authenticity dialog so its button listener can dismiss it.
     */
    private var authenticityDialog: MaterialBottomDialog? = null

    // fseID of the most recently processed result
    private var fseID: String? = null

    // service that recognizes authenticity (DataMatrix) codes
    private val authCodeService: AuthenticityExternalServiceAuthCodeInteractor?

    /**
     * implementation for AuthCodeRecognitionListener
     */
    override fun onRecognizedPublicAuthCode(authCode: String?, localizedLink: String?) {
        // A null or empty code is replaced with the localized public DataMatrix info message, so
        // the dialog always has text to show.
        var authCode = authCode
        if (TextUtils.isEmpty(authCode)) {
            authCode =
                context.resources.getString(R.string.view_it_public_data_matrix_info_dialog_message)
        }
        if (null != authCode) {
            showBottomSheetAuthenticityDialog(authCode)
            ModesMetricsWrapper.logAuthenticityPublicCodeRecognized()
        } else {
            a9VSLensResultsInterface.showFailureDialog()
        }
    }

    /**
     * A private code opens the returned URL tagged with PRIVATE_AUTH_CODE_REF_MARKER and no
     * winning metric alias.
     */
    override fun onRecognizedPrivateAuthCode(url: String?, localizedLink: String?) {
        if (null != url) {
            openURL(url, PRIVATE_AUTH_CODE_REF_MARKER, "")
        } else {
            a9VSLensResultsInterface.showFailureDialog()
        }
    }

    /**
     * The unknown-code, error and cancel callbacks all end in the failure dialog; only the unknown
     * case logs a metric first.
     */
    override fun onRecognizedUnknownAuthCode(localizedLink: String?) {
        ModesMetricsWrapper.logAuthenticityUnknownCodeRecognized()
        a9VSLensResultsInterface.showFailureDialog()
    }

    override fun onError() {
        a9VSLensResultsInterface.showFailureDialog()
    }

    override fun onCancelled() {
        a9VSLensResultsInterface.showFailureDialog()
    }

    /**
     * Synchronized so concurrent results cannot interleave their writes to fseID and their
     * navigation. Checks run in a fixed order: QR, then DataMatrix, then the decorator response
     * from a product or barcode result. Any other result type has no decorator response and gets
     * the failure dialog.
     */
    @Synchronized
    fun processResults(lensResult: LensResult, fseID: String) {
        DebugUtil.Log.d(TAG, "processResults, fseID: $fseID")
        this.fseID = fseID
        // isFinal gates both the direct URL redirect and the failure dialog for a response with
        // nothing usable; a non-final result with no URL, ASINs, tags or text still reaches the
        // results screen.
        val isFinal: Boolean = lensResult.isFinal()
        // A null query ID becomes an empty string for the metrics and screen parameters below.
        var queryID: String? = ""
        if (null != lensResult.getQueryID()) {
            queryID = lensResult.getQueryID()
        }

        // Handle QR Codes
        if (lensResult is RawQRcodeResult) {
            // processQRCodeResult always returns true, so a QR result never reaches product
            // handling, valid or not.
            if (processQRCodeResult(lensResult as RawQRcodeResult)) {
                DebugUtil.Log.d(TAG, "QR code: " + (lensResult as RawQRcodeResult).getRawResult())
                return
            }
        }

        // Handle DataMatrix Codes
        if (lensResult is RawDataMatrixResult) {
            // Returns false only when there is no authenticity service. The result then continues
            // below and ends in the failure dialog, because it carries no decorator response.
            if (processDataMatrixResult(lensResult as RawDataMatrixResult)) {
                DebugUtil.Log.d(
                    TAG,
                    "authenticity code: " + (lensResult as RawDataMatrixResult).getRawResult()
                )
                return
            }
        }
        // Only product results carry a decryption key; barcode results leave it null for the
        // results screen.
        var lensDecoratorResponse: LensDecoratorResponse? = null
        var decryptionKey: String? = null
        if (lensResult is ProductSearchResult) {
            val productSearchResult: ProductSearchResult =
                lensResult as ProductSearchResult
            lensDecoratorResponse = productSearchResult.getDecoratorResponse()
            decryptionKey = productSearchResult.getDecryptionKey()
        } else if (lensResult is BarcodeSearchResult) {
            val barcodeSearchResult: BarcodeSearchResult =
                lensResult as BarcodeSearchResult
            lensDecoratorResponse = barcodeSearchResult.getDecoratorResponse()
        }

        // Handle Products
        // product search result is null
        if (null == lensDecoratorResponse) {
            // Neither a product nor a barcode result, or one without a decorator response.
            a9VSLensResultsInterface.showFailureDialog()
            return
        }

        // get data from the decorator response for later use
        var winningMetricAlias = ""
        if (null != lensDecoratorResponse.getWinningMetricAlias()) {
            winningMetricAlias = lensDecoratorResponse.getWinningMetricAlias()
        }
        var searchText = lensDecoratorResponse.getSearchText()
        // Example: winning ref tag "abc" with ingress source "cam" gives "mshop_ap_am_fl_abc_cam".
        val ref = getOPSRefMarker(lensDecoratorResponse.getWinningRefTag(), true)
        // asinList and searchText start from the decorator values, and the branches below only
        // override them.
        var asinList: List<String?>? = lensDecoratorResponse.getAsinList()

        // have a winning URL, redirect directly
        if (null != lensDecoratorResponse.getUrl()
            && isURLValid(lensDecoratorResponse.getUrl()) && isFinal
        ) {
            // A valid URL is redirected to only once the result is final; a non-final URL falls
            // through to the ASIN, tag and text branches.
            openURL(lensDecoratorResponse.getUrl(), ref, winningMetricAlias)
            return
        } else if (null != lensDecoratorResponse.getAsinList() && 0 < lensDecoratorResponse.getAsinList().size) {
            asinList = lensDecoratorResponse.getAsinList()
            searchText = lensDecoratorResponse.getSearchText()
        } else if (null != lensDecoratorResponse.getSelectedTags() && 0 < lensDecoratorResponse.getSelectedTags().size) {
            val tagSelected = lensDecoratorResponse.getSelectedTags()
            // With one tag, e.g. "sofa", its ASINs come from the tag map. If none are found,
            // "sofa" becomes the search text; otherwise the decorator's own search text is kept.
            if (null != tagSelected && 1 == tagSelected.size) {
                val selectedSearchText = tagSelected.iterator().next()
                if (null != lensDecoratorResponse.getTagsToASINsList() && lensDecoratorResponse.getTagsToASINsList()
                        .containsKey(selectedSearchText)
                ) {
                    asinList =
                        lensDecoratorResponse.getTagsToASINsList().get(selectedSearchText)
                }
                if (null == asinList || 0 >= asinList.size) {
                    searchText = selectedSearchText
                }
            } else if (null == tagSelected) {
                searchText = null
            } else {
                // Several tags are joined with spaces, e.g. ["red", "shoe"] gives "red shoe".
                searchText = TextUtils.join(" ", tagSelected)
            }
        } else if (null != lensDecoratorResponse.getSearchText() && 0 < lensDecoratorResponse.getSearchText().length) {
            // Search text is mapped to ASINs when the text-to-ASIN map holds that exact key.
            searchText = lensDecoratorResponse.getSearchText()
            if (null != lensDecoratorResponse.getSearchTextToASINs() && null != searchText && lensDecoratorResponse.getSearchTextToASINs()
                    .containsKey(searchText)
            ) {
                asinList =
                    lensDecoratorResponse.getSearchTextToASINs()[searchText]
            }
        } else if (isFinal) {
            // A final result with no URL, ASINs, tags or text has nothing to show.
            a9VSLensResultsInterface.showFailureDialog()
            return
        }

        // single match
        if (null != asinList && 1 == asinList.size && null == searchText
            && (null == lensDecoratorResponse.getSelectedTags() || lensDecoratorResponse.getSelectedTags()
                .isEmpty()) && (null == lensDecoratorResponse.getUnselectedTags() || lensDecoratorResponse.getUnselectedTags()
                .isEmpty())
        ) {
            // A detail page is opened only for exactly one ASIN with no search text and no
            // selected or unselected tags; anything else goes to the results screen.
            val clickStreamTag = ClickStreamTag(ref)
            val productController = ProductController(asinList.get(0), clickStreamTag)
            // The click stream tag is rebuilt from the ref before the details URL is computed, and
            // the same ref is then appended as a query parameter by openURL.
            productController.setClickStreamTag(ClickStreamTag(clickStreamTag.getTag()))
            val detailsPageURL = DetailsPageLauncher.getDetailsUrl(context, productController, null)
            openURL(detailsPageURL, ref, winningMetricAlias)
            ModesMetricsWrapper.logSRDPResultsDisplayed(
                queryID, asinList.get(0), 1, winningMetricAlias
            )
        } else {
            // multiple matches, show results page
            ModesMetricsWrapper.logSRResultsDisplayed(queryID, 1, winningMetricAlias, uiMode)

            // Product results page
            val a9vsLensService =
                ShopKitProvider.getService(A9VSLensService::class.java)
            // The results screen receives the ASIN list and search text, which may be null, along
            // with the fseID stored at the start of this call.
            a9vsLensService.showMIMResultsScreen(
                MIMInitialResultsScreenParams(
                    asinList,
                    ref,
                    searchText,
                    winningMetricAlias,
                    this.fseID,
                    queryID,
                    decryptionKey
                )
                    .toBundle(), context
            )
            a9VSLensResultsInterface.resultsDisplayed()
        }
    }

    /**
     * Check that the URL is not null or empty and that the validation is successful.
     *
     * @param url the URL that has to be validated.
     * @return true if the URL is valid else false.
     */
    private fun isURLValid(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }
        // Validity is decided entirely by MShopQRCodeInteractor; null or empty input is rejected
        // before it is called.
        val mShopQRCodeValidator =
            MShopQRCodeInteractor()
        val mShopQRCodeValidationResponse = mShopQRCodeValidator.validate(url)
        return mShopQRCodeValidationResponse.isValid()
    }

    private fun processQRCodeResult(result: RawQRcodeResult): Boolean {
        // Each QR result logs a recognized count of one, then either a validated or a failed
        // count.
        ModesMetricsWrapper.logQRCodeRecognized(1)
        val url = result.getData()
        if (isURLValid(url)) {
            ModesMetricsWrapper.logQRCodeValidated(1)
            openURL(url, "", "")
        } else {
            ModesMetricsWrapper.logQRCodeFailed(1)
            a9VSLensResultsInterface.showFailureDialog()
        }
        return true
    }

    private fun processDataMatrixResult(result: RawDataMatrixResult): Boolean {
        // Recognition is asynchronous from the caller's point of view: the outcome arrives through
        // the listener callbacks on this object, with this passed as the listener.
        return if (authCodeService == null) {
            false
        } else {
            authCodeService.recognize(result.getData(), this, metricsSubPageType)
            true
        }
    }

    /**
     * Get the OPS refmarker for given tag
     *
     * @param ref        winning reference tag
     * @param getPrivate whether to get private subcode
     */
    private fun getOPSRefMarker(ref: String?, getPrivate: Boolean): String {
        // getPrivate selects between the two prefixes; processResults only passes true.
        val stringBuilder = StringBuilder(if (getPrivate) MSHOP_FL_PREFIX else FL_PREFIX).append(ref)

        // append the source of the lens traffic
        val a9vsIngressSourceValue: String? =
            A9VSMetricsIngressHelper.getInstance().getA9VSIngressSource()
        // The ingress source is appended after an underscore; StringBuilder.append writes the text
        // "null" when it is null.
        stringBuilder.append("_").append(a9vsIngressSourceValue)
        return stringBuilder.toString()
    }

    private fun openURL(url: String?, ref: String?, winningMetricAlias: String) {
        var url = url
        // A null or empty ref leaves the URL unchanged, which is how QR codes open without a ref
        // parameter.
        if (null != ref && !ref.isEmpty()) {
            val uriBuilder: Uri.Builder = Uri.parse(url).buildUpon()
            uriBuilder.appendQueryParameter("ref", ref)
            url = uriBuilder.build().toString()
        }
        // The navigation rule engine gets the first chance to handle the URL; a new MASHWebView is
        // built for each request.
        val request = NavigationRequest(
            Uri.parse(url), NavigationType.USER_NAV, 0,
            MASHWebView(context), "GET", null
        )
        if (NavigationRuleConfiguration.getNavigationRuleEngine(context).handle(request)
        ) {
            // navigation was handled
        } else {
            WebUtils.openWebview(context, url)
        }
        // Both navigation paths report the results as displayed and log a redirect with the
        // winning metric alias.
        a9VSLensResultsInterface.resultsDisplayed()
        ModesMetricsWrapper.logSRRedirected(winningMetricAlias)
    }

    /**
     * Returns null when no localization or current marketplace is available. It is read once in
     * init, so the authenticity service keeps the marketplace in effect at construction.
     */
    private val marketPlaceID: String?
        private get() {
            val localization: Localization? = PhoneLibShopKitModule.getComponent().getLocalization()
            var marketplaceId: String? = null
            if (localization != null) {
                val currentMarketplace: Marketplace? = localization.getCurrentMarketplace()
                if (currentMarketplace != null) {
                    marketplaceId = currentMarketplace.getObfuscatedId()
                }
            }
            return marketplaceId
        }

    /**
     * The dialog cannot be cancelled, so only its button closes it; the listener checks that it is
     * still showing before dismissing it.
     */
    private fun showBottomSheetAuthenticityDialog(authCode: String) {
        authenticityDialog = MaterialBottomDialog.Builder(context)
            .setMessage(authCode)
            .setPositiveText(R.string.camera_search_modes_onboarding_alert_got_it)
            .setButtonClickListener(Runnable {
                if (null != authenticityDialog && authenticityDialog!!.isShowing
                ) {
                    authenticityDialog!!.dismiss()
                }
            })
            .setCancellable(false)
            .build()
        authenticityDialog?.show()
    }

    companion object {
        private val TAG: String? = A9VSLensResultsProcessor::class.java.simpleName
        private const val FL_PREFIX = "fl_"
        private const val MSHOP_FL_PREFIX = "mshop_ap_am_fl_"
        private const val PRIVATE_AUTH_CODE_REF_MARKER = "mshop_ap_am_fl_auth"
    }

    /*
     * Sets up the Gson instance and the authenticity code service for the current marketplace.
     */
    init {
        gson = GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create()
        // Property initializers above run before this block, and marketPlaceID is computed here to
        // build the authenticity service once per processor.
        authCodeService = AuthenticityExternalServiceAuthCodeInteractor(marketPlaceID)
        fseID = null
    }
}
