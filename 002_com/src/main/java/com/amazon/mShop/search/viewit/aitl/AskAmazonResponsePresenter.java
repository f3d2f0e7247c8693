/*
 * Tracks Ask Amazon requests from posting to answer and turns each outcome into a prompt for the
 * user. After a post, handleAskAmazonComplete pauses the camera engine and shows a "sent" dialog.
 * Later, checkPendingRequests first tries to resolve a failure push notification from the
 * deep-link parameters, and otherwise pulls the status of every pending history entry. Each pull
 * gets a MyOnRequestStatusListener bound to one request id and scan date. ASIN answers go through
 * a catalog lookup, whose MyProductLookupListener reports back to that same listener. Successes
 * update the history entry and failures delete it; a pending or erred request older than 72 hours
 * is failed.
 */
package com.amazon.mShop.search.viewit.aitl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.aitl.interactor.AskAmazonHistoryInteractor;
import com.amazon.mShop.search.viewit.aitl.interactor.AskAmazonNotificationsUtil;
import com.amazon.mShop.search.viewit.aitl.interactor.AskAmazonServiceInteractor;
import com.amazon.mShop.search.viewit.aitl.interactor.OnRequestStatusListener;
import com.amazon.mShop.search.viewit.common.MShopProductLookupInteractor;
import com.amazon.mShop.search.viewit.common.ProductLookupInteractor;
import com.amazon.mShop.search.viewit.common.ProductLookupResultsListener;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.history.ViewItDBResultWrapper;
import com.amazon.mShop.search.viewit.metrics.DetailPageRefMarker;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.amazon.mShop.search.viewit.ui.FSEView;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutView;
import com.amazon.mShop.search.viewit.util.ProductDetailsUtil;
import com.amazon.mShop.search.viewit.util.SearchUtil;
import com.amazon.mShop.search.viewit.util.ViewItUtil;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The presenter component to handle user interaction and shaping the view based on the results from the
 * server.
 */
public class AskAmazonResponsePresenter {
    // Logging
    private static final String TAG = AskAmazonResponsePresenter.class.getSimpleName();

    private AskAmazonResponseView mResponseView;
    private ProductControllerView mProductControllerView;
    private AskAmazonServiceInteractor mServiceInteractor;
    private FSEView mFseView;
    private MetricsLogger mMetricsLogger;

    /**
     * Constructor
     */
    public AskAmazonResponsePresenter(AskAmazonResponseView responseView, ProductControllerView productControllerView,
                                      ScanItLayoutView historyAdapter, FSEView fseView) {
        mResponseView = responseView;
        mProductControllerView = productControllerView;
        // The history interactor is a shared singleton, and it is re-initialised with this adapter
        // each time a presenter is built; the pending-request lists read below come from it.
        AskAmazonHistoryInteractor.getInstance().init(historyAdapter);
        mFseView = fseView;
        mMetricsLogger = MetricsLogger.getInstance();
        mServiceInteractor = new AskAmazonServiceInteractor();
    }

    /**
     * A request has completed or a push notification has been received. This will check against pending requests and
     * do something now if necessary.
     */
    public void checkPendingRequests(Context context, Map<String, String> deepLinkParams) {
        // A handled push notification skips pulling for this call. For example, deep-link params
        // {aitlFailed=true, requestId=X} with X pending mark X as failed, and no other pending
        // request is pulled until the next call.
        if (!handlePushNotification(deepLinkParams)) {
            doPullStatusRequest(context);
        }
    }

    /**
     * Sends a status pull request for every pending request.
     *
     * @param context The context.
     */
    private void doPullStatusRequest(Context context) {
        // A null or empty pending list sends no pulls.
        List<ViewItDBResultWrapper> pendingRequests = AskAmazonHistoryInteractor.getInstance().getPendingRequests();
        if (!Util.isEmpty(pendingRequests)) {
            for (ViewItDBResultWrapper historyItem : pendingRequests) {
                // The id is rebuilt from the stored scanned output and result type;
                // handlePushNotification derives it the same way so the two ids can be compared.
                String requestId = ViewItUtil.getItemIdFromScannedOutput(historyItem.getOriginalScannedOutput(),
                        historyItem.getResultType());
                Log.d(TAG, "Sending status pull request for " + requestId);
                // Each pull gets its own listener holding the id and scan date, so its callbacks
                // update the right history entry and can measure latency and timeout.
                mServiceInteractor.sendPullRequest(context, requestId,
                        new MyOnRequestStatusListener(requestId, historyItem.getScannedDate()));
            }
        }
    }

