/*
 * Drives the StyleSnap search flow on screen by turning every UI step into a message on a Handler
 * bound to the thread that builds the presenter. The public entry points build an ImageInfo
 * holding the image Uri and a screen rectangle, then post messages that the nested
 * StyleSnapHandler sends to private handle methods, which call the photo region fragment, the
 * container and StyleSnapHelper. handleStartSearch runs a StyleSnapSearchUtil on a background
 * executor with this presenter as its listener. onResultAvailable parses the JSON reply into
 * BoundingBoxResponse objects and posts the box animation, the box display and the drawer pull-up
 * in that order, or posts a failure. A delayed timeout message and a pause switch that wipes the
 * whole queue guard the search while it is pending.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.a9.metrics.A9VSMetricsIngressHelper;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.vsearch.lens.mshop.features.camerasearch.SecondaryModesManager;
import com.amazon.vsearch.lens.mshop.features.stylesnap.fragments.PhotoRegionFragment;
import com.amazon.vsearch.lens.mshop.features.stylesnap.hero.HomePageBannerSharedPreferences;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleContainerInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StylePhotoRegionInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleSearchResultListener;
import com.amazon.vsearch.lens.mshop.features.stylesnap.metrics.StyleMetrics;
import com.amazon.vsearch.lens.mshop.features.stylesnap.model.BoundingBoxResponse;
import com.amazon.vsearch.lens.mshop.features.stylesnap.model.InThisPhotoItem;
import com.amazon.vsearch.lens.mshop.features.stylesnap.model.StyleFLPMessage;
import com.amazon.vsearch.lens.mshop.features.stylesnap.results.reactnative.AuthenticationDetails;
import com.amazon.vsearch.lens.mshop.features.stylesnap.results.reactnative.ReactNativeResponseHelper;
import com.amazon.vsearch.lens.mshop.features.stylesnap.results.reactnative.SsnapUpdateListener;
import com.amazon.vsearch.lens.mshop.features.stylesnap.stylesnapsearch.StyleSnapSearchUtil;
import com.amazon.vsearch.lens.mshop.features.stylesnap.stylesnapsearch.StyleSnapSearchUtilInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.BoundingBoxUtils;
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.FilteredBBXHelper;
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.RecentRequestStorage;
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.StyleSnapHelper;
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners;
import com.amazon.vsearch.lens.mshop.listeners.LensTriggerVLADListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A presenter class for StyleSnap This class sends messages to a handler
 * which are then picked up by the Handler implementation to run the logic
 * needed for the UI for the StyleSnap flows
 */
public class StyleSnapPresenter implements StyleSearchResultListener {

    /**
     * Message.what codes matched in StyleSnapHandler.handleMessage. removeMessages on a code drops
     * any pending message of that kind, so most posts below clear the earlier copy first and only
     * the latest request runs.
     */
    private static final int MSG_START_PHOTO_REGION = 1;
    private static final int MSG_SHOW_PHOTO_REGION = 2;
    private static final int MSG_START_FIRE_FLY = 3;
    private static final int MSG_STOP_FIRE_FLY = 4;
    private static final int MSG_TO_BOUNDING_BOX = 5;
    private static final int MSG_SHOW_BOUNDING_BOX = 6;
    private static final int MSG_EXPAND_DRAWER = 7;
    private static final int MSG_PARTIAL_EXPAND_DRAWER = 8;
    private static final int MSG_SHOW_FAILURE = 10;
    private static final int MSG_START_SEARCH = 13;
    private static final int MSG_SEARCH_TIMEOUT = 15;
    private static final int MSG_PULL_UP_BOTTOM_DRAWER = 18;
    /**
     * Bundle key for a failure's query id, because the Message obj slot already holds the
     * StyleFLPMessage.
     */
    private static final String MSG_QUERY_ID_KEY = "StyleSnapPresenter#QueryID";

    private final String TAG = StyleSnapPresenter.class.getSimpleName();

    /**
     * Gets this presenter through setStyleSnap in the constructor and does most of the visible
     * work for the handle methods.
     */
    private final PhotoRegionFragment photoRegionFragment;
    /**
     * A StyleSnapHandler made in the constructor; it holds only weak references back to the
     * activity and this presenter.
     */
    private final Handler mHandler;
    private final Activity activity;
    /**
     * Null until the first successful result. Once set, handlePullUpBottomDrawer uses its filtered
     * list instead of mItems, and it stays until the next successful result replaces it.
     */
    private FilteredBBXHelper mFilteredBBXHelper = null;
    private final StyleContainerInterface mContainer;
    /**
     * Public, and also written directly by handleClearFireFly and handleShowBoundingBox without
     * going through the setter.
     */
    public PresenterState mPresenterState;
    private final FlowStateEngineParameters mFseParams;
    private StyleSnapHelper mSsHelper;

