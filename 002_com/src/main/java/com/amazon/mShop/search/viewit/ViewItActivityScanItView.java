/*
 * Connects scan engine callbacks to the screen of a hosting activity: the checkmark, vibration,
 * dialogs, search result presenters, the history drawer and web navigation. The constructor stores
 * the injected views and builds the dialog helper, then the dialog presenter, then one search
 * results presenter. Decode callbacks flip mIsFseEventHandlingEnabled: onStartObjectDecodeHandling
 * clears it and onFinishObjectDecodeHandling or onCancelled set it again. The Ask Amazon
 * presenters only exist after onAskAmazonInitiated, so onPhotoRetakeSuccess and onDestroy check
 * them for null. Result, error and info paths hide the checkmark first, and most error paths end
 * the loading state before deciding on a dialog.
 */
package com.amazon.mShop.search.viewit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.mash.urlrules.MShopPhonePathRuleEngine;
import com.amazon.mShop.search.viewit.aitl.AskAmazonDialogHelper;
import com.amazon.mShop.search.viewit.aitl.AskAmazonIntroPresenter;
import com.amazon.mShop.search.viewit.aitl.AskAmazonRequestPresenter;
import com.amazon.mShop.search.viewit.aitl.AskAmazonView;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.common.ScanItSession;
import com.amazon.mShop.search.viewit.customimagematchresults.GiftCardImageMatchDialogListener;
import com.amazon.mShop.search.viewit.dialog.DialogHelper;
import com.amazon.mShop.search.viewit.dialog.DialogPresenter;
import com.amazon.mShop.search.viewit.dialog.DialogType;
import com.amazon.mShop.search.viewit.history.ViewItAllMatchedResultsView;
import com.amazon.mShop.search.viewit.results.AnimationToTraySearchResultsPresenter;
import com.amazon.mShop.search.viewit.results.LandingPageSearchResultsPresenter;
import com.amazon.mShop.search.viewit.results.SearchResultsPresenter;
import com.amazon.mShop.search.viewit.results.SearchTextListPresenter;
import com.amazon.mShop.search.viewit.results.TextUrlPair;
import com.amazon.mShop.search.viewit.results.UrlTextListPresenter;
import com.amazon.mShop.search.viewit.ui.CameraFlashPresenter;
import com.amazon.mShop.search.viewit.ui.FSEView;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutView;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of ScanItView that will be hosted within an AmazonActivity
 */
public class ViewItActivityScanItView implements ScanItCommonView, ScanItSession {

    /**
     * Abstract interface to handle checkmark behaviour.
     */
    public interface CheckMarkVisibilityListener {
        public void showCheckmark(PointF point);
        public void hideCheckmark();
    }

    private static final String TAG = ViewItActivityScanItView.class.getSimpleName();
    /**
     * Starts true, so engine events are handled until a decode begins; isFseEventHandlingEnabled
     * reports this flag.
     */
    private boolean mIsFseEventHandlingEnabled = true;
    protected final Activity mCurrentActivity;
    protected ScanItLayoutView    mScanItLayoutView;
    protected FSEView             mFSEView;
    private final CheckMarkVisibilityListener mCheckMarkVisibilityListener;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this object, so openWebView's delayed navigations run on that thread.
     */
    private Handler mHandler = new Handler();

    private DialogHelper    mDialogHelper;
    protected AskAmazonRequestPresenter mAskAmazonRequestPresenter;
    protected AskAmazonView mAskAmazonView;
    protected AskAmazonDialogHelper mAskAmazonDialogHelper;

    private DialogPresenter mDialogPresenter;
    private AskAmazonIntroPresenter mAskAmazonIntroPresenter;
    private CameraFlashPresenter mCameraFlashPresenter;
    protected SearchResultsPresenter mSearchResultsPresenter;

    private ProductControllerView mProductControllerView;

    /**
     * Constructor
     * @param currentActivity hosting activity
     * @param scanItLayoutView scanItLayoutView instance
     * @param fseView FSEView instance
     * @param checkMarkVisibilityListener listener for Checkmark visibility
     * @param askAmazonView AskAmazonView instance
     * @param askAmazonDialogHelper AskAmazonDialogHelper instance
     * @param cameraFlashPresenter CameraFlashPresenter instance
     * @param productControllerView ProductControllerView instance
     */
    public ViewItActivityScanItView(final Activity currentActivity,
                                    final ScanItLayoutView scanItLayoutView,
                                    final FSEView fseView,
                                    final CheckMarkVisibilityListener checkMarkVisibilityListener,
                                    final AskAmazonView askAmazonView,
                                    final AskAmazonDialogHelper askAmazonDialogHelper,
                                    final CameraFlashPresenter cameraFlashPresenter,
                                    final ProductControllerView productControllerView) {
        mCurrentActivity = currentActivity;
        mScanItLayoutView = scanItLayoutView;
        mFSEView = fseView;
        mCheckMarkVisibilityListener = checkMarkVisibilityListener;
        mAskAmazonView = askAmazonView;
        mAskAmazonDialogHelper = askAmazonDialogHelper;
        mCameraFlashPresenter = cameraFlashPresenter;
        mProductControllerView = productControllerView;
        initDialogHelpers();
        initSearchPresenters();
    }