    /**
     * If the activity is luanched via a deep link. Check if the parameters that were used indicate we've received a
     * push notification to check the status of a pending request.
     *
     * @return True if the deep link was a push notification and we have a pending request to handle.
     */
    private boolean handlePushNotification(Map<String, String> deepLinkParams) {
        // Both keys must be present, and aitlFailed must equal the exact string "true"; any other
        // value falls through to return false and a status pull.
        if (deepLinkParams != null && deepLinkParams.containsKey("aitlFailed") &&
                deepLinkParams.containsKey("requestId")) {
            Log.d(TAG, "Scan it was launched from deep link with parameters");
            if ("true".equals(deepLinkParams.get("aitlFailed"))) {
                List<ViewItDBResultWrapper> pendingRequests = AskAmazonHistoryInteractor.getInstance().getPendingRequests();
                if (!Util.isEmpty(pendingRequests)) {
                    String pushNotificationId = deepLinkParams.get("requestId");
                    for (ViewItDBResultWrapper historyItem : pendingRequests) {
                        String requestId = ViewItUtil.getItemIdFromScannedOutput(historyItem.getOriginalScannedOutput(),
                                historyItem.getResultType());
                        // Only the first pending entry whose id matches is failed, and the method
                        // returns at once.
                        if (requestId.equals(pushNotificationId)) {
                            Log.i(TAG, "Found pending request " + requestId + " to mark as failed.");
                            MyOnRequestStatusListener myOnRequestStatusListener = new
                                    MyOnRequestStatusListener(requestId, historyItem.getScannedDate());
                            // Reusing the listener's failure path gives the same history deletion,
                            // engine pause and prompt as a failure reported by the server.
                            myOnRequestStatusListener.onRequestFailed();
                            mMetricsLogger.logAskAmazonNotificationNoResults();
                            return true;
                        }
                    }
                } else {
                    Log.w(TAG, "No pending requests found to handle push notification. Perhaps we've already " +
                            "processed and notified the user.");
                }
            }
        }
        // Reached when the params are missing or not "true", when nothing is pending, or when no
        // pending id matches; the caller then pulls statuses.
        return false;
    }

