/*
 * Follows the same flow as the deep-intent delegate for intents marked as UPI intents. It sets the
 * same layout, posts the intent's data URI and source app to the page, and returns the stored UPI
 * result to the caller. Here stitchingId and sourceApp come from intent extras rather than being
 * generated or read from the calling package. When the intent has an invokedInNewTask extra,
 * setResult finishes without removing or forwarding the stored result.
 */
package com.amazon.mShop.kuber.rendering.delegates

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.view.WindowManager
import com.amazon.mShop.kuber.R
import com.amazon.mShop.kuber.metrics.MetricsHandler
import com.amazon.mShop.kuber.rendering.activity.KuberRenderingActivity
import com.amazon.mShop.kuber.util.NexusUtil
import com.amazon.mShop.web.MShopWebViewClient
import com.amazon.mobile.mash.MASHWebView
import com.amazon.mobile.mash.api.NavigationParameters
import com.amazon.mobile.mash.navigate.FragmentStack
import com.amazon.mobile.mash.navigate.NavigationFailedException
import com.amazon.platform.navigation.api.NavigationService
import com.amazon.platform.service.ShopKitProvider
import org.apache.cordova.CordovaInterface
import org.json.JSONArray
import org.json.JSONException

class UPIIntentDelegate(context: Context) : RenderingDelegate {

    /**
     * The cast requires a KuberRenderingActivity context; any other Context throws
     * ClassCastException at construction.
     */
    private val activity = context as KuberRenderingActivity
    /**
     * Read from the launching intent rather than generated, so it matches the id the sender put
     * there; null when the extra is absent.
     */
    private val stitchingId = activity.intent.getStringExtra("stitchingId")
    /**
     * 0 when the startTime extra is missing, which suppresses the latency event.
     */
    private val transactionStartTime: Long = activity.intent.getLongExtra("startTime", 0)
    /**
     * Wraps initLayout in LAYOUT_CREATION events; the cast throws if the layout has no
     * FragmentStack with that id.
     */
    override fun getFragmentStack(): FragmentStack {
        emitNexusEvent("LAYOUT_CREATION", "OperationStarted", "unknown", "unknown", "unknown")
        initLayout()
        emitNexusEvent("LAYOUT_CREATION", "OperationCompleted", "Success", "unknown", "unknown")
        return activity.findViewById<View>(R.id.fragmentStack) as FragmentStack
    }

    override fun getWebViewClient(
        ci: CordovaInterface?,
        webView: MASHWebView?
    ): MShopWebViewClient {
        return MShopWebViewClient(ci, webView)
    }

    override fun getNavigationParameters(): NavigationParameters {
        // Example: startTime 2000 and now 2300 report extra "300"; the event is skipped when
        // startTime is 0.
        if(transactionStartTime != 0L) emitNexusEvent("UPI_INTENT_LEG_LATENCY", "unknown", "unknown", "unknown", (System.currentTimeMillis() - transactionStartTime).toString())
        emitNexusEvent("LOADING_PAGE_IN_WEBVIEW", "OperationStarted", "unknown", "unknown", "unknown")
        val intent = activity.intent
        val callingPackage = activity.callingPackage
        // POSTs the body from getPostParametersForIntent, so the data URI travels in the body and
        // not in the URL.
        return NavigationParameters.Builder.withUri("https://www.amazon.in/apay/money-transfer-v2/send-money?sif_profile=AP4-SIF-Mshop-Profile").method("POST")
            .post(getPostParametersForIntent(intent, callingPackage)).build();
    }