    private Bitmap mRequestBitmap;
    /**
     * Set in handleStartSearch; it is the base for the round-trip log in onResultAvailable and for
     * the upload time in logLatencyMetrics.
     */
    private long searchStartTime;
    /**
     * The last list passed to animateToBox; the bottom drawer falls back to it when no filter
     * helper exists.
     */
    private List<BoundingBoxResponse> mItems;
    /**
     * Delay in milliseconds before MSG_SEARCH_TIMEOUT fires and shows a failure.
     */
    private final int mSearchTimeout;
    public String mFailureReason;
    /**
     * While true, onResultAvailable drops an incoming result and neither boxes nor a failure are
     * shown.
     */
    private boolean mPhotoRegionPaused;
    private final LensTriggerVLADListener lensTriggerVLADListener;
    private String imageSource;
    /**
     * Only passed to the FSE-started metric; it starts as an empty string.
     */
    private String positionID = "";
    /**
     * The most recent search; cancelSearch cancels it. It is null until the first
     * handleStartSearch.
     */
    private StyleSnapSearchUtilInterface stylesnapSearchUtil;
    /**
     * Index into the searchResult array of the box that matches the user's earlier selection; it
     * is reset to 0 for each non-empty result.
     */
    private int defaultBoundingBox = 0;
    private BoundingBoxResponse userSelectedBoundingBox = null;
    private LensCommonListeners lensCommonListeners;
    private boolean inThisPhotoEnabled;
    private InThisPhotoItem inThisPhotoItem;
    private String amazonContentId;

    /**
     * Atomic so that a read from any thread sees the latest value.
     */
    private AtomicBoolean mNativeSearchInProgress = new AtomicBoolean(false);

    /**
     * A cached pool, so each search's blocking startSearch call runs off the handler thread.
     */
    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();


    private RecentRequestStorage recentRequestStorage;

    public int getDefaultBoundingBoxIndex() {
        return defaultBoundingBox;
    }

    public void setDefaultBoundingBoxIndex(int defaultBoundingBoxIndex) {
        this.defaultBoundingBox = defaultBoundingBoxIndex;
    }

    public InThisPhotoItem getInThisPhotoItem() {
        return inThisPhotoItem;
    }

    private void resetInThisPhotoItem() {
        this.inThisPhotoItem = null;
    }

    public void setInThisPhotoItem(InThisPhotoItem inThisPhotoItem) {
        this.inThisPhotoItem = inThisPhotoItem;
    }

    /**
     * Turns the given JSON into a BoundingBoxResponse with Gson. onResultAvailable compares every
     * returned box against it to choose the default index. A null argument throws when toString is
     * called on it.
     */
    public void setUserSelectedBoundingBoxResponse(JSONObject userSelectedBBXJSON) {
        Gson gson = new GsonBuilder().create();
        userSelectedBoundingBox = gson.fromJson(userSelectedBBXJSON.toString(), BoundingBoxResponse.class);
    }

    public void resetUserSelectedBoundingBoxResponse() {
        userSelectedBoundingBox = null;
    }

    /**
     * NONE at start and after a result or a clear, SEARCHING after startSearch, SUCCESS once boxes
     * are shown.
     */
    public enum PresenterState {
        NONE,
        SEARCHING,
        SUCCESS,
        FAILURE
    }

    /**
     * lensCommonListeners must be non-null. The config parameters, the trigger listener and the
     * in-this-photo flag are read once here, so later changes in the providers do not reach this
     * presenter.
     */
    public StyleSnapPresenter(Activity activity,
                              StyleContainerInterface container,
                              PhotoRegionFragment frag,
                              int searchTimeout,
                              LensCommonListeners lensCommonListeners) {

        this.activity = activity;
        mHandler = new StyleSnapHandler(activity, this);
        mContainer = container;
        photoRegionFragment = frag;
        mSsHelper = new StyleSnapHelper(activity);
        photoRegionFragment.setStyleSnap(this);
        mFseParams = lensCommonListeners.getConfigProvider().getParams();
        mSearchTimeout = searchTimeout;
        lensTriggerVLADListener = lensCommonListeners.getTriggerVLADListener();

        setPresenterState(PresenterState.NONE);
        this.lensCommonListeners = lensCommonListeners;
        inThisPhotoEnabled = lensCommonListeners.getFeaturesProvider().inThisPhotoEnabled();
    }

