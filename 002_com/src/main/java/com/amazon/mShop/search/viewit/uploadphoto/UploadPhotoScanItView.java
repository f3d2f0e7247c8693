/*
 * Adapts the scan-it view to searching one uploaded photo instead of a live camera. The base view
 * is built with nulls for all but the activity and product controller. The camera view is then
 * swapped for a do-nothing one, and the layout view for one that only talks to the history
 * database. Result callbacks close the loading dialog held by UploadPhotoUI, then either hand
 * results to the search results presenter and finish the activity, or show a dialog: no-results
 * for ERROR_NO_MATCHED_ITEM, failed for anything else. History display calls do nothing, but
 * adding an item still writes to the database.
 */
package com.amazon.mShop.search.viewit.uploadphoto;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.a9.cameralibrary.util.FileUtils;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ScanItError;
import com.amazon.mShop.search.viewit.ViewItActivityScanItView;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.customimagematchresults.GiftCardImageMatchDialogListener;
import com.amazon.mShop.search.viewit.history.HistoryDBHelper;
import com.amazon.mShop.search.viewit.history.ViewItAllMatchedResultsView;
import com.amazon.mShop.search.viewit.history.ViewItDBResultWrapper;
import com.amazon.mShop.search.viewit.results.TextUrlPair;
import com.amazon.mShop.search.viewit.ui.FSEView;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutView;
import com.amazon.mShop.util.Util;

import java.util.List;

/*
 * ScanIt View implementation for Upload Photo; camera and history features are replaced by empty implementations.
 */
public class UploadPhotoScanItView extends ViewItActivityScanItView {
    /**
     * Log tag for the two onError overloads.
     */
    private static final String TAG = UploadPhotoScanItView.class.getSimpleName();

    /**
     * Asked each time the no-results dialog is shown, so the answer can change between searches
     * and decides whether an Ask Amazon button appears.
     */
    public interface AITLAvailabilityListener {
        boolean isAITLAvailable();
    }

    /**
     * Owns the loading and result dialogs; every result path below ends in one of its methods.
     */
    private final UploadPhotoUI mUploadPhotoUI;
    private final AITLAvailabilityListener mAITLAvailabilityListener;

    /**
     * Contructor for {@link UploadPhotoScanItView}
     *
     * @param activity                 the current activity
     * @param uploadPhotoUI            {@link UploadPhotoUI} instance to handle loading and error dialogs
     * @param aitlAvailabilityListener Listener to check if AITL/Ask Amazon is available
     * @param productController        instance of {@link ProductControllerView}
     */
    public UploadPhotoScanItView(final Activity activity, final UploadPhotoUI uploadPhotoUI,
                                 final AITLAvailabilityListener aitlAvailabilityListener, final ProductControllerView productController) {
        // Six collaborators are passed as null; the members this class relies on are assigned
        // after this call.
        super(activity, null, null, null, null, null, null, productController);
        mUploadPhotoUI = uploadPhotoUI;
        mAITLAvailabilityListener = aitlAvailabilityListener;
        // Reads mCurrentActivity as the context for the layout view, so it runs after the base
        // constructor and before the dialog helpers.
        initEmptyMembers();
        initDialogHelpers();
    }

    /**
     * Initialize members with empty implementations
     */
    private void initEmptyMembers() {
        mFSEView = new EmptyFSEView();
        // Null attributes because the view is built in code, never inflated from XML.
        mScanItLayoutView = new UploadPhotoScanItLayoutView(mCurrentActivity, null);
    }

    @Override
    public boolean isUploadPhoto() {
        return true;
    }

    @Override
    public boolean isFlashOn() {
        // Return false indicating flash is always off in UploadPhoto
        return false;
    }

    @Override
    public void showAllMatchedView(final ViewItAllMatchedResultsView view) {
        // no-op, nothing has to be done
    }

    @Override
    public void showInfo(final String message) {
        // no-op, nothing has to be done
    }

    @Override
    public void openWebView(final String url, final String refMarker, final long delayMilliSeconds) {
        // finish() only requests that the activity close, so the base call that follows still runs
        // and opens the web view.
        mCurrentActivity.finish();

        super.openWebView(url, refMarker, delayMilliSeconds);
    }

    @Override
    public void updateHistoryView() {
        // no-op, nothing has to be done
    }

    @Override
    public boolean existsInHistoryList(final List<String> scannedText, final ResultWrapper.ResultType type) {
        return false;
    }

    @Override
    public void showHistory() {
        // no-op, nothing has to be done
    }

    @Override
    public List<ViewItSearchResultWrapper> getHistoryItems() {
        // Returns null, not an empty list, so callers must check for null.
        return null;
    }

    @Override
    public boolean shouldLoadProduct(final boolean isHistory) {
        // There is no history screen here, so every product is loaded whatever the flag says.
        return true;
    }

    /**
     * Called when the search results are available to be displayed.
     *
     * @param searchResults the search results to be displayed
     */
    @Override
    public void onSearchResultsAvailable(final ViewItSearchResultWrapper searchResults) {
        // Dismissed first so the spinner is gone in all three branches. A null wrapper becomes
        // ERROR_SERVER, which onError(ScanItError) routes to the failed dialog. An empty wrapper
        // goes through onNoSearchResults to ERROR_NO_MATCHED_ITEM and the no-results dialog.
        mUploadPhotoUI.dismissLoadingDialog();

        if (searchResults == null) {
            onError(ScanItError.ERROR_SERVER);
            // The presenter is told loading finished only on the null path; the success path hands
            // it the results instead.
            mSearchResultsPresenter.onFinishSearchResultsLoading();
        } else if (searchResults.isEmpty()) {
            onNoSearchResults();
        } else {
            mSearchResultsPresenter.onSearchResults(searchResults);

            // The wrapper can be non-empty while its result list is empty; in that case results
            // are still passed on, but the activity stays open.
            if (!Util.isEmpty(searchResults.getSearchResults())) {
                mCurrentActivity.finish();
            }
        }
    }