    /**
     * Steps back within the fragment stack when possible; otherwise it cancels the transaction and
     * finishes.
     */
    override fun handleBackButtonPress() {
        emitCount("backButtonPressed")
        emitNexusEvent("ON_BACK_PRESSED", "OperationStarted", "unknown", "unknown", "unknown")
        val fragmentStack = activity.fragmentStack
        if(fragmentStack != null && fragmentStack.canGoBack()) {
            try {
                fragmentStack.goBack()
                emitNexusEvent("ON_BACK_PRESSED", "OperationCompleted", "Success", "WentBackInFragmentStack", "unknown")
            }
            catch(e: NavigationFailedException) {
                // A failed back navigation is only counted, reported and logged; no result is set
                // and the activity stays open.
                emitCount("navigationExceptionDuringCancellation")
                emitNexusEvent("ON_BACK_PRESSED", "OperationCompleted", "Failure", "NavigationFailedException", "unknown")
                Log.d(LOGGING_TAG, "Exception occurred while navigating in fragment stack")
                if(e.message != null) {
                    Log.d(LOGGING_TAG, e.message!!);
                }
            }
        }
        else{
            emitNexusEvent("ON_BACK_PRESSED", "OperationCompleted", "Success", "TransactionCancelledByUser", "unknown")
            handleCancellation()
        }
    }

    /**
     * Returns the result stored under UPI_REQUEST_ID to the caller as Intent extras with its
     * result code, except in the invokedInNewTask case.
     */
    override fun setResult() {
        val navigationService = ShopKitProvider.getService(
            NavigationService::class.java
        )
        val resultProvider = navigationService.resultProvider

        emitNexusEvent("REDIRECTING_TO_MERCHANT", "OperationStarted", "unknown", "unknown", "unknown")

        if (resultProvider.containsResult("UPI_REQUEST_ID")) {
            Log.d(LOGGING_TAG, "Setting result for UPI")
            emitCount("resultPresentInResultProvider")
            // When the extra is present, finishes at once without removing the stored result or
            // setting an activity result; the success event is emitted after superFinish.
            if(activity.intent.hasExtra("invokedInNewTask")) {
                activity.superFinish()
                emitNexusEvent("REDIRECTING_TO_MERCHANT", "OperationCompleted", "Success", "RedirectingToUPIIntentHandler", "unknown")
                return
            }
            // The !! depends on containsResult having just returned true for the same key.
            val navigationResult = resultProvider.removeResult("UPI_REQUEST_ID")!!
            // Without a data bundle nothing is set, yet the activity still finishes with its
            // existing result (RESULT_CANCELED by default).
            if (navigationResult.data != null) {
                val bundle = navigationResult.data!!
                val responseIntent = createResponseIntent(bundle.getString("RESPONSE_JSON"))
                activity.setResult(navigationResult.resultCode, responseIntent)
                emitCount("responseSentToMerchant")

                // Looks up "status" and then "Status"; {status=FAILURE} gives "FAILURE", and
                // neither key gives "unknown".
                val responseCode = if(responseIntent.hasExtra("status")) responseIntent.getStringExtra("status")
                else if (responseIntent.hasExtra("Status")) responseIntent.getStringExtra("Status") else "unknown"

                Log.d(LOGGING_TAG, "Response Code = $responseCode")

                emitNexusEvent("REDIRECTING_TO_MERCHANT", "OperationCompleted", "Success", responseCode, "unknown")
            }
            activity.superFinish()
        } else {
            // With no stored result the activity is left open; only a warning, a count and a
            // failure event are emitted.
            Log.w(
                LOGGING_TAG,
                "Activity finish called but result is not present in Result provider. Will not finish Activity"
            )
            emitCount("activityFinishCalledWithoutResult")
            emitNexusEvent("REDIRECTING_TO_MERCHANT", "OperationCompleted", "Failure", "activityFinishCalledWithoutResult", "unknown")
        }
    }