    public void setPresenterState(PresenterState presenterState) {
        this.mPresenterState = presenterState;
    }

    public PresenterState getPresenterState() {
        return mPresenterState;
    }

    public boolean getNativeSearchInProgress() {
        return this.mNativeSearchInProgress.get();
    }

    public void setNativeSearchInProgress(boolean mNativeSearchInProgress) {
        this.mNativeSearchInProgress.set(mNativeSearchInProgress);
    }

    public void SetFailureReasonState(String reason) {
        this.mFailureReason = reason;
    }

    public void setPositionID(String positionID) {
        this.positionID = positionID;
    }

    /**
     * Rejects a null view or Uri, then delegates with no image hash.
     */
    public void startPhotoRegion(final View viewSource,
                                 final Uri imageUri) {
        if (viewSource == null || imageUri == null) {
            return;
        }

        startPhotoRegion(viewSource, imageUri, null);
    }

    /**
     * Uses a zero-size rectangle at the view's center as the start point; for example, a 1080x1920
     * view gives Rect(540, 960, 540, 960). Only the view is checked for null here, not the Uri.
     */
    public void startUploadPhoto(final View viewSource,
                                 final Uri imageUri) {
        if (viewSource == null) {
            return;
        }
        int viewHeight = viewSource.getHeight();
        int viewWidth = viewSource.getWidth();
        Rect bounding = new Rect(viewWidth / 2,
                viewHeight / 2, viewWidth / 2, viewHeight / 2);
        final StylePhotoRegionInterface.ImageInfo imageInfo =
                new StylePhotoRegionInterface.ImageInfo(imageUri, bounding);
        searchPhotoRegion(imageInfo);
    }

    /**
     * Builds the same zero-size center rectangle from the display size instead of a view. The
     * image source is set to "Photo" only for network URLs and is otherwise left as it was.
     */
    public void startGalleryShare(final Activity activity, final Uri imageUri) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int viewHeight = metrics.heightPixels;
        int viewWidth = metrics.widthPixels;
        Rect bounding = new Rect(viewWidth / 2,
                viewHeight / 2, viewWidth / 2, viewHeight / 2);
        if (URLUtil.isNetworkUrl(imageUri.toString())) {
            setImageSource("Photo");
        }