    /**
     * The helper must be built first because the presenter receives it; both are created once per
     * instance.
     */
    protected void initDialogHelpers() {
        mDialogHelper = new DialogHelper(this, this, mFSEView, mCurrentActivity);
        mDialogPresenter = new DialogPresenter(mCurrentActivity, mDialogHelper, this, mProductControllerView);
    }

    /**
     * The presenter is chosen once at construction, so a later change in the landing page flag
     * does not swap it; only the landing page variant receives this object and the product
     * controller.
     */
    private void initSearchPresenters() {
        if (ViewItNativeWeblabHelper.isLandingPageEnabled(mCurrentActivity)) {
            mSearchResultsPresenter = new LandingPageSearchResultsPresenter(this, mProductControllerView);
        } else {
            mSearchResultsPresenter = new AnimationToTraySearchResultsPresenter(mScanItLayoutView);
        }
    }

    @Override
    public void onObjectDecode(FlowObjectInfo flowObjectInfo) {
        // The decoded object's centroid positions the checkmark, and the device vibrates for 100
        // ms.
        showCheckmark(flowObjectInfo.getCentroid());
        UIUtils.vibrate(mCurrentActivity, 100L);
    }

    @Override
    public boolean existsInHistoryList(List<String> scannedOutput, ResultWrapper.ResultType resultType) {
        return mScanItLayoutView.existsInHistoryList(scannedOutput, resultType);
    }


    @Override
    public void onAskAmazonInitiated() {
        // Each initiation builds new intro and request presenters, replacing any earlier ones; the
        // FSE metadata is read once and shared by both.
        mAskAmazonIntroPresenter = new AskAmazonIntroPresenter(mAskAmazonDialogHelper, mFSEView, mCurrentActivity, mCurrentActivity);
        final String fseMetadata = ScanItApplication.getInstance().getFSEMetadata();
        mAskAmazonRequestPresenter = new AskAmazonRequestPresenter(mAskAmazonView, fseMetadata);
        mAskAmazonIntroPresenter.onAskAmazonInitiated(mScanItLayoutView.getPendingAskAmazonRequests(), fseMetadata, mAskAmazonRequestPresenter);
    }

    public void showHistory() {
        // The engine is paused before the drawer opens, so scanning stops while the history is
        // shown.
        mFSEView.manuallyPauseEngine();
    	mScanItLayoutView.animateOpen();
    }


    @Override
    public boolean shouldLoadProduct(final boolean objectExists) {
        // Loading is skipped only when the item already exists and the landing page is off; for
        // example objectExists=true with landing off gives false, while landing on gives true
        // whatever objectExists is.
        boolean shouldLoad = true;
        if(objectExists && !ViewItNativeWeblabHelper.isLandingPageEnabled(mCurrentActivity)) {
            shouldLoad = false;
        }

        if (shouldLoad) {
            // Before a load, open dialogs are cleared and the presenter enters its loading state.
            mDialogPresenter.clearAllDialogs();
            mSearchResultsPresenter.onSearchResultsLoading();
        }

        return shouldLoad;
    }

    @Override
    public void onSearchResultsAvailable(final ViewItSearchResultWrapper result) {
        hideCheckmark();

        // A null result is treated as a server error; an empty one goes through the no-match path;
        // only a non-empty result updates the title and reaches the presenter.
        if (null == result) {
            onError(ScanItError.ERROR_SERVER);
            mSearchResultsPresenter.onFinishSearchResultsLoading();
        }  else if(result.isEmpty()) {
            onNoSearchResults();
        } else {
            mScanItLayoutView.updateTitleForPeriod(R.string.view_it_product_found, R.string.view_it_searching);
            mSearchResultsPresenter.onSearchResults(result);
        }
    }

    @Override
    public void addItemToHistory(ViewItSearchResultWrapper result) {
       mScanItLayoutView.addToHistory(result);
    }

    @Override
    public void onNoSearchResults() {
        hideCheckmark();
        onError(ScanItError.ERROR_NO_MATCHED_ITEM);
    }