    /**
     * Turns each object of a JSON array into string extras, so [{"a":"1"},{"a":"2"}] ends with a=2
     * because later keys overwrite earlier ones. Non-object elements are skipped and parsing
     * errors are caught.
     */
    private fun createResponseIntent(responseString: String?): Intent {
        // Create an Intent
        val responseIntent = Intent()
        // If response, fill the intent
        if (responseString != null && responseString.isNotEmpty()) {
            try {
                Log.d(LOGGING_TAG, "Response JSON : $responseString")
                // Malformed JSON, or a top-level value that is not an array, throws here before
                // any extras are added.
                val responseJsonArray = JSONArray(responseString)
                val responseArrayLength = responseJsonArray.length()
                for (count in 0 until responseArrayLength) {
                    val responseJsonObject =
                        responseJsonArray.optJSONObject(count)
                    if (responseJsonObject != null) {
                        val responseKeys: Iterator<String>? = responseJsonObject.keys()
                        if (responseKeys != null) {
                            for (key: String in responseKeys) {
                                val value: String = responseJsonObject.getString(key)
                                responseIntent.putExtra(key, value)
                                Log.d(LOGGING_TAG, "key : $key , value : $value")
                            }
                        }
                    }
                }
                emitCount("createResponseIntentSuccess")
            } catch (e: JSONException) {
                Log.e(
                    LOGGING_TAG, "Exception while creating response Intent from JSON with message " + e.message + " with cause : "
                            + e.cause
                )
                emitCount("createResponseIntentFail")
            }
        } else {
            // Both null and "" give an Intent with no extras.
            Log.w(LOGGING_TAG, "Response is empty or null")
            emitCount("emptyResponse")
        }
        return responseIntent
    }

    /**
     * Unlike the deep-intent body, encryptedUri is the intent's whole data URI, sourceApp comes
     * from an extra, and there is no category parameter. Values are percent-encoded, so x:y/z
     * becomes x%3Ay%2Fz.
     */
    private fun getPostParametersForIntent(intent: Intent, callingPackage: String?): ByteArray {
        val postDataQueryParams = Uri.Builder()
            .appendQueryParameter("encryptedUri", intent.dataString!!)
            .appendQueryParameter("sourceApp", intent.getStringExtra("sourceApp"))
            .appendQueryParameter("ingressType", "Intent")
            .appendQueryParameter("transactionType", "PAY")
            .appendQueryParameter("stitchingId", stitchingId)
            .build()
        // encodedQuery is non-null because parameters were appended; the bytes are UTF-8.
        return postDataQueryParams.encodedQuery!!.toByteArray()
    }

    private fun initLayout() {
        // Sets the same deep_intent_layout, in which getFragmentStack then looks for
        // R.id.fragmentStack.
        activity.setContentView(R.layout.deep_intent_layout)
        setStatusBarColor()
        emitCount("layoutCreated")
    }

    /**
     * Clears translucency and enables system bar backgrounds so that statusBarColor applies; the
     * light flag is ORed in to keep the existing visibility flags.
     */
    private fun setStatusBarColor() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = activity.resources.getColor(R.color.taskbar_background_color)
        activity.window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Sends RESULT_CANCELED with an empty Intent and finishes through superFinish.
     */
    private fun handleCancellation() {
        emitCount("transactionCancelled")
        val resultIntent = Intent()
        activity.setResult(Activity.RESULT_CANCELED, resultIntent)
        activity.superFinish()
    }

    /**
     * Metric names become, for example, "UPIIntentDelegate.backButtonPressed".
     */
    private fun emitCount(tag: String) {
        MetricsHandler.emitCount("$LOGGING_TAG.$tag", "TorriFenKuberLib")
    }

    companion object {
        /**
         * The simple class name serves as the log tag and as the metric-name prefix.
         */
        private val LOGGING_TAG = UPIIntentDelegate::class.java.simpleName
    }

    /**
     * Events use category "UPIIntent" and report the sourceApp extra in place of the calling
     * package, along with the stitchingId read from the intent.
     */
    private fun emitNexusEvent(event: String, step: String, status: String, reason: String?, extra: String) {
        val nexusMetricEntry = NexusUtil.getNexusEvent(
            activity.intent,
            "UPIIntent",
            "KuberRenderingActivity",
            event,
            step,
            status,
            reason,
            stitchingId,
            activity.intent.getStringExtra("sourceApp"),
            extra
        )
        NexusUtil.publishNexusMetric(nexusMetricEntry)
    }
}