        final StylePhotoRegionInterface.ImageInfo imageInfo =
                new StylePhotoRegionInterface.ImageInfo(imageUri, bounding);
        searchPhotoRegion(imageInfo);
    }

    /**
     * The rectangle is the view's area in screen coordinates; for example, a 500x400 view at (100,
     * 300) gives Rect(100, 300, 600, 700).
     */
    public void startPhotoRegionWithImageId(final View viewSource, final Uri imageUri,
                                            final String imageId, String imageHash) {
        if (viewSource == null || imageUri == null) {
            return;
        }
        int[] imageLoc = new int[2];
        viewSource.getLocationOnScreen(imageLoc);
        Rect imageRect = new Rect(0, 0, viewSource.getWidth(), viewSource.getHeight());
        imageRect.offset(imageLoc[0], imageLoc[1]);
        final StylePhotoRegionInterface.ImageInfo imageInfo =
                new StylePhotoRegionInterface.ImageInfo(imageUri, imageRect, imageId, imageHash);
        searchPhotoRegion(imageInfo);
    }

    public void startPhotoRegion(final View viewSource, final Uri imageUri,
                                 final String imageHash) {
        if (viewSource == null || imageUri == null) {
            return;
        }
        int[] imageLoc = new int[2];
        viewSource.getLocationOnScreen(imageLoc);
        Rect imageRect = new Rect(0, 0, viewSource.getWidth(), viewSource.getHeight());
        imageRect.offset(imageLoc[0], imageLoc[1]);
        final StylePhotoRegionInterface.ImageInfo imageInfo =
                new StylePhotoRegionInterface.ImageInfo(imageUri, imageRect);
        imageInfo.setImageHash(imageHash);
        searchPhotoRegion(imageInfo);
    }

    public Bitmap getRequestBitmap() {
        return mRequestBitmap;
    }

    /**
     * Posts show (arg1 1) before start, so the container shows the photo before the fragment
     * starts the region animation. Messages posted at the same time run in FIFO order.
     */
    private void searchPhotoRegion(StylePhotoRegionInterface.ImageInfo info) {
        setNativeSearchInProgress(true);
        mHandler.removeMessages(MSG_SHOW_PHOTO_REGION);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_PHOTO_REGION, 1, 0)); // arg1 = {0, 1} => {hide, show}
        mHandler.removeMessages(MSG_START_PHOTO_REGION);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_PHOTO_REGION, info));

    }

    /**
     * Returns early if the fragment is already hidden. Removing the pending show keeps a queued
     * show from opening the region again after the container hides it. The container is called
     * directly, not through the handler.
     */
    public void hidePhotoRegion() {
        if (photoRegionFragment != null && photoRegionFragment.isHidden()) return;
        mHandler.removeMessages(MSG_SHOW_PHOTO_REGION);
        mContainer.onHidePhotoRegion();
    }

    /**
     * Unlike searchPhotoRegion, this does not remove earlier pending show or hide messages, so
     * they still run in the order they were posted.
     */
    public void handleHidePhotoRegion() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_PHOTO_REGION, 0, 0)); // arg1 = {0, 1} => {hide, show}
    }

    /**
     * Posts the start again after 100 ms and replaces any start that is still pending.
     */
    public void retryAnimation(StylePhotoRegionInterface.ImageInfo info) {
        mHandler.removeMessages(MSG_START_PHOTO_REGION);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_START_PHOTO_REGION, info), 100L);
    }

    /**
     * The 100 ms delay lets the MSG_TO_BOUNDING_BOX message posted just before it run first.
     */
    private void showBoundingBox() {
        mHandler.removeMessages(MSG_SHOW_BOUNDING_BOX);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_BOUNDING_BOX), 100L);
    }

    private void pullUpBottomDrawer() {
        mHandler.removeMessages(MSG_PULL_UP_BOTTOM_DRAWER);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_PULL_UP_BOTTOM_DRAWER));
    }

    /**
     * Prefers the filtered boxes whenever a filter helper exists.
     */
    private void handlePullUpBottomDrawer() {
        if (mFilteredBBXHelper != null) {
            photoRegionFragment.animateBottomDrawer(mFilteredBBXHelper.getFilteredBBXResponses());
        } else {
            photoRegionFragment.animateBottomDrawer(mItems);
        }
    }

    /**
     * Keeps the list for the drawer fallback, then posts the box animation at once and the box
     * display 100 ms later through showBoundingBox.
     */
    private void animateToBox(List<BoundingBoxResponse> items) {
        mItems = items;
        mHandler.removeMessages(MSG_TO_BOUNDING_BOX);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_TO_BOUNDING_BOX, items));
        showBoundingBox();
    }

    public void startFireFly() {
        mHandler.removeMessages(MSG_START_FIRE_FLY);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_FIRE_FLY));
    }

    /**
     * A null imageInfo is still posted, but the handler ignores any obj that is not an ImageInfo.
     * In that case no search runs, yet the timer is armed and the state becomes SEARCHING, so a
     * timeout failure follows after mSearchTimeout.
     */
    public void startSearch(@Nullable StylePhotoRegionInterface.ImageInfo imageInfo) {
        mHandler.removeMessages(MSG_START_SEARCH);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_SEARCH, imageInfo));
        startSearchTimer();
        setPresenterState(PresenterState.SEARCHING);
    }

    public void clearFireFly() {
        mHandler.removeMessages(MSG_STOP_FIRE_FLY);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_FIRE_FLY));
    }

    /**
     * Packs the failure into one message: arg1 is 1 when there is no network connection, obj is
     * the FLP message (it may be null), and the query id goes into the Bundle.
     */
    private void showFailure(boolean hasNetworkError,StyleFLPMessage flpMessage, String queryId) {
        mHandler.removeMessages(MSG_SHOW_FAILURE);
        Bundle args = new Bundle();
        args.putString(MSG_QUERY_ID_KEY, queryId);
        Message message = mHandler.obtainMessage(MSG_SHOW_FAILURE,
                hasNetworkError ? 1 : 0, 0, flpMessage);
        message.setData(args);
        mHandler.sendMessage(message);
    }

    /**
     * Replaces any pending timeout. cancelSearch and onResultAvailable remove it again.
     */
    private void startSearchTimer() {
        mHandler.removeMessages(MSG_SEARCH_TIMEOUT);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SEARCH_TIMEOUT), mSearchTimeout);
    }

    public Fragment getRnxFragment(ReactNativeResponseHelper responseHelper) {
        return mSsHelper.getStyleSnapFragment(responseHelper);
    }

    public void registerUpdateListener(SsnapUpdateListener listener) {
        mSsHelper.registerListener(listener);
    }

    public void unregisterUpdateListener(SsnapUpdateListener listener) {
        mSsHelper.unregisterListener(listener);
    }

    /**
     * The message is posted, but the metric is logged at once on the caller's thread.
     */
    public void styleSnapDrawerExpanded() {
        mHandler.removeMessages(MSG_EXPAND_DRAWER);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_EXPAND_DRAWER));
        StyleMetrics.getInstance()
                .logStyleSRResultsPulledUpFullyWithTimers(getImageSource());
    }

    public void styleSnapDrawerCollapsed() {
        mHandler.removeMessages(MSG_PARTIAL_EXPAND_DRAWER);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_PARTIAL_EXPAND_DRAWER));
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message, including the timeout. The
     * stop-firefly message is posted after that clear so it survives; it then cancels the search
     * and resets the state to NONE.
     */
    public void setPhotoRegionPaused(boolean photoRegionPaused) {
        this.mPhotoRegionPaused = photoRegionPaused;
        if (photoRegionPaused) {
            mHandler.removeCallbacksAndMessages(null);
            if (photoRegionFragment.isVisible()) {
                clearFireFly();
            }
        }
    }


    private void handleShowPhotoRegion(boolean isShow) {
        mContainer.showPhoto(isShow);
    }

    private void handleStartPhotoRegion(StylePhotoRegionInterface.ImageInfo info) {
        photoRegionFragment.startPhotoRegion(info);
    }

    /**
     * Cancels any earlier search before starting the animation. imageSource must be set before
     * this runs, because equals is called on it.
     */
    private void handleStartFireFly() {
        cancelSearch();
        photoRegionFragment.startFirFly();
        if(!getImageSource().equals("Lens")) {
            HomePageBannerSharedPreferences.setUserStartedSearch();
        }

        mContainer.hideHeroPhoto();
    }

    /**
     * The timestamp is taken before the context check, so a detached fragment (null context)
     * starts nothing while an already armed timeout still fires.
     */
    private void handleStartSearch(@NonNull StylePhotoRegionInterface.ImageInfo info) {
        searchStartTime = System.currentTimeMillis();
        Context context = photoRegionFragment.getContext();
        if (context == null) return;
        // Kept in the field so that cancelSearch can reach it; the local final copy is what the
        // lambda captures.
        final StyleSnapSearchUtilInterface searchUtil = stylesnapSearchUtil = new StyleSnapSearchUtil(
                context, mFseParams, info, this,
                A9VSMetricsIngressHelper.getInstance().getA9VSIngressType(), getImageSource(),
                lensCommonListeners.getLensManager(),
                getAmazonContentId(),
                inThisPhotoEnabled
        );
        // The content id is used by one search only, and later searches get an empty string unless
        // it is set again.
        setAmazonContentId("");

        // Results come back through onResultAvailable. The started metric is logged only when
        // startSearch returns without throwing, and any Throwable is logged instead of reaching
        // the executor.
        backgroundExecutor.execute(() -> {
            try {
                searchUtil.startSearch();
                StyleMetrics.getInstance().logStyleFSEStartedWithTimers(A9VSMetricsIngressHelper
                                .getInstance().getA9VSIngressType(), info.getImageId(),
                        positionID, getImageSource());
            } catch (Throwable throwable) {
                DebugUtil.Log.e(TAG, "Exception in getting doc ID", throwable);
            }
        });
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getAmazonContentId() {
        return amazonContentId;
    }

    public void setAmazonContentId(String amazonContentId) {
        this.amazonContentId = amazonContentId;
    }

    private void handleClearFireFly() {
        cancelSearch();
        // Written directly rather than through setPresenterState.
        mPresenterState = PresenterState.NONE;
        photoRegionFragment.clearFireFly();
    }

    /**
     * The timeout is removed before the null check, so a cancel stops the failure even when no
     * search util exists yet.
     */
    private void cancelSearch() {
        mHandler.removeMessages(MSG_SEARCH_TIMEOUT);
        if (stylesnapSearchUtil == null) return;
        stylesnapSearchUtil.cancelStyleSnapSearch();
    }

    /**
     * Also requires imageSource to be non-null. It marks SUCCESS and then posts the drawer
     * pull-up, which is the last step of the success chain.
     */
    private void handleShowBoundingBox() {
        photoRegionFragment.showBoundingBox();
        mPresenterState = PresenterState.SUCCESS;
        if(!getImageSource().equals("Lens")) {
            HomePageBannerSharedPreferences.setUserSeenSuccessfulSearch();
        }
        mContainer.hideHeroPhoto();
        pullUpBottomDrawer();
    }

    private void handleAnimateBox(List<BoundingBoxResponse> items) {
        photoRegionFragment.animateToBox(items);
    }

    /**
     * Passes the fragment's current view position, or null when there is no fragment.
     */
    private void handleDrawerExpanded() {
        Integer id = null;
        if (photoRegionFragment != null) {
            id = photoRegionFragment.getCurrentViewPosition();
        }
        mSsHelper.drawerExpanded(id);
    }

    private void handleDrawerPartialExpanded() {
        Integer id = null;
        if (photoRegionFragment != null) {
            id = photoRegionFragment.getCurrentViewPosition();
        }

        mSsHelper.drawerCollapsed(id);

    }

    private void handleFailure(boolean hasNetworkError,StyleFLPMessage flpMessage, String queryId) {
        photoRegionFragment.showFailure(hasNetworkError,flpMessage, queryId);
    }

    /**
     * The in-this-photo item, the timeout and the state are reset before parsing, so each outcome
     * below starts from NONE. The expected shape is queryId plus style-snap.searchResult, where
     * each element has contentType, content, properties.boundingBox, and optionally
     * properties.mergedId and inThisPhoto.
     */
    @Override
    public void onResultAvailable(AuthenticationDetails authenticationDetails, String result) {
        resetInThisPhotoItem();
        mHandler.removeMessages(MSG_SEARCH_TIMEOUT);
        Gson gson = new GsonBuilder().create();
        StyleFLPMessage flpMessage = null;
        String queryId = "";
        boolean isError = false;
        setPresenterState(PresenterState.NONE);
        try {
            // This return sits inside the try and before isError is set, so a paused region shows
            // no failure either.
            if (mPhotoRegionPaused) return;
            DebugUtil.Log.d(TAG, "Server RTT Time in ms: " +
                    (System.currentTimeMillis() - searchStartTime));

            // Malformed JSON throws here and reaches the catch below, which shows a failure with
            // an empty query id.
            JSONObject object = new JSONObject(result);

            logLatencyMetrics(object);

            // A missing queryId or style-snap key throws and is treated as an error.
            queryId = object.getString("queryId");
            JSONObject ssnapObject = object
                    .getJSONObject("style-snap");
            // getJSONArray throws when the key is absent, so an empty array is the case that takes
            // the else branch as an error.
            JSONArray bboxResult = ssnapObject.getJSONArray("searchResult");
            if (bboxResult != null && bboxResult.length() > 0) {
                List<BoundingBoxResponse> responses = new ArrayList<>();
                //reset the default BBX
                resetDefaultBoundingBoxIndex();
                // These start as null so that the first box sets them and later boxes only lower
                // them.
                final Integer[] maxHeight = {null};
                final Integer[] maxWidth = {null};
                for (int resCounter = 0; resCounter< bboxResult.length(); resCounter++) {
                    JSONObject element = (JSONObject)
                            bboxResult.get(resCounter);
                    String contentType = element.getString("contentType");
                    // A Messages entry counts as a failure message only when it is the sole entry.
                    // If its properties are absent, flpMessage stays null and a generic failure is
                    // shown.
                    if (bboxResult.length() == 1 && "Messages".equals(contentType)) {
                        isError = true;
                        JSONObject flpObject = element.optJSONObject("properties");
                        if (flpObject != null) {
                            flpMessage = gson.fromJson(flpObject.toString(), StyleFLPMessage.class);
                            flpMessage.setJsonResult(flpObject.toString());
                            flpMessage.setQueryId(queryId);
                        }
                        break;
                    } else {
                        String content = element.getString("content");
                        JSONObject properties = element.getJSONObject("properties");
                        boolean isInThisPhotoBbx = false;
                        // A later element with inThisPhoto overwrites the item, so the last one
                        // wins. Missing influencerImageUrl or asinCount throws and turns the whole
                        // response into an error.
                        if (inThisPhotoEnabled && element.has("inThisPhoto")) {
                            JSONObject inThisPhoto = element.getJSONObject("inThisPhoto");
                            if (inThisPhoto != null) {
                                String influencerImageUrl = inThisPhoto.getString("influencerImageUrl");
                                int numberOfRelevantASINs = inThisPhoto.getInt("asinCount");
                                setInThisPhotoItem(new InThisPhotoItem(influencerImageUrl, numberOfRelevantASINs));
                                isInThisPhotoBbx = true;
                            }
                        }
                        JSONObject boundingBox = properties.getJSONObject("boundingBox");
                        BoundingBoxResponse boundingBoxResponse =
                                gson.fromJson(boundingBox.toString(), BoundingBoxResponse.class);
                        boundingBoxResponse.setContent(content);
                        //setting jsonResult, Authentication details and queryID
                        boundingBoxResponse.setJsonResult(bboxResult.get(resCounter).toString());
                        boundingBoxResponse.setAuthenticationDetails(authenticationDetails);
                        boundingBoxResponse.setQueryId(queryId);
                        boundingBoxResponse.setInThisPhotoBBx(isInThisPhotoBbx);


                        // Boxes without a mergedId get 0.
                        int mergedId = 0;
                        if (properties.has("mergedId")) {
                            mergedId = properties.getInt("mergedId");
                        }
                        boundingBoxResponse.setMergedId(mergedId);
                        responses.add(boundingBoxResponse);
                        //tracking the smallest image height and width
                        final Integer boundingBoxResponseHeight = boundingBoxResponse.getImh();
                        final Integer boundingBoxResponseWidth = boundingBoxResponse.getImw();
                        // Keeps the minimum of each getImh and getImw value across boxes; for
                        // example, widths 1200, 900 and 1000 leave 900.
                        maxHeight[0] = maxHeight[0] == null ? boundingBoxResponseHeight
                                : Math.min(maxHeight[0], boundingBoxResponseHeight);
                        maxWidth[0] = maxWidth[0] == null ? boundingBoxResponseWidth
                                : Math.min(maxWidth[0], boundingBoxResponseWidth);

                        //checking if bounding box selected by user exists in results
                        if (boundingBoxResponse.matches(userSelectedBoundingBox)) {
                            setDefaultBoundingBoxIndex(resCounter);
                        }
                    }

                }

                if (responses.size() > 0) {
                    StyleMetrics.getInstance().logStyleSRBBXReceived(imageSource, responses.size());
                }

                // No error here means every entry parsed as a box. All boxes are mapped
                // against the smallest image size seen, e.g. heights 800 and 600 give 600 for each
                // box.
                if (flpMessage == null && !isError) {
                    for (BoundingBoxResponse boundingBoxResponse : responses) {
                        BoundingBoxUtils.mapBoundingBox(boundingBoxResponse, maxHeight[0], maxWidth[0]);
                    }
                    // apply filtering on the responses
                    mFilteredBBXHelper = new FilteredBBXHelper(responses);
                    photoRegionFragment.setFilteredBBXHelper(mFilteredBBXHelper);
                    animateToBox(responses);

                    // Exceptions from the trigger are swallowed so they cannot turn a shown result
                    // into a failure.
                    try {
                        if (lensTriggerVLADListener != null) {
                            lensTriggerVLADListener.triggerVLADCall(queryId,
                                    "stylesnap");
                        }
                    } catch (Exception exception) {
                        //Do nothing
                    }
                    // Returning here skips the failure block below.
                    return;
                }
            } else {
                isError = true;
            }

        } catch (Exception e) {
            isError = true;
        }

        // Network state is checked at this point; queryId is still empty if parsing failed before
        // it was read.
        if (isError) {
            if (flpMessage != null) {
                flpMessage.setQueryId(queryId);
            }
            showFailure(!SecondaryModesManager.isNetworkConnected(), flpMessage, queryId);
        }
    }

    /**
     * All three keys must be present, because a missing one throws before any metric is logged.
     * For example, searchStartTime 1000, callStartTime 1250, callEndTime 1900 and now 2100 give
     * upload 250, processing 650 and download 200.
     */
    private void logLatencyMetrics(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            long callStartTime = object.getLong("callStartTime");
            long callEndTime = object.getLong("callEndTime");
            long processingTime = object.getLong("serverProcessingTime");

            long uploadTime = callStartTime - searchStartTime;
            long downloadTime = System.currentTimeMillis() - callEndTime;

            StyleMetrics.getInstance().logStyleSRStyleServerPayloadUploadTime(imageSource,
                    uploadTime);
            StyleMetrics.getInstance().logStyleSRStyleServerProcessingTime(imageSource,
                    callEndTime - callStartTime);
            StyleMetrics.getInstance().logStyleSRStyleServerResponseDownloadTime(imageSource,
                    downloadTime);
        } catch (JSONException e ) {
            DebugUtil.Log.e(TAG, "JSONException while logging latency metrics: " + e);
        }


    }