    @Override
    public void onBarcodeUnrecognizable() {
        hideCheckmark();
        // The loading state ends before the drawer check, so it is cleared even when the dialog is
        // held back.
        mSearchResultsPresenter.onFinishSearchResultsLoading();

        //Don't show the error dialog while the drawer is moving
        if (!mScanItLayoutView.isDrawerMoving()) {
            mDialogPresenter.showErrorDialog(DialogType.ERROR_BARCODE_UNRECOGNIZABLE);
        }
    }

    @Override
    public void onError(final Exception e) {
        hideCheckmark();
        mSearchResultsPresenter.onFinishSearchResultsLoading();

        //Don't show the error dialog while the drawer is moving
        if (!mScanItLayoutView.isDrawerMoving()) {
            mDialogPresenter.showErrorDialog(e);
        }
    }

    @Override
    public void onError(final ScanItError error) {
        hideCheckmark();
        mSearchResultsPresenter.onFinishSearchResultsLoading();

        // Only the three listed errors map to a dialog; any other value leaves dialogType null, so
        // no dialog appears, though loading was still finished above.
        DialogType dialogType = null;
        switch (error) {
        case ERROR_SERVER:
            dialogType = DialogType.ERROR_FLOW_SERVER;
            break;
        case ERROR_NETWORK:
            dialogType = DialogType.ERROR_NETWORK;
            break;
        case ERROR_NO_MATCHED_ITEM:
            dialogType = DialogType.ERROR_NO_MATCHED_ITEM;
            break;
        default:
            break;
        }

        //Don't show the error dialog while the drawer is moving
        if(null != dialogType && !mScanItLayoutView.isDrawerMoving()) {
            mDialogPresenter.showErrorDialog(dialogType);
        }
    }

    @Override
    public void onCancelled() {
        hideCheckmark();
        // Cancelling hides the checkmark and turns event handling back on through
        // onFinishObjectDecodeHandling.
        onFinishObjectDecodeHandling();
    }

    @Override
    public void onTextSearchResults(List<String> displayTexts, ResultWrapper.ResultType resultType, boolean existsInHistory, ViewItSearchResultWrapper.SearchResultsType searchResultsType, String searchHint) {
        hideCheckmark();
        // A new presenter is built for each result set, and the dialog shows the presenter's
        // display texts rather than the raw list.
        SearchTextListPresenter presenter = new SearchTextListPresenter(displayTexts, resultType, this.mScanItLayoutView, existsInHistory, searchResultsType, searchHint, this);
        mDialogPresenter.showTextListDialog(presenter.getDisplayTexts(), presenter);
    }

    @Override
    public void onTextUrlResults(List<TextUrlPair> pairs, ResultWrapper.ResultType resultType, String searchHint) {
        hideCheckmark();
        UrlTextListPresenter presenter = new UrlTextListPresenter(pairs, resultType, this.mScanItLayoutView, this, searchHint);
        mDialogPresenter.showTextListDialog(presenter.getDisplayTexts(), presenter);
    }

    @Override
    public void showInfo(final String info) {
        hideCheckmark();
        // Clearing first leaves the info dialog as the only one open.
        mDialogPresenter.clearAllDialogs();
        mDialogPresenter.showInfoDialog(info);
    }

    @Override
    public void showAllMatchedView(final ViewItAllMatchedResultsView view) {
        mFSEView.manuallyPauseEngine();

        // Only an AmazonActivity host can push the view; other hosts still get the engine paused
        // but see nothing new.
        if(mCurrentActivity instanceof AmazonActivity) {
            ((AmazonActivity)mCurrentActivity).pushView(view);
            ((AmazonActivity)mCurrentActivity).setActionBarAndSeparatorDecoratorVisibility(View.GONE);
        }
    }

    @Override
    public void openWebView(final String initialUrl, final String refMarker, long delayMilliSeconds) {
        hideCheckmark();

        // A null URL is logged and dropped after the checkmark is hidden, and nothing is
        // scheduled.
        if (null == initialUrl) {
            Log.e(TAG, "null url passed to openWebView");
            return;
        }

        final Runnable r = new Runnable () {
            public void run () {
                final String url;
                // A non-empty refMarker is added as a "ref" query parameter; for example "p?x=1"
                // with "abc" becomes "p?x=1&ref=abc".
                if (refMarker != null && !refMarker.isEmpty()) {
                    Uri.Builder builder = Uri.parse(initialUrl).buildUpon();
                    builder.appendQueryParameter("ref", refMarker);
                    url = builder.build().toString();
                } else {
                    url = initialUrl;
                }
                //Let the MASH URL rules handle the url first, fall back to a web view
                final MShopPhonePathRuleEngine ruleEngine = new MShopPhonePathRuleEngine(mCurrentActivity);
                // A new rule engine and a fresh MASHWebView are made for each navigation; if the
                // rules do not handle the URL, a web view opens it.
                final NavigationRequest navigationRequest = new NavigationRequest(Uri.parse(url), NavigationType.USER_NAV, 0L, new MASHWebView(mCurrentActivity));
                final boolean isHandled = ruleEngine.handle(navigationRequest);

                if (!isHandled) {
                    WebUtils.openWebview(mCurrentActivity, url);
                }
            }
        };

        // Even a delay of 0 posts the navigation to run later on the handler's thread instead of
        // running it inline.
        mHandler.postDelayed(r, delayMilliSeconds);
    }