    @Override
    public void addItemToHistory(final ViewItSearchResultWrapper searchResult) {
        // Writes straight to the history database through the layout view, even though the history
        // display methods here do nothing.
        mScanItLayoutView.addToHistory(searchResult);
    }

    @Override
    public void onNoSearchResults() {
        this.onError(ScanItError.ERROR_NO_MATCHED_ITEM);
    }

    @Override
    public void onTextSearchResults(final List<String> scannedText, final ResultWrapper.ResultType outPutType, final boolean isStaticSearch,
                                    final ViewItSearchResultWrapper.SearchResultsType manual, final String queryId) {
        mUploadPhotoUI.dismissLoadingDialog();
        super.onTextSearchResults(scannedText, outPutType, isStaticSearch, manual, queryId);
    }

    @Override
    public void onTextUrlResults(final List<TextUrlPair> textUrlPairs, final ResultWrapper.ResultType outPutType, final String queryId) {
        mUploadPhotoUI.dismissLoadingDialog();
        super.onTextUrlResults(textUrlPairs, outPutType, queryId);
    }

    @Override
    public void onError(final Exception e) {
        // Any exception counts as a failure and never leads to the no-results dialog.
        Log.e(TAG, "onError " + e);
        onSearchFailed();
    }

    @Override
    public void onError(final ScanItError errorType) {
        // Only the ordinal is logged. Example: ERROR_NO_MATCHED_ITEM shows the no-results dialog,
        // while ERROR_SERVER shows the failed dialog.
        Log.e(TAG, "onError " + errorType.ordinal());
        if (errorType == ScanItError.ERROR_NO_MATCHED_ITEM) {
            onUploadNoResults();
        } else {
            onSearchFailed();
        }
    }

    @Override
    public void onCancelled() {
        // no-op, nothing has to be done
    }

    @Override
    public void onFinishObjectDecodeHandling() {
        // With no camera to return to, decoding an object ends the activity.
        mCurrentActivity.finish();
    }

    @Override
    public void showGiftCardImageMatchDialog(final GiftCardImageMatchDialogListener customMatchListener) {
        // no-op, nothing has to be done
    }

    @Override
    public void addToHistory(ViewItSearchResultWrapper resultWrapper) {
        mScanItLayoutView.addToHistory(resultWrapper);
    }

    @Override
    public void onAskAmazonInitiated() {
        // no-op, nothing has to be done
    }

    @Override
    public void onSearchResultSelected() {
        // Picking a result closes this screen.
        mCurrentActivity.finish();
    }

    private void onSearchFailed() {
        mUploadPhotoUI.dismissLoadingDialog();
        // showUploadPhotoFailedDialog closes any earlier result dialog itself, so back-to-back
        // failures leave one dialog on screen.
        mUploadPhotoUI.showUploadPhotoFailedDialog();
    }

    private void onUploadNoResults() {
        mUploadPhotoUI.dismissLoadingDialog();
        // The listener is read at this moment, so availability reflects the current state, not the
        // state at construction.
        mUploadPhotoUI.showUploadPhotoNoResultsDialog(mAITLAvailabilityListener.isAITLAvailable());
    }

    /**
     * An empty implementation for the {@link FSEView}, which does nothing.
     */
    class EmptyFSEView implements FSEView {

        @Override
        public void onEngineReady() {
            // nothing to initialize
        }

        @Override
        public void takePicture(final FileUtils.WriteImageTask.WriteImageTaskListener writeImageTaskListener) {
            // not in use
        }

        @Override
        public void manuallyPauseEngine() {
            // not in use
        }

        @Override
        public void manuallyResumeEngine() {
            // not in use
        }
    }

    /**
     * Keeps only the database side of history: add, delete, lookup and pending requests each go to
     * a HistoryDBHelper built from the given context, while view updates and drawer state are
     * stubbed.
     */
    class UploadPhotoScanItLayoutView extends ScanItLayoutView {
        private final HistoryDBHelper mHistoryHelper;

        public UploadPhotoScanItLayoutView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
            mHistoryHelper = new HistoryDBHelper(context);
        }

        @Override
        public void addToHistory(final ViewItSearchResultWrapper searchResult) {
            mHistoryHelper.addToHistory(searchResult);
        }

        @Override
        public void deleteFromHistory(final ViewItSearchResultWrapper element) {
            mHistoryHelper.deleteFromHistory(element);
        }

        @Override
        public void updateHistoryView() {
            // nothing to update in UploadPhoto
        }

        @Override
        public boolean isDrawerMoving() {
            // Upload Photo doesn't have a drawer
            return false;
        }

        @Override
        public boolean existsInHistoryList(final List<String> text, final ResultWrapper.ResultType type) {
            return mHistoryHelper.existsInHistoryList(text, type);
        }

        @Override
        public List<ViewItDBResultWrapper> getPendingAskAmazonRequests() {
            return mHistoryHelper.getPendingAskAmazonRequests();
        }
    }

    /**
     * Reaches pending requests in the history database through the layout view.
     */
    public List<ViewItDBResultWrapper> getPendingAskAmazonRequests() {
        return mScanItLayoutView.getPendingAskAmazonRequests();
    }
}