//Get image used for request to create bitmap and store in Request bitmap.
    @Override
    public void onImageReady(Bitmap requestBitmap) {
        mRequestBitmap = Bitmap.createBitmap(requestBitmap);
    }
    /**
     * Static, and it holds only weak references, so queued or delayed messages do not keep the
     * activity or presenter alive.
     */
    private static class StyleSnapHandler extends Handler {

        final WeakReference<Activity> mRefActivity;
        final WeakReference<StyleSnapPresenter> mRefPresenter;


        StyleSnapHandler(final Activity activity,
                         final StyleSnapPresenter presenter) {
            mRefActivity = new WeakReference<>(activity);
            mRefPresenter = new WeakReference<>(presenter);
        }

        public void handleMessage(Message msg) {
            final StyleSnapPresenter visPresenter = mRefPresenter.get();
            final Activity activity = mRefActivity.get();
            // Drops the message once either reference is gone or the activity is finishing or
            // destroyed.
            if (visPresenter == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
                // It means something bad happened, ignore this request !!
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_PHOTO_REGION:
                    visPresenter.handleShowPhotoRegion(msg.arg1 == 1);
                    break;
                case MSG_START_PHOTO_REGION: {
                    visPresenter.handleStartPhotoRegion((StylePhotoRegionInterface.ImageInfo) msg.obj);
                    break;
                }
                case MSG_START_SEARCH: {
                    if (msg.obj instanceof StylePhotoRegionInterface.ImageInfo) {
                        visPresenter.handleStartSearch((StylePhotoRegionInterface.ImageInfo) msg.obj);
                    }
                    break;
                }
                case MSG_START_FIRE_FLY:
                    visPresenter.handleStartFireFly();
                    break;
                case MSG_STOP_FIRE_FLY:
                    visPresenter.handleClearFireFly();
                    break;
                case MSG_TO_BOUNDING_BOX: {
                    // obj is the list posted by animateToBox.
                    visPresenter.handleAnimateBox((List<BoundingBoxResponse>) msg.obj);
                    break;
                }
                case MSG_SHOW_BOUNDING_BOX: {
                    visPresenter.handleShowBoundingBox();
                    break;
                }
                case MSG_PULL_UP_BOTTOM_DRAWER: {
                    visPresenter.handlePullUpBottomDrawer();
                    break;
                }
                case MSG_EXPAND_DRAWER: {
                    visPresenter.handleDrawerExpanded();
                    break;
                }
                case MSG_PARTIAL_EXPAND_DRAWER: {
                    visPresenter.handleDrawerPartialExpanded();
                    break;
                }
                case MSG_SHOW_FAILURE: {
                    boolean hasNetworkError = msg.arg1 == 1;
                    String queryId = "";
                    // On the timeout path the Bundle holds the key with a null value, so queryId
                    // becomes null there rather than empty.
                    if ((msg.getData() != null) && msg.getData().containsKey(MSG_QUERY_ID_KEY)) {
                        queryId = msg.getData().getString(MSG_QUERY_ID_KEY);
                    }
                    visPresenter.handleFailure(hasNetworkError,(StyleFLPMessage)msg.obj, queryId);
                    break;
                }
                case MSG_SEARCH_TIMEOUT:
                    // A timeout carries no FLP message and no query id.
                    visPresenter.showFailure(!SecondaryModesManager.isNetworkConnected(), null, null);
                    break;
            }
        }
    }

    public boolean isPhotoRegionVisible() {
        if (photoRegionFragment == null) return false;
        return photoRegionFragment.isVisible();
    }

    /**
     * Resets the fragment's position along with the index so that both point at the first box
     * until a match changes the index.
     */
    private void resetDefaultBoundingBoxIndex() {
        setDefaultBoundingBoxIndex(0);

        photoRegionFragment.setCurrentViewPosition(0);
    }
}