	@Override
	public boolean isFlashOn() {
		// With no flash presenter this reports false.
		return mCameraFlashPresenter != null && mCameraFlashPresenter.isFlashOn();
	}

	@Override
    public boolean isFseEventHandlingEnabled() {
        return mIsFseEventHandlingEnabled;
    }

    @Override
    public void onStartObjectDecodeHandling() {
       disableFseEventHandling();
    }

    @Override
    public void onFinishObjectDecodeHandling() {
        hideCheckmark();
        enableFseEventHandling();
    }

    @Override
    public List<ViewItSearchResultWrapper> getHistoryItems() {
        // A new list is built on each call, with recently scanned items first and then history
        // items; sources that Util.isEmpty reports as empty are skipped.
        List<ViewItSearchResultWrapper> historyItems = new ArrayList<ViewItSearchResultWrapper>();
        if (!Util.isEmpty(mScanItLayoutView.getRecentlyScannedItems())) {
            historyItems.addAll(mScanItLayoutView.getRecentlyScannedItems());
        }

        if (!Util.isEmpty(mScanItLayoutView.getHistoryItems())) {
            historyItems.addAll(mScanItLayoutView.getHistoryItems());
        }

        return historyItems;
    }

    @Override
    public void showGiftCardImageMatchDialog(GiftCardImageMatchDialogListener listener) {
        mDialogHelper.showGiftCardImageMatchDialog(listener);
    }

    @Override
    public void onSearchResultSelected() {
        // no-op
    }

    @Override
    public void addToHistory(ViewItSearchResultWrapper result) {
        mScanItLayoutView.addToHistory(result);
    }

    @Override
    public void updateHistoryView() {
        this.mScanItLayoutView.updateHistoryView();
    }

    @Override
    public boolean isUploadPhoto() {
        // This activity-hosted view always reports false.
        return false;
    }

    private void showCheckmark(final PointF point) {
        // The listener is optional; when it is null, showing and hiding the checkmark do nothing.
        if (null != mCheckMarkVisibilityListener) {
            mCheckMarkVisibilityListener.showCheckmark(point);
        }
    }

    private void hideCheckmark() {
        if (null != mCheckMarkVisibilityListener) {
            mCheckMarkVisibilityListener.hideCheckmark();
        }
    }

    @Override
    public void onFinishSession() {
        // Ending the session finishes the hosting activity.
        mCurrentActivity.finish();
    }

    /* (non-Javadoc)
     * Public Methods
     */

    /**
     * Method to clear open dialogs.
     */
    public void clearAllDialogs() {
        mDialogPresenter.clearAllDialogs();
    }

    /**
     * Allow FSE event handling in ScanItView
     */
    public void enableFseEventHandling() {
        mIsFseEventHandlingEnabled = true;
    }

    /**
     * Disable FSE event handling in ScanItView.
     */
    public void disableFseEventHandling() {
        mIsFseEventHandlingEnabled = false;
    }

    /**
     * Cleans up the presenters and dialog helper that need to be destroyed
     */
    public void onDestroy() {
        // The request presenter exists only after onAskAmazonInitiated, hence the null check.
        if (mAskAmazonRequestPresenter != null) {
            mAskAmazonRequestPresenter.onDestroy();
        }
        if (mDialogHelper != null) {
            mDialogHelper.onDestroy();
        }
    }

    /**
     * Handle case where a user retakes a photo for a pending Ask Amazon request
     * @param sourceIntent source intent of photo retake request
     */
    public void onPhotoRetakeSuccess(final Intent sourceIntent) {
        // The retaken photo's path comes from the "result_img_path" extra; nothing happens without
        // an intro presenter or a path.
        final String bitmapPath = sourceIntent.getStringExtra("result_img_path");
        if (mAskAmazonIntroPresenter != null && bitmapPath != null) {
            mAskAmazonIntroPresenter.onPhotoRetakeSuccess(bitmapPath);
        }
    }

    public DialogPresenter getDialogPresenter() {
        return mDialogPresenter;
    }
}