    /**
     * Handle the callback that was triggered from the activity result from Ask Amazon.
     *
     * @param resultCode The result code.
     * @param data       The intent data.
     */
    public void handleAskAmazonComplete(Context context, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Manually pause the fse engine. Will not resume unless the user dismisses the dialog
            Platform.Factory.getInstance().invokeLater(new Runnable() {
                @Override
                public void run() {
                    mFseView.manuallyPauseEngine();
                }
            });
            mMetricsLogger.logAskAmazonSentSuccess();
            mResponseView.showRequestSentSuccess(context, AskAmazonNotificationsUtil.isCustomerSubscribed(), new
                    AskAmazonResponseView.OnRequestSubmittedListener() {
                        @Override
                        public void onUserDismissDialog() {
                            mFseView.manuallyResumeEngine();
                        }
                    });
        } else if (resultCode == Activity.RESULT_CANCELED && data != null && data.getBooleanExtra("ask_amazon_error",
                false)) {
            AskAmazonDialogHelper.showAskAmazonRequestFailed(context);
        }
    }

    /**
     * One instance serves a single request; its fields are fixed at creation and read by the
     * timeout and latency helpers.
     */
    private class MyOnRequestStatusListener implements OnRequestStatusListener {
        private final String mPendingRequestId;
        private final Date mScannedDate;

        /**
         * @param pendingRequestId The ID of the request.
         * @param scannedDate      The date we originally scanned this request.
         */
        public MyOnRequestStatusListener(String pendingRequestId, Date scannedDate) {
            mPendingRequestId = pendingRequestId;
            mScannedDate = scannedDate;
        }

        @Override
        public void onRequestPending() {
            Log.i(TAG, "Ask Amazon request " + mPendingRequestId + " is still pending.");
            // A still-pending request is only failed once it is past the client timeout.
            checkRequestTimeout();
        }

        @Override
        public void onRequestSuccess(final List<String> asins, final String keywords) {
            mMetricsLogger.logProductFound();
            // Non-empty ASINs are resolved through a catalog lookup, which later calls the other
            // onRequestSuccess overload. A null or empty list means the answer is a keyword
            // search.
            if (!Util.isEmpty(asins)) {
                ProductLookupInteractor lookupInteractor = new MShopProductLookupInteractor();
                lookupInteractor.startProductLookup(asins, null, new MyProductLookupListener(asins,
                        MyOnRequestStatusListener.this), null);
            } else {
                processTextKeywordsResult(keywords);
            }
        }

        @Override
        public void onRequestSuccess(final List<String> asins, final ViewItSearchResultWrapper searchResultWrapper) {
            // History stores the ASINs together with the looked-up results before the prompt is
            // shown.
            AskAmazonHistoryInteractor.getInstance().update(
                    mPendingRequestId,
                    asins, searchResultWrapper
            );
            mFseView.manuallyPauseEngine();

            // The prompt wording depends on the ASIN count: two or more ASINs pick the plural
            // message, and exactly one picks the singular.
            int messageResId = asins.size() > 1 ? R.string.view_it_ask_request_response_message_asins : R.string
                    .view_it_ask_request_response_message_asin;

            mResponseView.showRequestSuccess(messageResId, new MyUserActionListener() {
                @Override
                public void onSeeResult() {
                    // Several ASINs open a search listing over all of them. A single ASIN opens
                    // the detail page built from the first entry of the lookup results.
                    if (asins.size() > 1) {
                        //product search
                        String refMarker = RefMarker.ASK_AMAZON_LANDING_PAGE.getMetricName();
                        mMetricsLogger.logAskAmazonLandingPageSeeResults();
                        mMetricsLogger.logAskAmazonSeeLandingPageToClickStream();
                        SearchUtil.launchSearch(asins, refMarker, ResultWrapper.ResultType.ASK_AMAZON);
                        RefMarkerMetricsRecorder.getInstance().logRefMarker(refMarker);
                    } else {
                        //product details
                        String refMarker = DetailPageRefMarker.ASK_AMAZON_DETAILS_PAGE.getMetricName();
                        mMetricsLogger.logAskAmazonDetailsSeeResults();
                        mMetricsLogger.logAskAmazonSeeDetailsPageToClickStream();
                        SearchResult result = ((SearchResult) searchResultWrapper.getSearchResults().get(0));
                        ProductController productController = ProductDetailsUtil.getProductControllerFromResult(
                                ScanItApplication.getInstance().getContext(), result, new ClickStreamTag(refMarker)
                        );
                        mProductControllerView.forwardToActivity(productController);
                    }
                }
            });
            mMetricsLogger.logAskAmazonSuccessPromptDisplayed();
            logResultLatency();
        }

        @Override
        public void onRequestFailed() {
            // Deleting the entry removes it from the pending list, so later pulls and push
            // notifications no longer see this request.
            AskAmazonHistoryInteractor.getInstance().delete(mPendingRequestId);
            mFseView.manuallyPauseEngine();
            // The failure prompt has nothing to show, so only onSearchAgain, which resumes the
            // engine, does anything.
            mResponseView.showRequestFailed(new MyUserActionListener() {
                @Override
                public void onSeeResult() {
                    // no action
                }
            });
            mMetricsLogger.logAskAmazonResponseNoResults();
            logResultLatency();
        }

        @Override
        public void onRequestError() {
            Log.i(TAG, "Ask Amazon request " + mPendingRequestId + " status pull erred.");
            // A pull error counts like a pending status; the request stays in history and is
            // retried on later pulls until it times out.
            checkRequestTimeout();
        }

        /**
         * The result of this request is a text keywords search. Alert the history interactor and alert the user.
         *
         * @param keywords The keywords to search for.
         */
        private void processTextKeywordsResult(final String keywords) {
            AskAmazonHistoryInteractor.getInstance().update(
                    mPendingRequestId,
                    keywords
            );
            mFseView.manuallyPauseEngine();
            mResponseView.showRequestSuccess(R.string.view_it_ask_request_response_message_keyword_searches,
                    new MyUserActionListener() {
                        @Override
                        public void onSeeResult() {
                            String refMarker = RefMarker.ASK_AMAZON_TEXT_KEYWORDS.getMetricName();
                            SearchUtil.launchSearch(keywords, refMarker, ResultWrapper.ResultType.ASK_AMAZON);
                            RefMarkerMetricsRecorder.getInstance().logRefMarker(refMarker);
                            mMetricsLogger.logAskAmazonSearchKeywordsSeeResults();
                            mMetricsLogger.logAskAmazonSeeKeywordSearchToClickStream();
                        }
                    });
            mMetricsLogger.logAskAmazonSuccessPromptDisplayed();
            logResultLatency();
        }

        private void checkRequestTimeout() {
            // 72 × 60 × 60 × 1000 = 259,200,000 ms. A request scanned 80 hours ago has a latency
            // of 288,000,000 ms, which exceeds this, so it is failed.
            long timeout = 72 * 60 * 60 * 1000L; // 3 days
            if (getResultLatencyMs() > timeout) {
                Log.i(TAG, "Request " + mPendingRequestId + " has timed out.");
                mMetricsLogger.logAskAmazonClientTimeout();
                // The timeout goes through the normal failure path, which deletes the history
                // entry, pauses the engine, shows the failure prompt and logs latency.
                onRequestFailed();
            }
        }

        private long getResultLatencyMs() {
            Date currentDate = ViewItSearchResultWrapper.getCurrentDate();
            // Latency is measured from the original scan date to the current date, in
            // milliseconds.
            return currentDate.getTime() - mScannedDate.getTime();
        }

        private void logResultLatency() {
            mMetricsLogger.logTimerForAskAmazonResultLatency(getResultLatencyMs());
        }
    }

    /**
     * Subclasses supply onSeeResult. Declining any prompt resumes the engine paused when the
     * prompt appeared and logs the "no thanks" metric.
     */
    private abstract class MyUserActionListener implements AskAmazonResponseView.OnUserActionListener {
        @Override
        public void onSearchAgain() {
            mFseView.manuallyResumeEngine();
            mMetricsLogger.logAskAmazonResponseNoThanks();
        }
    }

    /**
     * Adapts catalog-lookup callbacks back onto the request's status listener, keeping the
     * original ASIN list for the success call.
     */
    private class MyProductLookupListener implements ProductLookupResultsListener {
        private List<String> mAsins;
        private OnRequestStatusListener mRequestStatusListener;

        public MyProductLookupListener(List<String> asins,
                                       OnRequestStatusListener requestStatusListener) {
            mAsins = asins;
            mRequestStatusListener = requestStatusListener;
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // A lookup error becomes a status error, so the request stays pending and is retried
            // until it times out.
            mRequestStatusListener.onRequestError();
        }

        /**
         * A cancelled lookup reports nothing, so the request stays pending in history.
         */
        @Override
        public void onCancelled() {
        }

        @Override
        public void onNoResult() {
            // No catalog match is handled like a server-reported failure.
            mRequestStatusListener.onRequestFailed();
        }

        @Override
        public void onAmazonCatalogResults(ViewItSearchResultWrapper viewItSearchResultWrapper) {
            mRequestStatusListener.onRequestSuccess(mAsins, viewItSearchResultWrapper);
        }

        /**
         * Supplemental catalog results are ignored; only Amazon catalog results complete the
         * request.
         */
        @Override
        public void onSupplementalCatalogResults(ViewItSearchResultWrapper viewItSearchResultWrapper) {
        }
    }
}
